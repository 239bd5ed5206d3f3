package com.appsflyer;

/** The ad front's switches, beside the app's others in FeatureSwitches (NetOpt's too: isNetOptEnabled). */
public class SdkSwitches extends FeatureSwitches {

    public static boolean facadeEnabled = true;
    public static boolean goldSourceEnabled = true;
    public static int goldSourceOption = 0;

    /** The network ads' facade (app.facade.SdkFacade). */
    public static boolean isFacadeEnabled() {
        return facadeEnabled;
    }

    /** The ironSource gold SDK. */
    public static boolean isGoldSourceEnabled() {
        return goldSourceEnabled;
    }

    public static int getGoldSourceOption() {
        return goldSourceOption;
    }
}
