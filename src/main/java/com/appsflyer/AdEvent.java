package com.appsflyer;

/** An ad event the server sent, as the game gets it: time, id, channel, name and its JSON in Base64. */
public class AdEvent {
    public long a;
    public String b;
    public String c;
    public String d;
    public String e;
}
