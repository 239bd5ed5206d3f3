/*
 * Holds three shared message string constants, each decoded once when the class is initialised.
 */
package app.session;

import strings.StringDecoder;

public class LoginMessages {

    public static final String RELOGIN_DELAY_MESSAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String CFC_MISMATCH_MESSAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String MUST_UPDATE_MESSAGE = StringDecoder.decode(new byte[]{}, "");

}
