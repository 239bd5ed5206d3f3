/*
 * Envelope with an Object body plus one extra, unannotated label field.
 */
package app.protocol.messages;

public class MessageData extends Envelope<Object> {

    public String label;

}
