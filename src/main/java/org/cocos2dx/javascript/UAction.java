/*
 * Static actions that call into Android: sharing and email intents, clipboard copy and paste,
 * opening apps, store pages or links, the in-app review flow, event logging and control of the web
 * view. Clipboard work is posted to the main handler, and copy passes its text through the static
 * copuStr field. markApp lazily creates a ReviewManager, asks for review info, and only on success
 * launches the review flow. event turns a JSON object parameter into a map before logging and
 * falls back to the raw string otherwise.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dhcw.sdk.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.infinity.robmetacoin.MYApplication;

import java.util.HashMap;
import java.util.Iterator;

import app.util.AppState;
import util.LogUtil;
import util.ToastHelper;
import util.ScriptEvents;

import org.cocos2dx.lib.Cocos2dxWebView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONObject;

public class UAction {

    /**
     * Last text passed to copy; the posted runnable reads it when it runs, so two quick copies
     * both set the later value.
     */
    public static String copuStr = "";

    //用于自动弹出评价界面
    private static ReviewManager manager;
    /**
     * Holds the review info from the latest successful request, used to launch the flow.
     */
    private static ReviewInfo reviewInfo;

    private static String MARKET_PKG = "com.android.vending";

    public static void share(String text, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Replaces the ACTION_VIEW given to the constructor, so the intent sends plain text.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // The chooser is titled with the app name; request code 10 routes the result to the
        // activity's onActivityResult.
        AppState.getActivity().startActivityForResult(Intent.createChooser(intent, AppState.getActivity().getText(R.string.app_name)), 10);
    }

    public static void copy(String string)  {
        copuStr = string;
        // Posted to the main handler so the clipboard is used on the main thread whatever thread
        // calls copy.
        AppState.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard;
                clipboard = (ClipboardManager)AppState.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                clip = ClipData.newPlainText("Label", copuStr);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public static void paste() {
        AppState.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard;
                clipboard = (ClipboardManager)AppState.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Nothing is shown when the clipboard is empty.
                if (!clipboard.hasPrimaryClip())
                    return;
                ClipData clip = clipboard.getPrimaryClip();
                ClipDescription description = clipboard.getPrimaryClipDescription();
                String.valueOf(description.getLabel());
                ClipData.Item item = clip.getItemAt(0);
                // Only the first clip item is shown, converted to text as a toast.
                ToastHelper.show(item.coerceToText(AppState.getActivity()).toString());
            }
        });
    }

    public static void email(String address, String minName, String mailBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A mailto URI with ACTION_SENDTO targets email apps; subject and body go in as extras.
        intent.setData(Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, minName);
        intent.putExtra(Intent.EXTRA_TEXT, mailBody);
        AppState.getActivity().startActivity(intent);
    }

    public static void wxLogin() {
    }

    public static void openFace(String b,String n) {
    }

    public static void closeFace(String b) {
    }

    public static void markApp() {
        // The manager is created once and reused on later calls.
        if (manager == null) {
            manager = ReviewManagerFactory.create(MYApplication.getAppContext());
        }
        // The request runs asynchronously; its outcome arrives only through the listeners below.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {

            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The review flow is launched only when the request succeeded, with the info
                    // it returned.
                    reviewInfo = task.getResult();

                    //launch 弹出评价
                    Task<Void> flow = manager.launchReviewFlow(AppState.getActivity(), reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            LogUtil.logWarning("Review", exception.getLocalizedMessage());
                        }
                    });
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
                }
            }
        });
        // A failed request is logged, and no review flow is launched.
        request.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                LogUtil.logWarning("Review", exception.getLocalizedMessage());
            }
        });

    }

    public static void event(final String event, final String param) {
        // Only a parameter starting with '{' is treated as JSON; null, empty or other strings are
        // logged as they are.
        if (param != null && param.length() > 0 && param.charAt(0) == '{') {
            try {
                JSONObject jsonObject = new JSONObject(param);
                HashMap<String, Object> map = new HashMap<>();
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next().toString());
                    Object value = jsonObject.get(key);
                    // Values keep their JSON types, so {"level":3} logs level as the number 3, not
                    // the string "3".
                    map.put(key, value);
                }
                ScriptEvents.logEvent(event, map);
            } catch (Exception ex) {
                LogUtil.logError("Umeng", "Invalid Value:" + param);
                // When parsing fails, the raw parameter is logged after the error.
                ScriptEvents.logEvent(event, param);
            }
        } else {
            ScriptEvents.logEvent(event, param);
        }
    }

    public static void open(String id) {
        PackageManager packageManager = AppState.getActivity().getPackageManager();
        Intent appLaunchIntent = packageManager.getLaunchIntentForPackage(id);
        // Returns silently when the package has no launch intent, for example when it is not
        // installed.
        if (appLaunchIntent == null)
            return;
        AppState.getActivity().startActivity(appLaunchIntent);
    }

    public static void launch(String string) {
        if (TextUtils.isEmpty(string))
            return;
        // http and https links open in a viewer; any other string is taken as a package id for a
        // store page.
        if (string.startsWith("http://") || string.startsWith("https://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(string));
            AppState.getActivity().startActivity(intent);
        } else {
            try {
                // Only this branch catches exceptions, for example when no app can handle the
                // market URI.
                Uri uri = Uri.parse("market://details?id=" + string);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppState.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clickWebView(final float x, final float y) {
        System.out.println("clickWebView============ x:" + x + y);
        // Always targets the web view with index 0.
        Cocos2dxWebViewHelper.clickWebView(0, x, y);
    }

    public static void touchWebView(boolean data) {
        System.out.println("touchWebView============ " + data);
        // Sets a static flag on Cocos2dxWebView instead of calling a method on a view.
        Cocos2dxWebView.canTouchWebview = data;
    }

    public static void focusWebView(boolean data) {
        System.out.println("focusWebView============ " + data);
        // Like clickWebView, this targets web view 0.
        Cocos2dxWebViewHelper.setFocusable(0, data);
    }

    public static boolean openOtherAppActivity(String packgname, String uri) {
        Context context = MYApplication.getAppContext();
        try {
            // Throws when the package is not installed.
            context.getPackageManager().getPackageInfo(packgname, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, whether the app is missing or the URI cannot be opened, is reported as
            // false.
            return false;
        }
    }
}
