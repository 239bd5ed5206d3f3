/*
 * Races every slot at once: prepare creates a request for each slot, and the first response
 * becomes the winner and is reported to the manager. Later responses only get a response position.
 * finish decides when the race is over, writes new counts into each responding slot's history
 * record, cancels every request but the winner's and saves history. Failures and errors also call
 * finish and then notifyIfExhausted.
 */
package ads.waterfall;

import androidx.annotation.Nullable;

import network.Request;
import network.RequestListener;
import network.Response;

import strings.StringDecoder;

public class SerialWaterfall extends Waterfall {

    /**
     * Makes finish do its work at most once per waterfall.
     */
    private boolean finished;

    private int sequence = 0;
    private int failCount;

    SerialWaterfall(WaterfallManager manager) {
        super(manager);
    }

    RequestListener loadListener = new RequestListener() {

        @Override
        public void onResponse(Request ad, Response response) {
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.ad == null || slot.ad != ad)
                    continue;
                // Incremented once per response, so by the time finish runs it equals the number
                // of responses so far.
                failCount ++;
                // Positions follow response order starting at 1; slots that never respond keep
                // position 0.
                slot.position = ++ sequence;
                if (!loaded) {
                    // ad ready
                    loaded = true;
                    current = slot;

                    try {
                        ((EndpointRequest) ad).markWinner();
                    } catch (Exception e) {

                    }

                    manager.onLoaded(SerialWaterfall.this,
                            (EndpointRequest) ad, response);
                }
            }

            // Runs after every response, including late ones, but returns at once after the first
            // completed finish.
            finish();
        }

        @Override
        public void onFailure(Request ad, int errCode, String msg) {
            finish();
            notifyIfExhausted();
        }

        @Override
        public void onError(Request ad, Throwable throwable, @Nullable Response response) {
            finish();
            notifyIfExhausted();
        }
    };

    private void finish() {
        if (finished)
            return;

        int num = 0;
        for (Slot slot : slots) {
            // Counts requests still in flight; every slot has a request because prepare created
            // one for each.
            if (slot.ad.getState() == EndpointRequest.State.LOADING)
                num ++;
        }

        // Read as (loaded and at most one still loading) or none still loading. For example, with
        // three slots, a single winner and two still loading, it waits; once a second request
        // ends, it finishes.
        if (loaded && num <= 1 || num == 0) {
            finished = true;
            for (Slot slot : slots) {
                if (slot.position != 0
                        && slot.position != slots.length)
                    slot.stats.setCount(slots.length * 2 - slot.position - failCount - 1);

                if (slot != current)
                    slot.ad.cancel();
            }
            manager.saveHistory();
        }

    }

    @Override
    String getTag() {
        return StringDecoder.decode(new byte[]{
        }, "");
    }

    @Override
    public void prepare() {
        super.prepare();
        for (Slot slot : slots) {
            // Every request shares loadListener, which finds the slot by comparing the request
            // reference.
            slot.ad = new EndpointRequest(slot.unitId, loadListener);
        }
    }
}
