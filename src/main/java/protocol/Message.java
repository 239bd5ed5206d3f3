package protocol;

/** A message from the server: its action and its JSON body. */
public class Message {
    public String action;
    public String body;
}
