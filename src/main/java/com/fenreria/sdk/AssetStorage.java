package com.fenreria.sdk;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The downloaded assets, one file a URL in the app's cache. */
public class AssetStorage {

    private static AssetStorage instance;
    private final File cacheDir;

    private AssetStorage(Context context) {
        cacheDir = new File(context.getCacheDir(), "assets");
        cacheDir.mkdirs();
    }

    public static synchronized AssetStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AssetStorage(context.getApplicationContext());
        }
        return instance;
    }

    /** The URL's file name in the cache: the MD5 of the URL, in hex. */
    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** The URL's cached file, or null when it was not downloaded. */
    public File getCachedFile(String url) {
        File file = new File(cacheDir, getFileName(url));
        return file.exists() ? file : null;
    }

    /** Moves a downloaded file into the cache under the URL's name; returns the cached file. */
    public File saveToCache(String url, File downloaded) {
        File file = new File(cacheDir, getFileName(url));
        downloaded.renameTo(file);
        return file;
    }
}
