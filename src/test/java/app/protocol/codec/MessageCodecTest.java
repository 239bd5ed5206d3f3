/*
 * Tests the protobuf-style message codec at the level of single values, reaching the encoder's and
 * decoder's own methods by reflection. The encoder writes a tag and values into a ByteWriter.
 * Those bytes are loaded into a decoder through decodeBytes, whose read methods must give the
 * values back in the same order. Further cases cover repeated fields, the codec's answers to empty
 * input and unknown routes, and the text form that carries bytes from encodeToString to
 * decodeText.
 */
package app.protocol.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The codec's value rules. Its schema keys are blank hidden strings, so a whole message with
 * fields cannot be encoded; the values are written and read by the encoder's and decoder's own
 * methods.
 */
public class MessageCodecTest {

    /**
     * Invokes the first declared method with the given name, whatever its access. Only the
     * target's own class is searched and overloads are not told apart, so each name used here must
     * be unique in that class.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static MessageDecoder decoderOver(ByteWriter writer) throws Exception {
        MessageDecoder decoder = new MessageDecoder();
        // decodeBytes is used only to load the bytes into the decoder so its read methods can
        // consume them; the string it returns is discarded.
        decoder.decodeBytes("route", writer.toByteArray());
        return decoder;
    }

    @Test
    public void eachWireTypeReadsBackWhatTheEncoderWrote() throws Exception {
        // -1 as uInt32 must read back as -1, and a negative sInt32 covers signed encoding. "é" is
        // two bytes in UTF-8, so the 100-character string is 200 bytes, and its length prefix
        // needs more than one byte.
        Object[][] values = {{"uInt32", 300}, {"uInt32", -1}, {"sInt32", -70000}, {"int32", 1 << 20},
                {"float", 1.5f}, {"double", -2.25}, {"string", "é".repeat(100)}};
        MessageEncoder encoder = new MessageEncoder();
        ByteWriter writer = new ByteWriter();
        // A tag for a string field numbered 20 goes first, so the key is read before the values.
        writer.writeTag((int) call(encoder, "buildTag", "string", 20));
        for (Object[] value : values) {
            call(encoder, "writeValue", value[1], value[0], writer, new JSONObject());
        }
        MessageDecoder decoder = decoderOver(writer);
        // the key's two parts go under blank hidden names: the field number is put last and stays
        assertEquals(20, ((JSONObject) call(decoder, "readFieldKey")).getInt(""));
        for (Object[] value : values) {
            // Each value must come back as the same boxed type, Integer, Float, Double or String,
            // since equals compares types.
            assertEquals(value[1], call(decoder, "readValue", value[0], new JSONObject()));
        }
    }

    @Test
    public void repeatedNumbersCarryTheirCountAndRepeatedStringsComeOneByOne() throws Exception {
        MessageEncoder encoder = new MessageEncoder();
        ByteWriter writer = new ByteWriter();
        // The count 130 is written first, because a repeated number field is read with its count.
        // The string that follows has no count, since repeated strings are read one item at a
        // time.
        writer.writeUInt32(130);
        for (int i = 0; i < 130; i++) {
            call(encoder, "writeValue", i * 1000, "sInt32", writer, new JSONObject());
        }
        call(encoder, "writeValue", "gem", "string", writer, new JSONObject());
        MessageDecoder decoder = decoderOver(writer);
        JSONArray numbers = new JSONArray();
        call(decoder, "readRepeated", numbers, "sInt32", new JSONObject());
        assertEquals(130, numbers.length());
        // Element 129 holds 129 × 1000 = 129000.
        assertEquals(129000, numbers.getInt(129));
        JSONArray names = new JSONArray();
        call(decoder, "readRepeated", names, "string", new JSONObject());
        assertEquals("[\"gem\"]", names.toString());
    }

    @Test
    public void codecRefusesEmptyInputAndRoutesWithoutSchema() throws Exception {
        MessageCodec codec = new MessageCodec();
        codec.updateSchemas(new JSONObject("{\"chat.send\":{}}"), new JSONObject("{\"onChat\":{}}"));
        // An empty JSON object under a known route encodes to no bytes, and empty bytes decode to
        // {}. An empty message string, a route with no schema, or an empty route each raise
        // PomeloException.
        assertEquals(0, codec.encode("chat.send", "{}").length);
        assertEquals("{}", codec.decode("onChat", new byte[0]));
        assertThrows(PomeloException.class, () -> codec.encode("chat.send", ""));
        assertThrows(PomeloException.class, () -> codec.encode("area.move", "{\"x\":1}"));
        assertThrows(PomeloException.class, () -> codec.decode("", new byte[0]));
    }

    @Test
    public void theTextFormCarriesTheEncodedBytesToTheDecoder() throws Exception {
        // The overridden encoder and decoder fix and capture the bytes. The assertion shows the
        // text form restores them exactly, including 0x96, which is negative as a Java byte.
        byte[] encoded = {0x08, (byte) 0x96, 0x01}; // field 1 holding 150, as the encoder writes it
        byte[][] decoded = new byte[1][];
        MessageCodec codec = new MessageCodec(new MessageEncoder() {
            @Override
            public byte[] encode(String key, String msg) {
                return encoded;
            }
        }, new MessageDecoder() {
            @Override
            public String decodeBytes(String route, byte[] buffer) {
                decoded[0] = buffer;
                return "{}";
            }
        });
        codec.decodeText("chat.send", codec.encodeToString("chat.send", "{\"n\":150}"));
        assertArrayEquals(encoded, decoded[0]);
    }
}
