/*
 * A socket response used as the network listener's response type; it adds nothing.
 */
package network;

import socket.SocketResponse;

public class Response extends SocketResponse {
}
