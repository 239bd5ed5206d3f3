package app.protocol.messages;

public class Envelope<T> {

    @d9.a("")
    public String name;

    @d9.a("")
    public T body;

    @d9.a("")
    public String route;

}
