package com.applovin.impl.sdk.f;

/** Stand-in for the AppLovin SDK's task manager: runs each task at once, on the caller's thread. */
public class TaskManager {

    public void a(a task) {
        task.run();
    }
}
