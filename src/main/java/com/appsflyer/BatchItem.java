package com.appsflyer;

/** A batch item the server sent, as the game gets it: key, expiry, id, channel, type and its JSON in Base64. */
public class BatchItem {
    public String a;
    public long b;
    public String c;
    public String d;
    public int e;
    public String f;
}
