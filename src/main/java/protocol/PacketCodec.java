/*
 * Builds and parses message bodies. encode writes the flag, the varint id and the route in that
 * order into a growing buffer, and decode reads them back in the same order. decode keeps the
 * remaining bytes as rawBody and leaves the JSON payload for a caller to set through setBody. Only
 * requests and responses carry an id, and responses carry no route.
 */
package protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

import app.protocol.codec.ByteWriter;

/**
 * Pomelo messages, the body of a data package: a flag byte (type << 1 | compressed route),
 * the id as a base-128 varint for a request (0) or response (2), the route for a request,
 * notify (1) or push (3): its two-byte dictionary code, or its length in one byte and its
 * UTF-8 bytes; then the body.
 */
public class PacketCodec {

    public static class Packet {
        private int id;
        private int type;
        private int compressRoute;
        private String route;
        private byte[] rawBody;
        private JSONObject body;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getCompressRoute() {
            return compressRoute;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public byte[] getRawBody() {
            return rawBody;
        }

        public void setBody(JSONObject body) {
            this.body = body;
        }

        public JSONObject getPayload() {
            return body;
        }
    }

    /**
     * Types 0, request, and 2, response, are the only ones that carry an id.
     */
    private static boolean hasId(int type) {
        return type == 0 || type == 2;
    }

    public static byte[] encode(int id, int type, int compressRoute, String route, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: a request (0) with a compressed route writes flag 0x01, and a push (3) with a
        // plain route writes 0x06.
        out.write(type << 1 | compressRoute);
        if (hasId(type)) {
            ByteWriter varint = new ByteWriter();
            varint.writeUInt32(id);
            out.writeBytes(varint.toByteArray());
        }
        if (type != 2) {
            if (compressRoute != 0) {
                // A compressed route must be a decimal code string; its low 16 bits are written
                // high byte first.
                int code = Integer.parseInt(route);
                out.write(code >> 8);
                out.write(code);
            } else {
                byte[] bytes = route.getBytes(StandardCharsets.UTF_8);
                // write(int) keeps only the low byte, so this length byte fits routes of up to 255
                // UTF-8 bytes.
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
        if (body != null) {
            out.write(body, 0, body.length);
        }
        return out.toByteArray();
    }

    public static Packet decode(byte[] data) {
        Packet packet = new Packet();
        int offset = 0;
        int flag = data[offset++];
        // The type is masked to three bits, which drops any sign from the byte, and the route flag
        // is the lowest bit.
        packet.type = flag >> 1 & 0x7;
        packet.compressRoute = flag & 1;
        if (hasId(packet.type)) {
            int b;
            int shift = 0;
            // Reads the varint low group first, and a negative byte means its high bit is set and
            // another byte follows. Example: the bytes 0xAC 0x02 give 44 + (2 << 7) = 300.
            do {
                b = data[offset++];
                packet.id |= (b & 0x7F) << shift;
                shift += 7;
            } while (b < 0);
        }
        if (packet.type != 2) {
            if (packet.compressRoute != 0) {
                // A compressed route comes back as the decimal string of its two-byte code, which
                // matches what encode parses.
                packet.route = String.valueOf((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
                offset += 2;
            } else {
                int length = data[offset++] & 0xFF;
                packet.route = new String(data, offset, length, StandardCharsets.UTF_8);
                offset += length;
            }
        }
        // Everything after the header is the body, which may be empty.
        packet.rawBody = Arrays.copyOfRange(data, offset, data.length);
        return packet;
    }
}
