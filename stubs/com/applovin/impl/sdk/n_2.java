package com.applovin.impl.sdk;

import com.applovin.impl.sdk.d.b;
import com.applovin.impl.sdk.f.TaskManager;

import java.util.UUID;

/**
 * Stand-in for the AppLovin SDK's core, as its postback tasks (f.y_2) read it: each setting at its
 * default (no server sends others), no user identifier (the app sets none), two random tokens made
 * once a run, and the task manager.
 */
public class n_2 {

    private final String compassToken = UUID.randomUUID().toString();
    private final String randomToken = UUID.randomUUID().toString();
    private final TaskManager taskManager = new TaskManager();

    public <T> T a(b<T> setting) {
        return setting.getDefault();
    }

    /** The user identifier. */
    public String m() {
        return null;
    }

    public String n() {
        return compassToken;
    }

    public String o() {
        return randomToken;
    }

    public TaskManager U() {
        return taskManager;
    }
}
