/*
 * Holds the event-name strings for launch-step reporting as public static fields, whose values are
 * set from decoded bytes when the class initializes.
 */
package app.launch;

import strings.StringDecoder;

public class LaunchEventNames {
    /**
     * Field initializers and the static block run together during class initialization, so outside
     * code never sees these literals, only the decoded values. The fields are public and not
     * final, so any code may still reassign them later.
     */
    public static String appStartEvent = "user_launcher_app_start";
    public static String frameStartEvent = "user_launcher_frame_start";
    public static String frameSocketStartEvent = "user_launcher_frame_socket_start";
    public static String frameSocketConnectedEvent = "user_launcher_frame_socket_connected";
    public static String frameLoginStartEvent = "user_launcher_frame_login_start";
    public static String frameLoginSucceedEvent = "user_launcher_frame_login_succeed";
    public static String appGameStartEvent = "user_launcher_app_game_start";
    /**
     * Starts as the empty string but is replaced like the others.
     */
    public static String emptyEvent = "";
    public static String stepEvent = "user_launcher_step";

    // The plain values above are replaced by the decoded ones when the class loads.
    static{
        LaunchEventNames.appStartEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.frameStartEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.frameSocketStartEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.frameSocketConnectedEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.frameLoginStartEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.frameLoginSucceedEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.appGameStartEvent = StringDecoder.decode(new byte[]{}, "");
        LaunchEventNames.emptyEvent = StringDecoder.decode(new byte[]{
        }, "");
        LaunchEventNames.stepEvent = StringDecoder.decode(new byte[]{}, "");
    }

}
