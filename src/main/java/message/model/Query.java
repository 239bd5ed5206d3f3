package message.model;

/** The report of an owned subscription: its purchase JSON. */
public class Query {
    public Filter filter;

    public static class Filter {
        public String field;
    }
}
