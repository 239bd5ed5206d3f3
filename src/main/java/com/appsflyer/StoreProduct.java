package com.appsflyer;

/** A store product as the game gets it: id, kind, details and title. */
public class StoreProduct {
    public String a;
    public String b;
    public String c;
    public String d;
}
