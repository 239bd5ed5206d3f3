package report;

import java.util.List;

/** A server message with a batch of items, each with an expiry. */
public class BatchResponse {
    public List<Item> items;

    public static class Item {
        public String key;
        public long id;
        public String channel;
        public long expiry;
        public int type;
        public String json;
    }
}
