/*
 * Receives decoded packets, both for pending requests matched by id and for pushes matched by
 * route.
 */
package pomelo;

import protocol.PacketCodec;

public interface ResponseCallback {
    void onResponse(PacketCodec.Packet response);
}
