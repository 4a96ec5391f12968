/*
 * Builds the activity, then for each line of the calls file splits it into words. It finds a
 * public method by name and argument count, converts the words to the parameter types and invokes
 * it. A Context parameter takes the activity itself and is not counted as an argument. The main
 * looper idles for RUN_LOOPER_MS after setup and after every call, so work posted by one call has
 * run before the next is made.
 */
package com.elrozo.android.kr.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elrozo.android.kr.act_game.KRGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test: runs KRGameActivity in Robolectric from the launcher intent, or from a
 * VIEW intent with the data URI given in -Duri, then plays the game's part from the calls file
 * given in -Dcalls: one public method of the activity a line, with its arguments. Each call and
 * what it returned are printed; the main looper runs between lines.
 */
@RunWith(RobolectricTestRunner.class)
public class KRStart {
    /**
     * Each looper run lasts at least this long, giving asynchronous service work time to post back
     * to the main thread.
     */
    private static final long RUN_LOOPER_MS = 500;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As on a device, external storage (the OBB and external files dirs) is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        String uri = System.getProperty("uri", "");
        // An empty -Duri gives the launcher intent; any other value opens the activity as a VIEW
        // of that URI.
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        System.out.println("Intent: " + intent);
        // setup() takes the activity through create, start and resume before any call is made.
        KRGameActivity activity = Robolectric.buildActivity(KRGameActivity.class, intent).setup().get();
        runLooper();

        String calls = System.getProperty("calls", "");
        // Without -Dcalls only the launch is run.
        if (calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being printed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            System.out.println("= " + call(activity, split(line)));
            runLooper();
        }
    }

    private static void runLooper() throws InterruptedException {
        long end = System.currentTimeMillis() + RUN_LOOPER_MS;
        // The do-while idles at least once even when no time is left, and the sleep lets other
        // threads post to the looper between idles.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Words split at blanks; "double quotes" keep blanks and take \n, \t, \" and \\. */
    private static List<String> split(String line) {
        // Outside quotes a backslash is an ordinary character, and a quote in the middle of a word
        // joins it, so setX 4 "a b\"c" gives setX, 4 and a b"c.
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '\\' && i + 1 < line.length()) {
                char e = line.charAt(++i);
                word.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            } else if (c == '"') {
                quoted = !quoted;
                // A quote creates the word, so "" passes an empty string rather than no argument.
                if (word == null) word = new StringBuilder();
            } else if (!quoted && Character.isWhitespace(c)) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    private static String call(KRGameActivity activity, List<String> words) {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        // getMethods includes inherited public methods; the first one with this name and this many
        // non-Context parameters is called, even when another overload would also fit.
        for (Method m : KRGameActivity.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long given = Arrays.stream(types).filter(t -> t != Context.class).count();
            if (!m.getName().equals(name) || given != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                // a counts the words used, which advances only for non-Context parameters.
                values[i] = types[i] == Context.class ? activity : convert(types[i], args.get(a++));
            }
            try {
                Object result = m.invoke(activity, values);
                return m.getReturnType() == void.class ? "(void)" : show(result);
            } catch (InvocationTargetException e) {
                // An exception from the method itself is reported by its cause, not by the
                // reflection wrapper.
                return "threw " + e.getCause();
            } catch (Exception e) {
                return "threw " + e;
            }
        }
        return "no public method " + name + " taking " + args.size() + " arguments";
    }

    private static Object convert(Class<?> type, String s) {
        // An int[] takes comma-separated numbers such as 1,2,3; the word null gives a null String,
        // and every other type gets the word itself.
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == int[].class) return Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).toArray();
        return s.equals("null") ? null : s;
    }

    private static String show(Object result) {
        // A byte[] result is printed as UTF-8 text rather than as an array reference.
        if (result instanceof byte[]) return new String((byte[]) result, StandardCharsets.UTF_8);
        return String.valueOf(result);
    }
}
