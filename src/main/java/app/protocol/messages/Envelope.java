/*
 * Generic wrapper of name, typed body and route, each mapped via JsonName.
 */
package app.protocol.messages;

public class Envelope<T> {

    @base.JsonName("")
    public String name;

    @base.JsonName("")
    public T body;

    @base.JsonName("")
    public String route;

}
