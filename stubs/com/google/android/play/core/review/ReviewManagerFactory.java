package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's review manager factory: no store here, so a request is granted a
 * ReviewInfo and a launch completes without a screen (as Play does once the quota is used).
 * Each call is logged under the tag "review". A test may set {@link #failure} to fail the requests.
 */
public class ReviewManagerFactory {

    public static Exception failure;

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i("review", "requestReviewFlow");
                return failure != null ? new Task<>(null, failure) : new Task<>(new ReviewInfo(), null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("review", "launchReviewFlow " + activity.getClass().getSimpleName());
                return new Task<>(null, null);
            }
        };
    }
}
