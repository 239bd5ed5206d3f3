package com.google.android.play.core.review;

/** Stand-in for Play Core's ReviewInfo: the token of one granted review flow. */
public class ReviewInfo {
}
