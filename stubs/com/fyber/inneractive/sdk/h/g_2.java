package com.fyber.inneractive.sdk.h;

/** Stand-in for the Fyber SDK's mediation adapter type, which app.ads3.AdRequestInfo names only. */
public class g_2 {
}
