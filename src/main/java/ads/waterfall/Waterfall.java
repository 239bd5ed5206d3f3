/*
 * Shared base for the waterfall strategies. prepare builds one Slot per unit id from the manager,
 * attaches a new history record to each, and ranks the slots by their summed past counts, highest
 * first. Subclasses then give each slot an EndpointRequest, set loaded and current when one wins,
 * and report to the manager. notifyIfExhausted tells the manager when every slot has failed.
 */
package ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Waterfall {

    abstract String getTag();

    protected final WaterfallManager manager;
    protected boolean loaded = false;
    protected Slot[] slots;
    Slot current;

    /**
     * order is set by TimedWaterfall from the launch index, and position by SerialWaterfall from
     * the response order; stats is the record appended for this run, and price is the sum of
     * earlier counts.
     */
    class Slot {
        String unitId;
        EndpointRequest ad;

        public int order;
        public int position;
        public WaterfallManager.CountRecord stats;
        public int price;
    }

    Waterfall(WaterfallManager manager) {
        this.manager = manager;
    }

    public void prepare() {

        String[] unitIds = manager.unitIds;

        List<Slot> list = new ArrayList<Slot>();

        for (String unitId : unitIds) {

            Slot slot = new Slot();
            slot.unitId = unitId;
            // The price is read before newRecord appends; the new record starts at 0, so it would
            // not change the sum in any case.
            slot.price = manager.sumCounts(unitId);
            slot.stats = manager.newRecord(unitId);

            list.add(slot);
        }

        // sort
        Collections.sort(list, new Comparator<Slot>() {
            @Override
            public int compare(Slot s1, Slot s2) {
                // Prices 5 and 2 give a diff of 3 and a result of -1, so the price-5 slot comes
                // first; Collections.sort is stable, so equal prices keep the unit id order.
                int diff = s1.price - s2.price;
                // in descending order
                if (diff > 0)
                    return -1;
                else if (diff < 0)
                    return 1;
                else
                    return 0;
            }
        });

        slots = new Slot[unitIds.length];

        // The array length equals the list size, so toArray fills this array in place.
        list.toArray(slots);
    }

    /**
     * notifies the manager once every slot's request has ended
     * in a failed or error state
     */
    protected void notifyIfExhausted() {

        int numNotification = 0;
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            if (slot == null || slot.ad == null)
                continue;

            if (slot.ad.getState() == EndpointRequest.State.ERROR
                    || slot.ad.getState() == EndpointRequest.State.FAILED) {
                numNotification ++;
            }
        }

        // Every slot must have a request in the ERROR or FAILED state; a single slot with no
        // request or still loading prevents the call.
        if (numNotification == slots.length) {
            manager.onLoadFailed(this);
        }
    }

}
