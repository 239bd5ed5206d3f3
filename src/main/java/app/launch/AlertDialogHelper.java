/*
 * Shows at most one modal message dialog over the activity that ActivityTracker reports as
 * current, with a link button and a close button. One shared instance keeps the dialog it built
 * and a dismissed flag, so calls made while a dialog is up do nothing. The link button goes
 * through openLink, which picks a store URL, then a web URL, then a built store URL. Closing or
 * cancelling can end the process, depending on exitOnClose.
 */
package app.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppHolder;

import app.ads6.ActivityTracker;

import app.splash.StoreUrlBuilder;

import app.splash.AppUtils;

import strings.StringDecoder;

public class AlertDialogHelper {

    /**
     * Created eagerly, so its dialog references and dismissed flag are shared by every caller for
     * the life of the process.
     */
    private static final AlertDialogHelper instance = new AlertDialogHelper();

    /**
     * Kept so that a later call can see whether the dialog it built is still on screen and return
     * instead of stacking a second one.
     */
    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;
    /**
     * Set only when the dialog is cancelled while exitOnClose is false; nothing clears it, so from
     * then on showDialog returns at its second check.
     */
    private boolean dismissed = false;

    private AlertDialogHelper() {
    }

    public static AlertDialogHelper getInstance(){
        return instance;
    }


    /**
     * Checks run in this order: tracking enabled, not dismissed, a live current activity, and no
     * dialog already showing. Any failed check returns silently with nothing shown, and
     * exitOnClose decides whether the close button and cancel end the process.
     */
    public void showDialog(String message, final boolean exitOnClose, String storeUrl, String webUrl){
        if (!ActivityTracker.getInstance().enabled) {
            return;
        }
        if (dismissed) {
            return;
        }
        // A null or empty message falls back to a decoded default text.
        if (TextUtils.isEmpty(message)) {
            message = StringDecoder.decode(new byte[]{}, "");
        }
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // A destroyed activity has no usable window, and showing a dialog on it can throw, so the
        // call stops here.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if(activity instanceof Activity) {
            if(dialog != null && dialog.isShowing()){
                return;
            }
            if(appCompatDialog != null && appCompatDialog.isShowing()){
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);

            // Opening the link does not set dismissed, so after this dialog closes a later call
            // can show it again.
            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    openLink(activity, storeUrl, webUrl);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // With exitOnClose false this button only closes the dialog and, unlike
                    // cancel, leaves dismissed false.
                    if (exitOnClose) {
                        System.exit(0);
                    }
                }
            });
            // Cancel covers the back press and a touch outside the dialog; without exit it
            // silences every later showDialog call.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });

            dialog = builder.create();
            dialog.show();
        }else {
            // Builds the same dialog with the AndroidX builder and stores it in appCompatDialog,
            // which the showing check above also reads.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(message);

            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    openLink(activity, storeUrl, webUrl);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    if (exitOnClose) {
                        System.exit(0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });
            appCompatDialog = builder.create();
            appCompatDialog.show();
        }
    }

    /**
     * Picks one target: storeUrl when it is non-empty, else webUrl in an intent with a decoded
     * action, else a store URL built from the application. For example, storeUrl null with webUrl
     * set takes the second branch. Any exception, such as no app able to handle the intent, is
     * printed and swallowed, so the click never crashes.
     */
    private void openLink(Activity activity, String storeUrl, String webUrl) {
        try {
            if (!TextUtils.isEmpty(storeUrl)) {
                // The token passed along is SdkFacade.getToken, which returns AppConfig's user id.
                AppUtils.openStoreLink(activity, storeUrl, SdkFacade.getInstance().getToken());
                return;
            } else if (!TextUtils.isEmpty(webUrl)) {
                activity.startActivity(new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(webUrl)));
                return;
            } else {
                AppUtils.openStoreLink(activity, StoreUrlBuilder.buildUrl(AppHolder.getApplication()), SdkFacade.getInstance().getToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
