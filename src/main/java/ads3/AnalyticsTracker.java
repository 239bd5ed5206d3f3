/*
 * Keeps per-device launch counters in app preferences and turns them into analytics events.
 * trackLaunch is the entry point for each launch: it calls initialize to store the first-run time,
 * build the milestone set and get the Firebase instance, then rolls a 24-hour session window,
 * bumps the session and total counters, and sends attribution, value and milestone events. Days
 * are counted from the stored first-run time, so day 0 is the first 24 hours. Opens are counted on
 * day 0 and reported on day 1, once, guarded by a stored flag.
 */
package ads3;

import android.os.Bundle;

import app.splash.AppUtils;
import com.appsflyer.AttributionTracker;
import com.appsflyer.ad.AppRuntime;
import com.google.firebase.analytics.FirebaseAnalytics;
import analytics.PrefReader;
import strings.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public class AnalyticsTracker {
    
    /**
     * Built eagerly before the static block below runs; this works because the constructor reads
     * none of the key fields.
     */
    private static final AnalyticsTracker instance = new AnalyticsTracker();
    private final String unusedKey = StringDecoder.decode(new byte[]{}, "");
    private FirebaseAnalytics firebaseAnalytics = null;
    
    private static String dayTimestampKey = "";
    private static String firstRunKey = "";
    private static String sessionCountKey = "";
    public static String eventCountKey = "";
    private static String openCountKey = "";
    private static String milestoneSentKey = "";
    
    // Track sessions at these milestone values for Firebase events
    private Set<Integer> milestones; // Key milestone values to track

    static {
        // Preference keys are decoded once at class load and shared by every read and write
        // through AppUtils.
        dayTimestampKey = StringDecoder.decode(new byte[]{}, "");
        firstRunKey = StringDecoder.decode(new byte[]{}, "");
        sessionCountKey = StringDecoder.decode(new byte[]{}, "");
        eventCountKey = StringDecoder.decode(new byte[]{}, "");
        openCountKey = StringDecoder.decode(new byte[]{}, "");
        milestoneSentKey = StringDecoder.decode(new byte[]{}, "");
    }

    private AnalyticsTracker() {
    }

    /**
     * Whole days since first run by integer division, e.g. 36 hours elapsed gives 1; returns 0
     * both before initialize stores a time and during the first 24 hours.
     */
    private long daysSinceFirstRun() {
        long firstRunTime = AppUtils.getLong(AppRuntime.getApplication(), firstRunKey, 0L);
        if(firstRunTime == 0L){
            return 0L;
        }
        long timeSinceFirst = System.currentTimeMillis() - firstRunTime;
        return timeSinceFirst / (1000 * 60 * 60 * 24);
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }
    
    /**
     * Until this runs, logMilestoneEvent and trackRetentionEvents return without logging anything.
     */
    public void ensureAnalytics() {
        if (this.firebaseAnalytics == null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(AppRuntime.getApplication());
        }
    }

    public void trackLaunch() {
        try {
            StringDecoder.decode(new byte[]{}, "");
            
            // Ensure initialization
            initialize();
        
            // Check if at least 24 hours passed since the stored day start
            boolean dayChanged = advanceDayIfNeeded();
            
            // If day changed, reset session count to 0 before incrementing
            if (dayChanged) {
                // On the very first launch the stored day start is 0, so the window always counts
                // as new and the count restarts here.
                AppUtils.putInt(AppRuntime.getApplication(), sessionCountKey, 0);
            }
            
            // Increment session count
            int sessionCount = AppUtils.getInt(AppRuntime.getApplication(), sessionCountKey, 0);
            sessionCount++;
            AppUtils.putInt(AppRuntime.getApplication(), sessionCountKey, sessionCount);
            
            // Increment total launch count
            int eventCount = AppUtils.getInt(AppRuntime.getApplication(), eventCountKey, 0);
            eventCount++;
            AppUtils.putInt(AppRuntime.getApplication(), eventCountKey, eventCount);
            
            // Checked on every launch, not once: the 5th and later launches in a window send the
            // first event, and from the 8th on both are sent.
            if (sessionCount >= 5) {
                AttributionTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
            }
            if (sessionCount >= 8) {
                AttributionTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
            }

            // Event sent once the total launch count reaches 8
            try {
                if (eventCount >= 8 && AppRuntime.getAnalytics() != null) {
                    float personalRate = AppUtils.getFloat(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0.0f);
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // Stored rate scaled by 7.85, e.g. 0.2 gives 1.57.
                    bundle.putFloat(StringDecoder.decode(new byte[]{}, ""), ((float) (personalRate * 7.85f)));
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), PrefReader.getPrefString());
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), PrefReader.getPrefSecondaryString());
                    bundle.putLong(StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                    AppRuntime.getAnalytics().logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
                }
            } catch (Exception e) { e.printStackTrace(); }
            
            // Milestone events (3, 5, 8, 12)
            logMilestoneEvent(sessionCount);
            
            // Day 1 Retention event (3, 5, 8, 12, 15, 20, 25 opens)
            trackRetentionEvents(true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Day 0 Milestone-based Firebase events - Key sessions within day 0
     */
    private void logMilestoneEvent(int milestone) {
        if (firebaseAnalytics == null) {
            return;
        }
        Set<Integer> local = this.milestones;
        if (local == null || !local.contains(milestone)) {
            return;
        }
        // Events fire only while the first-run day is still day 0; later windows reach the same
        // counts without logging.
        long days = daysSinceFirstRun();
        if (days != 0) {
            return; // Day-0-only per-session events
        }
        if (milestone == 3) {
            firebaseAnalytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        }
        else if (milestone == 5) {
            firebaseAnalytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        }
        else if (milestone == 8) {
            firebaseAnalytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        }
        else if (milestone == 12) {
            firebaseAnalytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        }
    }

    public void initialize() {
        long firstRun = AppUtils.getLong(AppRuntime.getApplication(), firstRunKey, 0L);
        // Written only once, so later calls keep the original first-run time.
        if (firstRun == 0) {
            AppUtils.putLong(AppRuntime.getApplication(), firstRunKey, System.currentTimeMillis());
        }
        
        // Initialize milestone events set
        if (milestones == null) {
            milestones = new HashSet<>();
            milestones.add(3); // 3 opens
            milestones.add(5); // 5 opens
            milestones.add(8); // 8 opens
            milestones.add(12); // 12 opens
        }
        
        // Warm up analytics lazily and keep a strong reference
        ensureAnalytics();
    }

    private boolean advanceDayIfNeeded() {
        long lastDayTimestamp = AppUtils.getLong(AppRuntime.getApplication(), dayTimestampKey, 0L);
        long now = System.currentTimeMillis();
        
        // Compare whole hours since epoch
        int nowHour = (int) (now / (1000 * 60 * 60));
        int lastHour = (int) (lastDayTimestamp / (1000 * 60 * 60));
        int hourDiff = nowHour - lastHour;
        
        // Only track as new day if at least 24 hours have passed
        if (hourDiff >= 24) {
            // Advances in whole 24-hour steps so the window stays anchored to its first start,
            // e.g. 50 hours later moves the start by 48 hours, not to now.
            int daysPassed = hourDiff / 24;
            long advancedTimestamp = lastDayTimestamp + ((long) daysPassed * 24 * 60 * 60 * 1000L);
            // With no stored start, the current time becomes the first window start instead of a
            // multiple of a day after epoch.
            long timestampToStore = lastDayTimestamp == 0 ? now : advancedTimestamp;
            AppUtils.putLong(AppRuntime.getApplication(), dayTimestampKey, timestampToStore);
            return true;
        }
        return false;
    }

    /**
     * Public wrapper allowing external callers to send retention events.
     */
    public void sendRetentionEvents() {
        // Evaluate retention events without counting an open
        trackRetentionEvents(false);
    }

    // Counts opens on day 0 and sends the day 1 retention events once
    private void trackRetentionEvents(boolean bUpdateCount) {
        long daysSinceFirstRun = this.daysSinceFirstRun();
        // Also returns for a negative day count from a clock set back, because only 0 and 1 lead
        // to any action below.
        if (daysSinceFirstRun > 1 || this.firebaseAnalytics == null) {
            return; // Only track events for first 2 days
        }
        
        int openCount = AppUtils.getInt(AppRuntime.getApplication(), openCountKey, 0);
        
        // Day 0: only count the open
        if (daysSinceFirstRun == 0 && bUpdateCount) {
            openCount++;
            AppUtils.putInt(AppRuntime.getApplication(), openCountKey, openCount);
            return;
        }
        
        // Day 1 Retention event check (3, 5, 8, 12, 15, 20, 25 opens)
        if (openCount < 3) {
            return;
        }
        
        // Day 1 Retention event (3, 5, 8, 12, 15, 20, 25 opens)
        // Send an event for every reached milestone, unless already sent
        if (daysSinceFirstRun == 1) {
            boolean alreadySent = AppUtils.getBoolean(AppRuntime.getApplication(), milestoneSentKey, false);
            if (!alreadySent) {
                int[] dayOneMilestones = { 3, 5, 8, 12, 15, 20, 25 };
                for (int ms : dayOneMilestones) {
                    // Sends one event for each milestone reached, e.g. 9 day-0 opens sends the 3,
                    // 5 and 8 events together in one call.
                    if (openCount >= ms) {
                        String eventName = "";
                        switch (ms) {
                            case 3: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 5: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 8: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 12: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 15: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 20: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                            case 25: eventName = StringDecoder.decode(new byte[]{}, ""); break;
                        }
                        firebaseAnalytics.logEvent(eventName, null);
                    }
                }
                // Mark the events as sent so they are only logged once
                AppUtils.putBoolean(AppRuntime.getApplication(), milestoneSentKey, true);
            }
        }
    }
}
