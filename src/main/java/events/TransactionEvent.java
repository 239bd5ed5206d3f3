/*
 * Records a transaction as one event: the category names a JSON array of the item fields and
 * details in argument order, so readers find each field by its position.
 */
package events;

import java.util.Arrays;

import org.json.JSONArray;

/** A transaction: its fields, in order, under its category. */
public class TransactionEvent extends Event {

    public TransactionEvent(String category, String itemId, String itemName, String itemType, String currency,
                            double amount, String detail1, String detail2, String detail3, String detail4) {
        // Nine entries, with the amount as a double at index 4 and the four details at indexes 5
        // to 8.
        super(category, new JSONArray(Arrays.asList(itemId, itemName, itemType, currency, amount,
                detail1, detail2, detail3, detail4)));
    }

    /**
     * Same layout with two more details, giving eleven entries instead of nine.
     */
    public TransactionEvent(String category, String itemId, String itemName, String itemType, String currency,
                            double amount, String detail1, String detail2, String detail3, String detail4,
                            String detail5, String detail6) {
        super(category, new JSONArray(Arrays.asList(itemId, itemName, itemType, currency, amount,
                detail1, detail2, detail3, detail4, detail5, detail6)));
    }
}
