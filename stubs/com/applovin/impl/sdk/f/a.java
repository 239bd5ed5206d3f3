package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.n_2;

/** Stand-in for the AppLovin SDK's task: a named piece of work that its task manager runs. */
public abstract class a implements Runnable {

    protected final String taskName;
    protected final n_2 b_3;

    protected a(String taskName, n_2 sdk) {
        this.taskName = taskName;
        this.b_3 = sdk;
    }
}
