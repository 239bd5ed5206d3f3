package com.appsflyer;

/** The ad front's switches, beside the app's others in m_2 (NetOpt's is m_2's). */
public class SdkSwitches extends m_2 {

    public static boolean facadeEnabled = true;
    public static boolean goldSourceEnabled = true;
    public static int goldSourceOption = 0;

    /** The network ads' facade (app.facade.SdkFacade). */
    public static boolean isFacadeEnabled() {
        return facadeEnabled;
    }

    public static boolean isNetOptEnabled() {
        return g();
    }

    /** The ironSource gold SDK. */
    public static boolean isGoldSourceEnabled() {
        return goldSourceEnabled;
    }

    public static int getGoldSourceOption() {
        return goldSourceOption;
    }
}
