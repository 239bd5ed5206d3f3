/*
 * Turns a route key and JSON message text into bytes using that route's schema entry. encode
 * validates its input, runs checkRequired recursively over the message and its nested objects and
 * array elements, then writeMessage walks the message's own keys and writes a tag and value for
 * each field the schema knows. Nested messages are encoded into a temporary ByteWriter first so
 * their length can precede them. Tags pack a WireType code with the field number, the layout
 * MessageDecoder splits apart. A schema must be set first, since encode dereferences it.
 */
package app.protocol.codec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import util.TextUtil;

public class MessageEncoder {

    private JSONObject schema;

    public MessageEncoder() {

    }

    public MessageEncoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return this.schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Throws on an empty key or message, on a key missing from the schema, or on a missing
     * required field; malformed JSON text makes the JSONObject constructor throw JSONException.
     */
    public byte[] encode(String key, String msg) throws PomeloException, JSONException {
        // 检查入参是否合法
        if (TextUtil.isEmpty(key) || TextUtil.isEmpty(msg)) {
            throw new PomeloException(
                    StringDecoder.decode(new byte[]{}, "")
                            + msg + StringDecoder.decode(new byte[]{}, "") + key);
        }

        if (schema.isNull(key)) { // 判断是否存在该key的协议描述
            throw new PomeloException(
                    StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + key);
        }

        JSONObject protos = schema.getJSONObject(key); // 根据key获取到协议描述对象proto

        // 核对消息中的字段的字符串表示是不是包含有proto描述对象中的全部字段
        JSONObject rawMaps = new JSONObject(msg);
        if (!this.checkRequired(rawMaps, protos)) {
            throw new PomeloException(
                    StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + key);
        }

        ByteWriter writer = new ByteWriter();

        if (protos != null) {
            this.writeMessage(writer, protos, rawMaps);
            return writer.toByteArray();
        }
        return null;
    }

    /**
     * Returns false at the first missing required field, also searching nested objects and array
     * elements whose reference names an entry in the field's sub-schema table; null input throws
     * instead. Schema entries lacking the attribute tested first are skipped.
     */
    private boolean checkRequired(JSONObject rawMaps, JSONObject protos) throws PomeloException, JSONException {
        // 检查入参是否合法
        if (rawMaps == null || protos == null) {
            throw new PomeloException(
                    StringDecoder.decode(new byte[]{}, "") + rawMaps +
                            StringDecoder.decode(new byte[]{}, "") + protos
            );
        }

        Iterator<String> iterator = protos.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            JSONObject field = protos.getJSONObject(name);
            if (field.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                continue;
            }
            String type = field.getString(StringDecoder.decode(new byte[]{}, ""));
            String reference = field.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONObject subProtos;
            if (field.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                subProtos = new JSONObject();
            } else {
                subProtos = field.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            }

            JSONObject options;
            if (field.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                options = new JSONObject();
            } else {
                options = field.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            }

            FieldKind fieldKind = FieldKind.valueOf(type);
            switch (fieldKind) {
                // No break: a present field falls into the c branch, so its nested object is
                // checked too.
                case b: // 必选字段
                    if (rawMaps.isNull(name))
                        return false; // 没包含proto中的描述的字段时会出错而退出
                case c: // 可选字段

                    if (!rawMaps.isNull(name) && !rawMaps.isNull(name) && !subProtos.isNull(reference)) {
                        // 递归的检查成员对象
                        if (!this.checkRequired(rawMaps.getJSONObject(name), subProtos.getJSONObject(reference))) {
                            return false;
                        }
                    }
                    break;
                case d: // 数组类型
                    // Each element must be a JSONObject here, since getJSONObject throws for any
                    // other element type.
                    if (!rawMaps.isNull(name) && !subProtos.isNull(reference)) {
                        JSONArray values = rawMaps.getJSONArray(name);
                        for (int i = 0; i < values.length(); i++) {
                            JSONObject item = values.getJSONObject(i);
                            // 递归的检查数组元素对象
                            if (!this.checkRequired(item, subProtos.getJSONObject(reference))) {
                                return false;
                            }
                        }
                    }
            }

        }
        return true;
    }

    /**
     * Output follows the message's key order, not field numbers; the decoder copes with any order
     * because it looks every tag up. Keys without a schema entry are skipped, and empty arrays
     * write nothing.
     */
    private void writeMessage(ByteWriter writer, JSONObject protos, JSONObject rawMaps) throws JSONException {
        Iterator<String> iterator = rawMaps.keys();
        while (iterator.hasNext()) {
            String name = iterator.next(); // map的key 字段在proto中的名字String类型
            Object value = rawMaps.get(name); // map的value 字段的值Object类型
            if (protos.isNull(name)) {
                continue;
            }
            JSONObject field = protos.getJSONObject(name); // // map的key映射得到的key 字段在proto中的描述对象JSONObject类型
            String type = field.getString(StringDecoder.decode(new byte[]{}, ""));
            String reference = field.getString(StringDecoder.decode(new byte[]{}, ""));
            int code = field.getInt(StringDecoder.decode(new byte[]{}, ""));

            FieldKind fieldKind = FieldKind.valueOf(type);
            switch (fieldKind) {
                case b:
                case c:
                    writer.writeUInt32(buildTag(reference, code));
                    this.writeValue(value, reference, writer, protos);
                    break;
                case d:
                    if (value != null) {
                        JSONArray values = (JSONArray) value;
                        if (values.length() > 0) {
                            this.writeArray(values, field, writer, protos);
                        }
                    }
            }
        }
    }

    /**
     * Strings and messages repeat the tag before every element; other types are packed as one tag,
     * the element count, then the values, e.g. ints [1,2,3] become tag, 3, 1, 2, 3. readRepeated
     * expects exactly this layout.
     */
    private void writeArray(JSONArray value, JSONObject field, ByteWriter writer, JSONObject protos) throws JSONException {
        String reference = field.getString(StringDecoder.decode(new byte[]{}, ""));
        int code = field.getInt(StringDecoder.decode(new byte[]{}, ""));
        WireType wireType = WireType.of(reference);

        int index;
        if (wireType == WireType.STRING || wireType == WireType.MESSAGE) {
            for (index = 0; index < value.length(); index++) {
                writer.writeTag(buildTag(reference, code));
                this.writeValue(value.get(index), reference, writer, protos);
            }
        } else { // 可变长度的数值类型
            writer.writeTag(buildTag(reference, code));
            writer.writeUInt32(value.length());
            for (index = 0; index < value.length(); index++) {
                this.writeValue(value.get(index), reference, writer, protos);
            }
        }
    }

    /**
     * Numbers are parsed from value.toString(), so the JSON string "5" works like 5, but a
     * non-numeric value throws NumberFormatException. Strings go out as UTF-8 byte length, then
     * the bytes.
     */
    private void writeValue(Object value, String type, ByteWriter writer, JSONObject protos) throws JSONException {
        String stringType = StringDecoder.decode(new byte[]{}, "");
        stringType += type;
        WireType wireType = WireType.of(stringType);

        int length;
        switch (wireType) {
            case UINT32:
                writer.writeUInt32(Integer.parseInt(value.toString()));
                break;
            case SINT32:
            case INT32:
                writer.writeSInt32(Integer.parseInt(value.toString()));
                break;
            case FLOAT:
                writer.writeFloat(Float.parseFloat(value.toString()));
                break;
            case DOUBLE:
                writer.writeDouble(Double.parseDouble(value.toString()));
                break;
            case STRING:
                byte[] bytes = value.toString().getBytes(Charsets.UTF8);
                length = bytes.length;
                writer.writeUInt32(length);
                writer.writeBytes(bytes);
                break;
            // Nested message: the sub-schema is looked up by type in the table under a
            // StringDecoder key; if the type is not there, nothing is written for the value.
            default:
                JSONObject messages;
                if (protos.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    messages = new JSONObject();
                } else {
                    messages = protos.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }

                if (!messages.isNull(type)) {
                    JSONObject message = messages.getJSONObject(type);
                    // Encoded separately because the length prefix must come before the bytes and
                    // is only known after the sub-message is done.
                    ByteWriter tempWriter = new ByteWriter();
                    this.writeMessage(tempWriter, message, (JSONObject) value);
                    byte[] tempBuffer = tempWriter.toByteArray();
                    length = tempBuffer.length;
                    writer.writeUInt32(length);
                    writer.writeBytes(tempBuffer);
                }
                break;
        }
    }

    /**
     * Low 3 bits carry the wire type code, the rest the field number; e.g. code 2 with field 3
     * gives 2 | 24 = 26.
     */
    private int buildTag(String rawCode, int index) {
        String stringCode = StringDecoder.decode(new byte[]{}, "");
        stringCode += rawCode;
        WireType wireType = WireType.of(stringCode);

        int code = wireType.code();
        return code | index << 3;
    }
}
