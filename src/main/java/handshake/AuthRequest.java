package handshake;

import app.protocol.messages.Envelope;

/** The login session's sign-in envelope, sent before the session is connected. */
public class AuthRequest extends Envelope<Object> {
}
