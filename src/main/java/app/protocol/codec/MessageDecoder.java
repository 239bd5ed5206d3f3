/*
 * Turns a binary message back into JSON text using a per-route schema. decodeBytes picks the
 * route's protos, then readMessage loops: it reads a varint tag, maps the field number to a name
 * through the protos, and dispatches on the field kind to readValue or readRepeated, which recurse
 * into readMessage for nested messages. The buffer and offset are shared fields reset at the start
 * of each decodeBytes call, so one instance must not decode two messages at once. offset is kept
 * by hand in step with the buffer's position.
 */
package app.protocol.codec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import util.TextUtil;

public class MessageDecoder {

    /**
     * Little-endian view of the current input; every read method keeps its position equal to
     * offset.
     */
    private ByteBuffer buffer;

    private JSONObject schema;

    /**
     * Absolute read cursor; readMessage stops once it reaches the end bound it was given.
     */
    private int offset;

    public MessageDecoder() {
    }

    public MessageDecoder(JSONObject schema) {
        this.schema = schema;
    }

    public JSONObject getSchema() {
        return this.schema;
    }

    public void setSchema(JSONObject schema) {
        this.schema = schema;
    }

    /**
     * Throws for an empty route or null bytes, returns null when no schema is set, and throws
     * JSONException when the route has no schema entry; an empty array yields "{}".
     */
    public String decodeBytes(String route, byte[] buffer) throws PomeloException, JSONException {
        // 检查入参是否合法
        if (TextUtil.isEmpty(route) || buffer == null) {
            throw new PomeloException(
                    StringDecoder.decode(new byte[]{}, "") + route
            );
        }

        // Reset on every call so the previous message's cursor cannot carry over.
        this.offset = 0;
        this.buffer = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
        JSONObject msg = new JSONObject();
        if (this.schema != null) {
            JSONObject protos = this.schema.getJSONObject(route);
            msg = this.readMessage(msg, protos, buffer.length);
            return msg.toString();
        }
        return null;
    }

    /**
     * length is an absolute end position, not a byte count: the top call passes the whole array
     * length, nested messages pass their start offset plus their size.
     */
    private JSONObject readMessage(JSONObject msg, JSONObject protos, int length) throws JSONException {
        while (this.offset < length) {
            JSONObject head = this.readFieldKey();
            JSONObject fields = protos.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            int code = head.getInt(StringDecoder.decode(new byte[]{}, ""));
            // The second tag part is read but not used here.
            head.getInt(StringDecoder.decode(new byte[]{}, ""));
            String name = fields.getString("" + code);
            JSONObject field = protos.getJSONObject(name);
            String type = field.getString(StringDecoder.decode(new byte[]{}, ""));
            String reference = field.getString(StringDecoder.decode(new byte[]{}, ""));
            FieldKind fieldKind = FieldKind.valueOf(type); // 判断出字段的修饰符

            Object value;
            // Kinds c and b store one value under the name, replacing any earlier one; kind d
            // appends to a JSONArray created on first sight, so repeated tags for one field
            // accumulate.
            switch (fieldKind) {
                case c: // 可选字段
                case b: // 必选字段
                    value = this.readValue(reference, protos);
                    msg.put(name, value);
                    break;
                case d: // 数组类型
                    if (msg.isNull(name)) {
                        msg.put(name, new JSONArray());
                    }
                    JSONArray values = msg.getJSONArray(name);
                    this.readRepeated(values, reference, protos);
                    break;
            }
        }
        return msg;
    }

    /**
     * Unlike readFieldKey, consumes exactly four raw bytes through readRawInt and splits the int
     * VarintCodec builds from them, rather than parsing a varint.
     */
    private JSONObject readKey() throws JSONException {
        byte[] rawInt32Bytes = this.readRawInt(false);
        int decodedInt32 = VarintCodec.decodeInt32(rawInt32Bytes);
        int offset = decodedInt32 & 7;
        int index = decodedInt32 >> 3;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), offset);
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), index);
        return jsonObject;
    }

    /**
     * Reads a key without moving past it.
     */
    private JSONObject peekKey() throws JSONException {
        // Same low-3-bit and shifted split as readKey, but readRawInt(true) leaves offset and
        // position untouched.
        int decodedInt32 = VarintCodec.decodeInt32(this.readInt32Bytes());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), decodedInt32 & 7);
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), decodedInt32 >> 3);
        return jsonObject;
    }

    /**
     * Uses peekKey, so nothing is consumed; answers whether the schema table under a StringDecoder
     * key lacks an entry for one part of the peeked key.
     */
    private boolean hasNullField() throws JSONException {
        JSONObject keyObject = this.peekKey();
        int rawInt32 = keyObject.getInt(StringDecoder.decode(new byte[]{}, ""));
        return this.schema.getJSONObject(StringDecoder.decode(new byte[]{}, ""))
                .isNull("" + rawInt32);
    }

    /**
     * Strings and messages come one element per tag, so each call reads a single element; other
     * types are packed as a varint count followed by that many values, e.g. count 3 then three
     * varints.
     */
    private void readRepeated(JSONArray values, String type, JSONObject protos) throws JSONException {
        WireType typeWire = WireType.of(type);

        if (typeWire == WireType.STRING || typeWire == WireType.MESSAGE) {
            Object value = this.readValue(type, protos);
            values.put(value);
        } else {
            int length = this.readVarint();
            for (int x = 0; x < length; x++) {
                Object value = this.readValue(type, protos);
                values.put(value);
            }
        }
    }

    /**
     * Read a key node.
     */
    private JSONObject readFieldKey() throws JSONException {
        // Tag layout matches MessageEncoder.buildTag: low 3 bits hold the wire type code, the rest
        // the field number; e.g. tag 18 splits into 2 and 2.
        int rawInt32 = this.readVarint();
        int offset = rawInt32 & 7;
        int index = rawInt32 >> 3;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), offset);
        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), index);
        return jsonObject;
    }

    private byte[] readInt32Bytes() {
        return this.readRawInt(true);
    }

    /**
     * The type is prefixed the same way as in buildTag and writeValue, so both sides resolve the
     * same WireType. Unmatched types fall to the default branch as nested messages; if the type
     * has no sub-schema, null is returned and no bytes are consumed.
     */
    private Object readValue(String type, JSONObject protos) throws JSONException {
        String stringType = StringDecoder.decode(new byte[]{}, "");
        stringType += type;

        WireType wireType = WireType.of(stringType);
        Object value = null;

        int rawInt32;
        JSONObject fieldSchema;
        int length;
        JSONObject message;
        switch (wireType) {
            case UINT32:
                rawInt32 = this.readVarint();
                value = Integer.valueOf(rawInt32);
                break;
            case SINT32:
            case INT32:
                rawInt32 = this.readVarint();
                // Zigzag decoding: raw 0, 1, 2, 3 give 0, -1, 1, -2; shift binds tighter than XOR,
                // so this is (raw >>> 1) ^ -(raw & 1).
                value = Integer.valueOf(rawInt32 >>> 1 ^ -(rawInt32 & 1));
                break;
            case FLOAT:
                // The absolute get does not move the buffer, so offset and position are advanced
                // by hand.
                value = this.buffer.getFloat(this.offset);
                this.offset += 4;
                ((Buffer) this.buffer).position(this.offset);
                break;
            case DOUBLE:
                value = this.buffer.getDouble(this.offset);
                this.offset += 8;
                ((Buffer) this.buffer).position(this.offset);
                break;
            case STRING:
                // Length-prefixed UTF-8; the relative get moves position by length and offset is
                // bumped by the same amount.
                length = this.readVarint();
                byte[] stringBytes = new byte[length];
                this.buffer.get(stringBytes, 0, length);
                this.offset += length;
                value = new String(stringBytes, Charsets.UTF8);
                break;
            default:
                if (protos.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                    fieldSchema = new JSONObject();
                } else {
                    fieldSchema = protos.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                }

                if (!fieldSchema.isNull(type)) {
                    JSONObject subProtos = fieldSchema.getJSONObject(type);
                    length = this.readVarint();
                    message = new JSONObject();
                    // End bound is the current offset plus the embedded length, so the nested loop
                    // stops exactly at the sub-message's end.
                    this.readMessage(message, subProtos, this.offset + length);
                    value = message;
                }
        }

        return value;
    }

    private byte readByte() {
        byte b = this.buffer.get();
        this.offset++;
        return b;
    }

    private int readVarint() {
        int value = 0;
        // Base-128 varint, 7 bits per byte, lowest group first; a byte with the high bit clear
        // (non-negative as a signed byte) ends it. Example: 0x96 0x01 gives 0x16 | 1 << 7 = 150.
        for (int shift = 0; ; shift += 7) {
            byte b = this.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    /**
     * Reads four bytes at offset as a little-endian int and writes it into a new big-endian array,
     * so the bytes come out reversed; fewer than four remaining bytes makes getInt throw. With
     * peek false the cursor moves four bytes on.
     */
    private byte[] readRawInt(boolean peek) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        int oldOffset = this.offset;
        buffer.putInt(this.buffer.getInt(oldOffset));
        if (!peek) {
            this.offset = oldOffset + 4;
            ((Buffer) this.buffer).position(this.offset);
        }
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
