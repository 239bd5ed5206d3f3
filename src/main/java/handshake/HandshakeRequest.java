package handshake;

import app.protocol.messages.Envelope;

/** The login session's first envelope, sent before the session is connected. */
public class HandshakeRequest extends Envelope<Object> {
}
