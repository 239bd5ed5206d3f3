/*
 * Abstract base for the SDK float-icon listener interface that only keeps the position id from
 * construction for subclasses.
 */
package app.ads2;

import com.dhcw.sdk.BDAdvanceFloatIconListener;

abstract class BaseFloatIconListener implements BDAdvanceFloatIconListener {
    private String posId;

    public BaseFloatIconListener(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return this.posId;
    }
}
