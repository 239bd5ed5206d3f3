package socket;

/** The answer that opened a socket. */
public class SocketResponse {
}
