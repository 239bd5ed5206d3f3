/*
 * Launches one slot at a time in ranked order: prepare starts the first slot, and loadNextTask
 * schedules each next slot with a delay one second longer than the one before. The first response
 * wins and stops further launches. Every other request is cancelled and its slot cleared, the
 * winner's history record is updated and saved, and the manager is told. Failures and errors only
 * check whether every slot has been launched and has failed.
 */
package ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import network.Request;
import network.RequestListener;
import network.Response;

import strings.StringDecoder;

/**
 * starts one ad request at a time, each after a longer delay than the last
 */
public class TimedWaterfall extends Waterfall {

    TimedWaterfall(WaterfallManager manager) {
        super(manager);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private int currentIndex = 0;

    RequestListener loadListener = new RequestListener() {

        @Override
        public void onResponse(Request ad, Response response) {

            // Only the first response counts; later ones are ignored.
            if (loaded)
                return;

            loaded = true;
            // Stops any launch still pending, so slots not yet started never send a request.
            handler.removeCallbacks(loadNextTask);

            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.ad == null)
                    continue;
                if (slot.ad == ad) {

                    current = slot;
                    // The first-launched slot (order 0) keeps its default count; otherwise the
                    // count is order * 3 - 1, for example 2 * 3 - 1 = 5 for the third slot.
                    if (slot.order != 0)
                        slot.stats.setCount(slot.order * 3 - 1);
                } else {
                    slot.ad.cancel();
                    // Cleared slots are then skipped by notifyIfExhausted and by this loop.
                    slots[i] = null;
                }
            }

            manager.saveHistory();

            if (ad instanceof EndpointRequest) {

                try {
                    ((EndpointRequest) ad).markWinner();
                } catch (Exception e) {

                }
            }

            manager.onLoaded(TimedWaterfall.this,
                    (EndpointRequest) ad, response);
        }

        @Override
        public void onFailure(Request ad, int errCode, String msg) {
            // Slots not yet launched have no request and are skipped, so the count can only reach
            // slots.length after every slot has started and failed.
            notifyIfExhausted();
        }

        @Override
        public void onError(Request ad, Throwable throwable, Response response) {
            notifyIfExhausted();
        }
    };

    Runnable loadNextTask = new Runnable() {
        @Override
        public void run() {
            // With no unit ids, slots.length - 1 is -1, so nothing is launched.
            if (currentIndex > slots.length - 1)
                return;

            Slot slot = slots[currentIndex];
            slot.order = currentIndex;
            slot.ad = new EndpointRequest(slot.unitId, loadListener);

            // The last slot is launched without scheduling another step.
            if (currentIndex >= slots.length - 1)
                return;

            currentIndex++;
            // After slot 0 starts, currentIndex becomes 1 and the next delay is 2000 ms; slot 2
            // then follows 3000 ms after slot 1.
            handler.postDelayed(loadNextTask, (currentIndex + 1) * 1000L);
        }
    };

    @Override
    String getTag() {
        return StringDecoder.decode(new byte[]{
        }, "");
    }

    @Override
    public void prepare() {
        super.prepare();
        loadNextTask.run();
    }

}
