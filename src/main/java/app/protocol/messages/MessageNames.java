/*
 * Route-name constants for the protocol, each a static final built once by StringDecoder when the
 * class is initialised, so callers refer to these fields instead of repeating the strings. The
 * public constructor holds no state; everything is reached statically.
 */
package app.protocol.messages;

import strings.StringDecoder;

public class MessageNames {

    public static final String echo = StringDecoder.decode(new byte[]{}, "");
    public static final String regLogin = StringDecoder.decode(new byte[]{}, "");
    public static final String info = StringDecoder.decode(new byte[]{}, "");
    public static final String heartbeat = StringDecoder.decode(new byte[]{}, "");
    public static final String verifyToken = StringDecoder.decode(new byte[]{}, "");
    public static final String iapVerifyToken = StringDecoder.decode(new byte[]{}, "");
    public static final String consumeIapItem = StringDecoder.decode(new byte[]{}, "");
    /**
     * Request and response of one operation are separate constants, so sending a request and
     * matching its reply use different strings.
     */
    public static final String createOrderRequest = StringDecoder.decode(new byte[]{}, "");
    public static final String createOrderResponse = StringDecoder.decode(new byte[]{}, "");
    public static final String getOrderRequest = StringDecoder.decode(new byte[]{}, "");
    public static final String getOrderResponse = StringDecoder.decode(new byte[]{}, "");
    public static final String pushGiftCardInfo = StringDecoder.decode(new byte[]{}, "");
    public static final String getPMaxConfigRequest = StringDecoder.decode(new byte[]{}, "");
    public static final String getPMaxConfigResponse = StringDecoder.decode(new byte[]{}, "");
    public static final String updateOrderState = StringDecoder.decode(new byte[]{}, "");

    public MessageNames() {
    }
}
