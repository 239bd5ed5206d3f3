package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.n_2;
import com.applovin.impl.sdk.network.b;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.mediation.MaxAd;

import org.json.JSONObject;

/** Stand-in for the AppLovin SDK's impression postback: one for each ad shown. */
public class ImpressionPostback extends y_2 {

    private final MaxAd ad;

    public ImpressionPostback(MaxAd ad, n_2 sdk) {
        super("impression postback", sdk);
        this.ad = ad;
    }

    @Override
    protected String a() {
        return "impression";
    }

    @Override
    protected int h() {
        return 0;
    }

    @Override
    protected void a(JSONObject payload) {
        JsonUtils.putString(payload, "ad_unit_id", ad.getAdUnitId());
        JsonUtils.putString(payload, "ad_format", ad.getFormat().getDisplayName());
        JsonUtils.putString(payload, "placement", ad.getNetworkPlacement());
    }

    @Override
    public void run() {
        a(i(), new b.c<JSONObject>() {
            @Override
            public void a(int errorCode, String status, JSONObject response) {
                ImpressionPostback.this.a(errorCode);
            }

            @Override
            public void a(JSONObject response, int statusCode) {
            }
        });
    }
}
