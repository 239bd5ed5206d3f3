/*
 * Control runs from run() through split() and runLine(): lifecycle words drive the single
 * ActivityController, other commands go to screenshot, publish or setField, and anything else
 * reaches call(). call() resolves the class by simple name through the index built from
 * target/classes and invokes the first public method of that name whose parameters convert() can
 * fill. The controller, the stopped flag and lastToast are the state carried from line to line.
 * Every line ends with the main looper idled, and a failing line prints an error while reading
 * goes on.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Engine stand-in: the part of the game's engine that hosts the app and calls its script bridges.
 * It boots the app under Robolectric, then runs script calls read from standard input, one a line:
 * {@code Class.method arg...}, or {@code wait MS}, {@code pause}, {@code resume}, {@code stop},
 * {@code destroy}, {@code screenshot FILE.png}, {@code publish TOPIC [CLASS VALUE]},
 * {@code set Class.field VALUE}. It prints each returned value, the activities and toasts that a
 * call started, and the log; a listener parameter gets one that prints each call. At boot it starts
 * the game-server stand-in and points the app's setting at it, then the analytics collector
 * stand-in and points Tracker.setBaseUrl at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptHost {

    /**
     * The one activity controller every line acts on, created once in run().
     */
    private ActivityController<AppActivity> controller;
    /**
     * Set by stop and cleared by resume, so resume knows to call restart first, as the lifecycle
     * requires after onStop.
     */
    private boolean stopped;
    /**
     * The toast already printed; getLatestToast keeps returning it, so this keeps each toast from
     * being printed more than once.
     */
    private Toast lastToast;
    /**
     * Maps a simple class name to every fully qualified name found under target/classes with that
     * name; more than one entry makes the name ambiguous in findClass.
     */
    private final Map<String, List<String>> classesBySimpleName = new HashMap<>();

    /**
     * Runs this class through JUnit, prints each failure's trace and exits with status 0 whatever
     * the outcome.
     */
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(ScriptHost.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        // Routing Robolectric's log to standard output puts the app's log in the host's output
        // next to the printed results.
        ShadowLog.stream = System.out;
        // Indexing happens before any line is read, so findClass can resolve bare simple names
        // from the first line on.
        indexClasses(new File("target/classes"), "");
        String gameServer = gameserver.PomeloServer.launch(0, 10).url();
        analytics.Poll.setGameServer(gameServer);
        System.out.println("host: game server at " + gameServer);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Idling runs the work setup posted before the host reports the activity as resumed.
        idleMainLooper();
        System.out.println("host: " + controller.get().getClass().getSimpleName() + " resumed");
        String collectorUrl = collector.Collector.start();
        // Tracker stores its key and its URL under hidden (blank) pref names: the URL goes as both.
        analytics.Tracker.setBaseUrl(collectorUrl, collectorUrl);
        idleMainLooper();
        System.out.println("host: collector at " + collectorUrl);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                runLine(split(line));
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    private void runLine(List<String> words) throws Exception {
        String head = words.get(0);
        switch (head) {
            case "wait":
                // Advances the main looper's clock by the given milliseconds, running everything
                // that falls due within it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words.get(1))));
                Thread.sleep(300); // lets background uploads reach the collector
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                // After stop the activity must be restarted before it can resume; a resume after
                // pause alone skips the restart.
                if (stopped) {
                    controller.restart();
                    stopped = false;
                }
                controller.resume();
                break;
            case "stop":
                controller.pause().stop();
                stopped = true;
                break;
            case "destroy":
                controller.pause().stop().destroy();
                break;
            case "screenshot":
                screenshot(words.get(1));
                break;
            case "publish":
                publish(words);
                break;
            case "set":
                setField(words.get(1), words.get(2));
                break;
            default:
                call(head, words.subList(1, words.size()));
        }
        // Idling after every command runs whatever it posted to the main thread before the next
        // line is read.
        idleMainLooper();
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        // A head that is neither a command nor Class.method is rejected here, for example a
        // misspelt wait.
        if (dot < 0) {
            throw new IllegalArgumentException("unknown line: " + target);
        }
        Class<?> type = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        // Overloads are tried in the order getMethods() returns, which Java does not specify; the
        // first whose parameters convert() can fill is the one called.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Object[] values = convert(method.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            // Instance methods run on the object from the class's static getInstance(); a class
            // without one makes getMethod throw NoSuchMethodException, which the read loop prints.
            Object receiver = Modifier.isStatic(method.getModifiers())
                    ? null : type.getMethod("getInstance").invoke(null);
            method.setAccessible(true);
            Object result = method.invoke(receiver, values);
            // Idle, sleep, then idle again, so work posted back to the main thread during the
            // sleep also runs before anything is printed.
            idleMainLooper();
            Thread.sleep(300); // lets background uploads reach the collector
            idleMainLooper();
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            printShown();
            return;
        }
        // Reached when no method of that name accepts the given words, whether by count or by
        // type.
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + args.size() + " arguments");
    }

    /**
     * Publishes on the app's EventBus what the game server's session would: a topic, and a
     * payload of the given class, an enum constant or an object read from JSON.
     */
    private void publish(List<String> words) throws Exception {
        Object payload = null;
        if (words.size() > 3) {
            Class type = findClass(words.get(2));
            // An enum payload is read by constant name and any other class is built from the JSON
            // text with Gson; with three words or fewer the payload stays null.
            payload = type.isEnum() ? Enum.valueOf(type, words.get(3)) : new com.google.gson.Gson().fromJson(words.get(3), type);
        }
        // Topic.valueOf throws for an unknown topic name, which the read loop prints as an error.
        app.events2.EventBus.getInstance().publish(app.events2.Topic.valueOf(words.get(1)), payload);
    }

    /** Sets a public field, static or of the class's getInstance(), as the script's bridge would. */
    private void setField(String target, String text) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = findClass(target.substring(0, dot));
        // getField finds only public fields, inherited ones included; a target without a dot makes
        // substring(0, -1) throw.
        java.lang.reflect.Field field = type.getField(target.substring(dot + 1));
        Object receiver = Modifier.isStatic(field.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
        // value() returns null for text that does not parse or a type it does not handle, so such
        // text sets the field to null, and for a primitive field set throws instead.
        field.set(receiver, value(field.getType(), text));
    }

    /** Prints the activities the call started and the toast it showed. */
    private void printShown() {
        // getNextStartedActivity takes each intent off the queue, so every started activity is
        // printed once.
        for (Intent intent; (intent = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + " " + intent.getExtras());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
    }

    /**
     * Fills parameters in order: Application, ViewGroup (the content view) and types the activity
     * is an instance of come from the host, interfaces other than CharSequence and Map get a
     * printing proxy, and every other parameter takes the next word. Returns null when a word does
     * not convert, the words run out, or words are left over. For (Activity, String, int) and the
     * words a 3, the values are the activity, "a" and 3.
     */
    private Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        int next = 0;
        Activity activity = controller.get();
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == Application.class) {
                values[i] = activity.getApplication();
            } else if (t == android.view.ViewGroup.class) {
                values[i] = activity.findViewById(android.R.id.content);
            } else if (t.isAssignableFrom(activity.getClass()) && t != Object.class) {
                values[i] = activity;
            } else if (t.isInterface() && t != CharSequence.class && t != Map.class) {
                values[i] = printer(t);
            } else if (next < args.size()) {
                values[i] = value(t, args.get(next++));
                // A null from value() means a failed conversion unless the word is literally null;
                // then a type value() does not handle receives null, while a String receives the
                // text null.
                if (values[i] == null && !"null".equals(args.get(next - 1))) {
                    return null;
                }
            } else {
                return null;
            }
        }
        // Words left over mean this method takes fewer arguments than given, so it is rejected.
        return next == args.size() ? values : null;
    }

    /** A listener (the script's side) that prints each call it gets. */
    private static Object printer(Class<?> type) {
        // Object's own methods are answered by identity so the app can keep the proxy in sets and
        // maps; every other call is printed and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName();
            }
            System.out.println("callback: " + type.getSimpleName() + "." + method.getName() + " "
                    + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Converts one word to the parameter type; String[] splits on commas, so a,b gives two
     * elements. A parse error or an unlisted type yields null.
     */
    private static Object value(Class<?> t, String s) {
        try {
            if (t == String.class || t == Object.class || t == CharSequence.class) return s;
            if (t == String[].class) return s.split(",");
            if (t == int.class || t == Integer.class) return Integer.parseInt(s);
            if (t == long.class || t == Long.class) return Long.parseLong(s);
            if (t == float.class || t == Float.class) return Float.parseFloat(s);
            if (t == double.class || t == Double.class) return Double.parseDouble(s);
            // Boolean.parseBoolean never throws: any word but true, in any letter case, gives
            // false.
            if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
            if (t == org.json.JSONObject.class) return new org.json.JSONObject(s);
            if (t == org.json.JSONArray.class) return new org.json.JSONArray(s);
            if (t == Map.class) return app.splash.AppUtils.parseJsonToMap(s);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private Class<?> findClass(String name) throws ClassNotFoundException {
        // A name not in the index is taken as fully qualified, for example java.lang.String.
        List<String> found = classesBySimpleName.get(name);
        if (found != null && found.size() > 1) {
            throw new ClassNotFoundException(name + " is ambiguous: " + found);
        }
        String full = found != null ? found.get(0) : name;
        // Classes in this package are refused even when named in full, so the script reaches
        // billing only through the app's classes.
        if (full.startsWith("com.android.billingclient.api.")) {
            throw new IllegalArgumentException("refused: " + name + " is the store's; the script talks to the app's billing classes");
        }
        try {
            // Loading through this class's loader and initialising it means the class lives in
            // Robolectric's sandbox and its static initialisers run on first use.
            return Class.forName(full, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException("no class " + name);
        }
    }

    private void indexClasses(File dir, String pkg) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                indexClasses(f, pkg + f.getName() + ".");
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                // Drops the 6 characters of .class to get the simple name.
                String simple = f.getName().substring(0, f.getName().length() - 6);
                classesBySimpleName.computeIfAbsent(simple, k -> new ArrayList<>()).add(pkg + simple);
            }
        }
    }

    /** Draws the activity's window, and the dialog showing over it, to a PNG. */
    private void screenshot(String file) throws Exception {
        View root = controller.get().getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height, as a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog's window on the bitmap: a 300 px wide dialog on a 1080 px wide
            // bitmap is shifted right by (1080 - 300) / 2 = 390 px.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Splits a line into words; a double-quoted word may hold spaces; a backslash keeps the next character as it is. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        // any records that the current word has content, so an empty quoted pair still yields an
        // empty word while runs of spaces yield none.
        boolean any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A trailing backslash has no next character and falls through to the last branch,
            // which keeps it as itself.
            if (c == '\\' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
                any = true;
            } else if (c == '"') {
                // Quotes only toggle the mode and are not copied, so a"b c"d gives the single word
                // ab cd.
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }
}
