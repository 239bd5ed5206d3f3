package ads4;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Proxy;
import java.util.List;

/** What the ad managers' tests share. */
public class AdTestHelper {

    /** The managers' network check asks for a blank service name: the device's connectivity is handed in under it. */
    public static void handConnectivity(ContextWrapper context) {
        handService(context, ConnectivityManager.class);
    }

    /** Hands the device's service of the type in under the blank name that the app asks for, and returns it. */
    public static <T> T handService(ContextWrapper context, Class<T> type) {
        T service = context.getSystemService(type);
        ((ShadowContextImpl) Shadow.extract(context.getBaseContext())).setSystemService("", service);
        return service;
    }

    /** A listener that adds the name of each call it gets to the list. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }
}
