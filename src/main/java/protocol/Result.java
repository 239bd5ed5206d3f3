package protocol;

/** A server reply: its code (0 is success), message and data. */
public class Result<T> {
    public int code;
    public String message;
    public T data;
}
