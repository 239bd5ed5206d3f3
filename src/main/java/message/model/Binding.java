package message.model;

import java.util.List;

/** The request for the product config: the keys asked. */
public class Binding {
    public List<String> keys;
}
