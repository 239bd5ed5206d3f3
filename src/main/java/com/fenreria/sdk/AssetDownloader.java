/*
 * Downloads a file from a URL into the app's cache and reports the local path to every callback
 * waiting on that URL. A map from URL to callback list is the shared state: a key in it means a
 * download is in progress, so a second request for the same URL joins the list instead of starting
 * again. startDownload first checks AssetStorage for a cached copy, then streams the response into
 * a temporary file on an io thread and hands it to AssetStorage. Results reach the callbacks on
 * the main thread, after which the key is removed so a later request starts fresh.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AssetDownloader {
    private static final String TAG = "";
    private static AssetDownloader instance;
    /**
     * The value may be null when the first request for a URL gave no callback; the key alone still
     * marks the download as running.
     */
    private final Map<String, List<DownloadCallback>> callbacks = new HashMap<>();

    private AssetDownloader() {}

    public interface DownloadCallback {
        void onDownloadSuccess(String url, String localPath);
        void onDownloadError(String url);
    }

    public static AssetDownloader getInstance() {
        if (instance == null) {
            instance = new AssetDownloader();
        }
        return instance;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Invalid or null URLs return with no callback call at all, not even onDownloadError.
     */
    public void downloadAsset(Context context, String urlString, DownloadCallback callback) {
        if (urlString == null || !URLUtil.isValidUrl(urlString)) {
            String message = "downloadSspAdvert, urlString is invalid: " + urlString;
            return;
        }

        boolean isDownloading = callbacks.containsKey(urlString);

        if (isDownloading) {
            if (callback != null) {
                List<DownloadCallback> arrayList = callbacks.get(urlString);
                // The list is null here when the first caller passed no callback, so a new one is
                // made and put back under the same key.
                if (arrayList == null)
                    arrayList = new CopyOnWriteArrayList<>();

                // A callback already waiting on this URL is not added twice, so it is told the
                // result only once.
                if (!arrayList.contains(callback))
                    arrayList.add(callback);

                callbacks.put(urlString, arrayList);
            }
            String message = "downloadSspAdvert, already downloading, add to callbacks, callbacks: " + callbacks.get(urlString);
        } else {
            List<DownloadCallback> arrayList = null;
            if (callback != null) {
                arrayList = new CopyOnWriteArrayList<>();
                arrayList.add(callback);
            }
            callbacks.put(urlString, arrayList);
            String message = "downloadSspAdvert, start download, callbacks: " + arrayList;

            // The key is put in the map before the download starts, because a cached file makes
            // startDownload report success at once and remove that key.
            startDownload(context, urlString);
        }
    }

    private void startDownload(Context context, String url) {
        AssetStorage storage = AssetStorage.getInstance(context);
        File existing = storage.getCachedFile(url);

        // A cached copy is reported synchronously, inside the downloadAsset call, without any
        // network request.
        if (existing != null) {
            String message = "downloadAsset, already downloaded: " + url;
            notifySuccess(url, existing.getAbsolutePath());
            return;
        }

        if (!URLUtil.isNetworkUrl(url)) {
            Logger.log(TAG, "invalid url: " + url);
            notifyError(url);
            return;
        }

        // The response is first written to a temporary file named by AssetStorage.getFileName(url)
        // plus ".tmp" in the cache directory; if getFileName returned "abc", the file would be
        // "abc.tmp".
        String tempFileName = AssetStorage.getFileName(url) + ".tmp";
        File tempFile = new File(storage.getCacheDir(), tempFileName);
        String tmpPath = tempFile.getAbsolutePath();

        // Opens the stream on an io thread; only HTTP 200 is saved and passed to saveToCache, and
        // any other code, or any thrown error, ends in onDownloadFailure. Results are delivered on
        // the main looper through a Handler.
        Single.create(RequestFactory.openStream(url))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse.HttpResult<InputStream>, SingleSource<File>>() {
                    @Override
                    public SingleSource<File> apply(@NonNull HttpResponse.HttpResult<InputStream> result) {
                        if (result.code == HttpURLConnection.HTTP_OK) {
                            return Single.create(saveStream(result.body, tmpPath))
                                    .map(file -> storage.saveToCache(url, file))
                                    .subscribeOn(Schedulers.io());
                        } else {
                            return Single.error(new Throwable(""));
                        }
                    }
                })
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        AssetDownloader.getTag();
                        String message = "downloadAsset, onResponse: " + url;
                        // The File returned by saveToCache is checked again, since a file that
                        // does not exist is reported as an error rather than a success.
                        if (file.exists()) {
                            notifySuccess(url, file.getAbsolutePath());
                        } else {
                            notifyError(url);
                        }
                    }
                }, e -> onDownloadFailure(url, tmpPath, e));
    }

    /**
     * Copies the input into the file at path in 8192-byte chunks and emits that file; both streams
     * are closed in finally whatever happens.
     */
    public static SingleOnSubscribe<File> saveStream(InputStream input, String path) {
        return new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<File> emitter) {
                File file = new File(path);
                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] data = new byte[8192];
                    int len;
                    // Stops copying as soon as the subscriber disposes, so a cancelled download
                    // does not keep reading the network stream.
                    while (!emitter.isDisposed() && (len = input.read(data)) != -1) {
                        fos.write(data, 0, len);
                    }
                    fos.flush();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(file);
                    }
                } catch (Exception e) {
                    // After disposal the emitter must not be signalled, so the error is only
                    // printed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Each waiting callback is called, and the key is then removed so isDownloading returns false
     * and a later request downloads again.
     */
    private void notifySuccess(String url, String localPath) {
        List<DownloadCallback> callbackList = callbacks.get(url);
        if (callbackList != null) {
            for (DownloadCallback callback : callbackList) {
                callback.onDownloadSuccess(url, localPath);
            }
        }
        String message = "onDownloadSuccess, callbacks: " + callbackList;
        callbacks.remove(url);
    }

    private void notifyError(String url) {
        List<DownloadCallback> callbackList = callbacks.get(url);
        if (callbackList != null) {
            for (DownloadCallback callback : callbackList) {
                callback.onDownloadError(url);
            }
        }
        String message = "onDownloadError, callbacks: " + callbackList;
        callbacks.remove(url);
    }


    /**
     * Only removes the callback from the list; the download goes on and the key stays, so
     * isDownloading still returns true for that URL.
     */
    public void removeCallback(String urlString, DownloadCallback callback) {
        if (urlString == null || !URLUtil.isValidUrl(urlString))
            return;

        if (!callbacks.containsKey(urlString))
            return;

        List<DownloadCallback> arrayList = callbacks.get(urlString);
        if (arrayList != null) {
            boolean success = arrayList.remove(callback);
            String message = "removeCallback, " + (success ? "success" : "failed");
        }
    }

    /**
     * Deletes the partly written temporary file so a failed download leaves nothing half-finished
     * in the cache directory before the callbacks are told.
     */
    private void onDownloadFailure(String url, String tmpPath, Throwable e) {
        String message = "downloadAsset, onError: " + url + ", " + e.getMessage();
        File file = new File(tmpPath);
        if (file.exists()) {
            file.delete();
        }
        notifyError(url);
    }

    /**
     * True from the call to downloadAsset until success or error is reported for that URL.
     */
    public boolean isDownloading(String urlString) {
        if (urlString == null)
            return false;
        return callbacks.containsKey(urlString);
    }
}
