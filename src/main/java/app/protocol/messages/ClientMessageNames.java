package app.protocol.messages;

import text.StringDecoder;

public class ClientMessageNames {

    public static final String echo = StringDecoder.decode(new byte[]{}, "");

    public ClientMessageNames() {
    }
}
