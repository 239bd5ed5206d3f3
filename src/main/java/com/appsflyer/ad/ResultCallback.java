package com.appsflyer.ad;

public interface ResultCallback  {

    /**
     * <p>
     * Description: onResult
     * </p>
     *
     * @param data data
     */
    void onResult(String data);

}
