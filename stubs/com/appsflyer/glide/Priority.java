package com.appsflyer.glide;

/** Part of the Glide replacement (see Glide): how soon a load should run. The replacement runs every load in turn. */
public enum Priority {
    NORMAL
}
