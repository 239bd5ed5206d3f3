package message.model;

/** The order request: the product's amount and the caller's extra text. */
public class Pagination {
    public long offset;
    public String cursor;
}
