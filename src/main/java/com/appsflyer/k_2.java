package com.appsflyer;

/** A store product as the game gets it: id, kind, details and title. */
public class k_2 {
    public String a;
    public String b;
    public String c;
    public String d;
}
