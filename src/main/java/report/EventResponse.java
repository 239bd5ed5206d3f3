package report;

import java.util.List;

/** A server message with ad events and confirmations, or a status with its detail. */
public class EventResponse {
    public List<Item> items;
    public int status;
    public Entry detail;

    public static class Item {
        public int type;
        public long id;
        public long timestamp;
        public String channel;
        public String name;
        public String json;
    }

    public static class Entry {
        public EntryData data;
    }

    public static class EntryData {
        public String json;
    }
}
