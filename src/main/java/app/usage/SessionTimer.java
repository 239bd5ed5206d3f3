/*
 * Tracks application sessions through activity lifecycle callbacks and a broadcast receiver, and
 * reports the timings to a SessionListener. start registers both, opens the first session and
 * posts a heartbeat on the main handler; each heartbeat reports the time since the last report and
 * reschedules itself. Resuming an activity records its resume time, reopens an inactive session
 * and starts a new one if reports have lapsed; pausing reports that activity's duration plus a
 * heartbeat. A count of started activities ends the session when it drops to zero. Times come from
 * a wall-clock base advanced by elapsed realtime, so changes to the system clock don't skew
 * durations.
 */
package app.usage;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analytics.AppContext;
import analytics.AppUtils;
import analytics.Tracker;
import report.ReportClient;
import strings.StringDecoder;

/**
 * This object watches for activity changes within an application. From it session and
 * activity timings are generated and passed to a SessionListener.
 */
public class SessionTimer {
    /**
     * Static, so once start has succeeded on any SessionTimer in the process, further start calls
     * only log an error and return.
     */
    private static boolean started = false;

    private final String logTag = StringDecoder.decode(new byte[]{
    }, "");

    private Activity resumedActivity;
    private SessionListener listener;
    private ActionReceiver receiver;
    private boolean debuggable = false;
    /**
     * Gates timed heartbeats, activity durations and endSession. It is cleared when the started
     * count reaches zero or the receiver handles its second action, and startNewSession sets it
     * again.
     */
    private boolean sessionActive = true;
    /**
     * When true, startNewSession mints a fresh id and session start; when false, a restarted
     * session keeps the previous id, so its reports join the earlier session.
     */
    private boolean newSession = true;
    private boolean paused = false;
    private boolean stopped = false;
    /**
     * Start of the current stretch of timing; endSession measures its term from here.
     */
    private long sessionStart = 0l;
    /**
     * Captured together with wallClockBase by resetTimeBase; currentTime adds the realtime elapsed
     * since this to the wall-clock base.
     */
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallClockBase = System.currentTimeMillis();
    private List<Activity> activityStack = null;
    /**
     * Built by startNewSession as the start millis followed by a random number below 1000, joined
     * as text: a start of 5000 and a draw of 42 give "500042".
     */
    private String sessionId = StringDecoder.decode(new byte[]{
    }, "");
    /**
     * Start of the session that owns sessionId. Unlike sessionStart, it changes only when a new id
     * is minted, so reports after a resume that kept the id still carry the original start.
     */
    private long lastSessionStart = 0;

    private final Random random = new java.util.Random();
    /**
     * End of the last reported heartbeat period; the next heartbeat covers the time from here to
     * now, and checkSessionTimeout compares it to now.
     */
    private long lastReportTime = 0;
    /**
     * Also sets the timeout used by checkSessionTimeout, which is this plus ten seconds (40 s at
     * the default of 30).
     */
    private long heartbeatIntervalSec = 30;

    private void resetTimeBase() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    /**
     * Removing before posting keeps repeated calls from stacking pending heartbeats; any exception
     * from the handler is swallowed.
     */
    private void scheduleHeartbeat() {
        try {
            AppContext.getMainHandler().removeCallbacks(heartbeatTask);
        } catch (Exception ignore) {
        }
        try {
            AppContext.getMainHandler().postDelayed(heartbeatTask, heartbeatIntervalSec * 1000);
        } catch (Exception ignore) {
        }
    }

    /**
     * For example, a wallClockBase of 1000000 and 2500 ms of elapsed realtime since elapsedBase
     * give 1002500, even if the system clock was changed in between.
     */
    private long currentTime() {
        long delta = SystemClock.elapsedRealtime() - elapsedBase;
        return wallClockBase + delta;
    }

    /**
     * With a 30 s interval, a resume 41 s after the last report forces a new id and start, while
     * one after 39 s leaves the session as it is.
     */
    private void checkSessionTimeout() {
        long now = currentTime();
        if (now - lastReportTime > (heartbeatIntervalSec + 10) * 1000L) {
            newSession = true;
            startNewSession();
        }
    }

    /**
     * Advancing lastReportTime after each report makes successive heartbeats cover back-to-back
     * periods; with no listener nothing is reported and lastReportTime stays put. It reschedules
     * on every path, so a call from pause or the receiver also pushes the next timed heartbeat
     * back a full interval.
     */
    private void reportHeartbeat() {
        StringDecoder.decode(new byte[]{
        }, "");
        try {
            long now = currentTime();
            if (listener != null) {
                long duration = now - lastReportTime;
                // The heartbeat time passed is the start of the period, not now.
                listener.onHeartbeat(sessionId, lastSessionStart, lastReportTime, duration);
                lastReportTime = now;
                log(StringDecoder.decode(new byte[]{
                }, "") + duration);
            }
        } catch (Exception e) {
            Log.e(logTag, StringDecoder.decode(new byte[]{
            }, ""));
            e.printStackTrace();
        }
        // Reached even after a failure, which keeps the heartbeat chain going.
        scheduleHeartbeat();
    }

    private Activity topActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    private void log(String msg) {
        if (!debuggable) {
        }
    }

    /**
     * Registers SessionTimer for the application's activity lifecycle callbacks
     */
    private void registerLifecycleCallbacks(final Application application) {
        // Created and destroyed are only logged; paused and resumed drive the activity durations,
        // and started and stopped keep the count that ends sessions.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedState) {
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    StringDecoder.decode(new byte[]{
                    }, "");
                    StringDecoder.decode(new byte[]{
                    }, "");
                    // Saves the pause time through AppUtils so that the next resume can measure
                    // how long the app was away.
                    AppUtils.putLong(AppContext.getAppContext(), StringDecoder.decode(new byte[]{
                    }, ""), System.currentTimeMillis());
                } catch (Exception ignore) {
                }
                String cls = activity.getComponentName().getClassName();
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + cls);
                // Reports this activity's duration and a heartbeat before onBackground, so the
                // listener has timings up to the pause.
                SessionTimer.this.recordActivityDuration(cls);
                if (listener != null) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    StringDecoder.decode(new byte[]{
                    }, "");
                    StringDecoder.decode(new byte[]{
                    }, "");
                    // Reads back the time saved by the last pause; if the default 0 comes back,
                    // term equals the current millis, far over the 30 s threshold below.
                    long lastPauseTime = AppUtils.getLong(AppContext.getAppContext(), StringDecoder.decode(new byte[]{
                    }, ""), 0L);
                    long term = System.currentTimeMillis() - lastPauseTime;
                    StringDecoder.decode(new byte[]{
                    }, "");
                    String termText = StringDecoder.decode(new byte[]{
                    }, "") + term;
                    // Cleared first, so a short absence keeps the current id; only an absence of
                    // more than 30 s sets it back to true.
                    newSession = false;
                    // For example, 45000 ms away tracks an event, saves the time, sends a report
                    // and marks the next session start as new, while 20000 ms away does none of
                    // this.
                    if (term > 30000L) {
                        Tracker.trackPropertiesChecked(StringDecoder.decode(new byte[]{
                        }, ""), null, true, false);
                        AppUtils.putLong(AppContext.getAppContext(), StringDecoder.decode(new byte[]{
                        }, ""), System.currentTimeMillis());
                        try {
                            ReportClient.report(AppContext.getAppContext(), StringDecoder.decode(new byte[]{
                            }, ""));
                            StringDecoder.decode(new byte[]{
                            }, "");
                            StringDecoder.decode(new byte[]{
                            }, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 启新的统计
                        newSession = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String cls = activity.getComponentName().getClassName();
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + cls);
                // Keyed by class name, so two instances of one activity share an entry and a later
                // resume overwrites the earlier time.
                resumeTimes.put(cls, currentTime());
                // Reopens a session closed by the stop count or the receiver; whether it gets a
                // new id depends on the newSession value set above.
                if (!sessionActive) {
                    resumeSession();
                }
                // Only has an effect when the session was already active, since resumeSession has
                // just set lastReportTime to now.
                checkSessionTimeout();
                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                SessionTimer.this.log(StringDecoder.decode(new byte[]{
                }, "") + activity.getComponentName().getClassName());
                // Between activities the count stays above zero because the next activity starts
                // before the previous one stops; it reaches zero only when the last started
                // activity stops.
                startedCount--;
                if (startedCount == 0) {
                    SessionTimer.this.endSession(StringDecoder.decode(new byte[]{
                    }, ""));
                }
            }
        });
    }

    private int startedCount = 0;

    /**
     * this method is called when a session starts or resumes
     */
    private void resumeSession() {
        log(StringDecoder.decode(new byte[]{
        }, "") + sessionStart);
        // Notifies the listener before startNewSession, so onSessionStart comes before any
        // heartbeat of the session.
        if (listener != null) {
            listener.onSessionStart();
        }
        startNewSession();
    }

    /**
     * Timing and heartbeats always restart from now, but a new id and lastSessionStart are set
     * only when newSession is true.
     */
    private void startNewSession() {
        sessionStart = currentTime();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (newSession) {
            sessionId = "" + sessionStart + random.nextInt(1000);
            lastSessionStart = sessionStart;
        }
        // Resets the heartbeat period so that the first heartbeat covers only time from this
        // start.
        lastReportTime = sessionStart;
        sessionActive = true;

        scheduleHeartbeat();
    }

    /**
     * Resume time per activity class name, added on resume and removed by recordActivityDuration
     * on pause.
     */
    private final Map<String, Long> resumeTimes = new LinkedHashMap<String, Long>();

    /**
     * Starts SessionTimer to receive activity life cycle events and
     * session/activity events
     * 
     * @param context
     *            A context of the application to watch
     * @param listener
     *            The object that receives events from SessionTimer
     */
    public void start(Context context, SessionListener listener) {
        if (started) {
            Log.e(logTag, StringDecoder.decode(new byte[]{
            }, ""));
            return;
        }
        resetTimeBase();
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{
        }, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[]{
        }, ""));
        intentFilter.addAction(StringDecoder.decode(new byte[]{
        }, ""));
        // Registered on the application context, so the receiver is tied to the app rather than to
        // one activity.
        context.getApplicationContext().registerReceiver(receiver, intentFilter);

        Application application = (Application) context.getApplicationContext();
        debuggable = isDebuggable(context);
        if (activityStack != null) {
            activityStack.clear();
        }
        // OK, create it
        activityStack = new LinkedList<Activity>();
        this.listener = listener;
        // Opens the first session before the callbacks are registered, so the first resume finds
        // sessionActive already set and only checks the timeout.
        this.resumeSession();
        registerLifecycleCallbacks(application);
        AppContext.getMainHandler().postDelayed(heartbeatTask, heartbeatIntervalSec * 1000);
        started = true;
    }

    /**
     * Removing the entry pairs each resume with at most one duration: resumed at 10000 and paused
     * at 25000 gives begin 10000 and duration 15000. With no entry, unboxing null throws and the
     * duration is skipped, but the heartbeat below still runs.
     */
    private void recordActivityDuration(String cls) {
        try {
            if (!TextUtils.isEmpty(cls)) {
                long resumeTime = resumeTimes.remove(cls);
                long now = currentTime();
                long term = now - resumeTime;
                if (listener != null) {
                    notifyActivityDuration(sessionId, lastSessionStart, cls, resumeTime, term);
                }
            }
        } catch (Exception ignore) {
        }
        reportHeartbeat();
    }

    /**
     * Checks the android manifest element for debug, if found assume debug mode
     */
    private boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Remove an activity from the stack of currently running Activities
     */
    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.remove(activity);
        } else {
            return false;
        }
    }

    /**
     * sends session end to subscriber
     * 
     * @param who
     *            A description of what ended the session
     */
    private void endSession(String who) {
        if (!sessionActive) {
            return;
        }
        long now = currentTime();
        sessionActive = false;

        if (listener != null) {
            // Measured from sessionStart, so after a resume that kept the old id the term covers
            // only the resumed stretch, while lastSessionStart still gives the original start.
            long term = now - sessionStart;
            String msg = StringDecoder.decode(new byte[]{
            }, "") + who + StringDecoder.decode(new byte[]{
            }, "") + term;
            log(msg);
            listener.onSessionEnd(sessionId, lastSessionStart, term);
        }
    }

    /**
     * SessionTimer has generated an activity event
     * 
     * @param cls
     *            The class name of the activity to be reported
     * @param begin
     *            The time the activity was resumed
     * @param duration
     *            The duration of the activity in milliseconds
     */
    private void notifyActivityDuration(String sessionId, long sessionStartTime,
                                        String cls, long begin, long duration) {
        // Durations are dropped while the session is inactive, for example when an activity pauses
        // after the receiver has closed the session.
        if (!sessionActive) {
            return;
        }
        listener.onActivityClosed(sessionId, sessionStartTime, cls, begin, duration);
    }

    /**
     * Matches the intent action against the three actions registered in start. The second closes
     * the session by flushing a heartbeat and clearing the flag, without calling endSession.
     */
    private class ActionReceiver extends BroadcastReceiver {

        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (StringDecoder.decode(new byte[]{
            }, "").equals(lastAction)) {
                StringDecoder.decode(new byte[]{
                }, "");
                StringDecoder.decode(new byte[]{
                }, "");
            } else if (StringDecoder.decode(new byte[]{
            }, "").equals(lastAction)) {
                StringDecoder.decode(new byte[]{
                }, "");
                StringDecoder.decode(new byte[]{
                }, "");
                // Flushes the open period before the flag drops; timed heartbeats then stop, and
                // the next resume reopens the session.
                if (sessionActive) {
                    reportHeartbeat();
                }
                sessionActive = false;
            } else if (StringDecoder.decode(new byte[]{
            }, "").equals(lastAction)) {

            }

        }

    }

    /**
     * Returning without rescheduling ends the heartbeat chain while the session is inactive;
     * startNewSession restarts it.
     */
    private final Runnable heartbeatTask = new Runnable() {

        @Override
        public void run() {
            if (!sessionActive) {
                return;
            }
            reportHeartbeat();
        }
    };

    private void placeholder() {
    }

    private void attachApplication(Application application) {
    }

}
