/*
 * Getters for the values an ad request carries: app, device, locale and network details, screen
 * size and orientation, keywords, placement ids, formats, tracking URLs and extra JSON, along with
 * ad-unit lookup by spot id and adapter lookup by name.
 */
package app.ads3;

import java.util.List;

import org.json.JSONObject;

/**
 * Information contained in an ad request.
 */
public interface AdRequestInfo {

    com.fyber.inneractive.sdk.f.c0.r_2 getAdUnit(String spotId);

    /**
     * The return type is a boxed Boolean, unlike isDebug, so an implementation may return null.
     */
    Boolean getTestMode();

    String getAppVersion();

    String getSdkVersion();

    String getBundleId();

    String getAdvertisingId();

    String getDeviceId();

    String getCountry();

    String getRegion();

    String getCarrier();

    String getUserAgent();

    String getOsVersion();

    String getConnectionType();

    String getLanguage();

    int getOrientation();

    int getWidth();

    int getHeight();

    List<String> getKeywords();

    List<Integer> getPlacementIds();

    String getSessionId();

    boolean isDebug();

    List<String> getTrackingUrls();

    JSONObject getExtras();

    com.fyber.inneractive.sdk.h.g_2 getAdapter(String adapterName);

    List<Integer> getFormats();

    String getPublisherId();
}
