package com.rad.out;

/** Stand-in for the RX SDK's ad info: the unit asked for. */
public class RXAdInfo {

    private final String unitId;

    public RXAdInfo(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
