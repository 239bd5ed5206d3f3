/*
 * Puts a schema-driven MessageEncoder and MessageDecoder behind one object, so callers turn a
 * route plus JSON text into bytes and back. The no-argument constructor leaves both sides null, so
 * updateSchemas or the two-argument constructor must run before any encode or decode call.
 */
package app.protocol.codec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodec {

    private MessageEncoder encoder;
    private MessageDecoder decoder;

    public MessageCodec() {
    }

    /**
     * Builds each side on the first call and afterwards only swaps its schema, so the same encoder
     * and decoder instances are reused.
     */
    public void updateSchemas(JSONObject encodeSchema, JSONObject decodeSchema) {
        if (this.encoder == null) {
            this.encoder = new MessageEncoder(encodeSchema);
        } else {
            this.encoder.setSchema(encodeSchema);
        }

        if (this.decoder == null) {
            this.decoder = new MessageDecoder(decodeSchema);
        } else {
            this.decoder.setSchema(decodeSchema);
        }

    }

    public MessageCodec(MessageEncoder encoder, MessageDecoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * ISO-8859-1 maps every char 0 to 255 to one byte and back unchanged, so bytes from
     * encodeToString come back intact here.
     */
    public String decodeText(String key, String msg) throws PomeloException, JSONException {
        return this.decoder.decodeBytes(key, msg.getBytes(StandardCharsets.ISO_8859_1));
    }

    public String decode(String key, byte[] msg) throws PomeloException, JSONException {
        return this.decoder.decodeBytes(key, msg);
    }

    public byte[] encode(String route, String msg) throws PomeloException, JSONException {
        return this.encoder.encode(route, msg);
    }

    public String encodeToString(String route, String msg) throws PomeloException, JSONException {
        byte[] bytes = this.encoder.encode(route, msg);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
