/*
 * Holds one route-name constant, built once by StringDecoder at class load.
 */
package app.protocol.messages;

import strings.StringDecoder;

public class ClientMessageNames {

    public static final String echo = StringDecoder.decode(new byte[]{}, "");

    public ClientMessageNames() {
    }
}
