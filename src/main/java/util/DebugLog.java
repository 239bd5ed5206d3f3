package util;

/** app.splash.DebugLog under the package its callers name. */
public class DebugLog extends app.splash.DebugLog {
}
