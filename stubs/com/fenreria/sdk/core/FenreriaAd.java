package com.fenreria.sdk.core;

/** Stand-in for the Fenreria ad SDK's ad: the unit it was loaded for. */
public class FenreriaAd {

    private final String unitId;

    public FenreriaAd(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
