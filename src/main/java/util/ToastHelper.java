package util;

import android.widget.Toast;

import app.util.AppState;

/** Short toasts, shown on the main thread whatever thread asks. */
public class ToastHelper {

    public static void show(final String text) {
        AppState.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppState.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
