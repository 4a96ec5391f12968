/*
 * Verifies that KRGameActivity forwards lifecycle and other activity callbacks to services that
 * implement the event interfaces. The setup registers a Recorder service under an id of its own by
 * writing into the activity's private service class map, then starts it. Each callback appends a
 * tag to a static list, so tests can assert the exact order. The back test shows the activity
 * finishes only when no service returns true from onBackPressed.
 */
package com.elrozo.android.kr.act_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceActivityEventsExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KRGameActivityEventsTest {
    /** A service that records the activity events it is given. */
    public static class Recorder implements IKRService, IKRServiceActivityEvents, IKRServiceActivityEventsExtra {
        /**
         * Static because the activity creates the service itself from its class name, leaving the
         * test no instance to read from.
         */
        static final List<String> events = new ArrayList<>();
        /**
         * The value onBackPressed returns, so a test can choose whether the service consumes the
         * back press.
         */
        static boolean consumeBack;

        public boolean initService(Hashtable<String, String> params, Activity activity) { return true; }
        public int getServiceStatus() { return 1; }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + resultCode); }
        public boolean onBackPressed() { events.add("back"); return consumeBack; }
        public void onDestroy() { events.add("destroy"); }
        public void onNewIntent(Intent intent) { events.add("intent " + intent.getDataString()); }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onConfigurationChanged(Configuration newConfig) { events.add("configuration"); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions " + requestCode); }
        public void onRestart() { events.add("restart"); }
        public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) { events.add("save"); }
        public void setSavedInstanceState(Bundle inState) { events.add("saved state"); }
    }

    private ActivityController<KRGameActivity> controller;
    private KRGameActivity game;

    @Before
    @SuppressWarnings("unchecked")
    public void startTheRecorder() throws Exception {
        // Static state outlives each test, so it is reset before the activity starts.
        Recorder.events.clear();
        Recorder.consumeBack = false;
        // setup() runs create, start and resume before the recorder is registered, so those calls
        // are not recorded.
        controller = Robolectric.buildActivity(KRGameActivity.class).setup();
        game = controller.get();
        // The test service gets an id of its own, as initServiceClasses gives the others theirs.
        Field classes = KRGameActivity.class.getDeclaredField("mServiceClasses");
        classes.setAccessible(true);
        ((Map<Integer, String>) classes.get(game)).put(1000, Recorder.class.getName());
        // Init already records "saved state", which is why both expected lists begin with it.
        assertTrue(game.initService(1000));
    }

    @Test
    public void activityEventsReachTheStartedService() {
        // restart() drives onRestart and then onStart, so "restart" is followed by "start" in the
        // record.
        controller.pause().stop().restart().resume();
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        controller.saveInstanceState(new Bundle());
        game.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        game.onActivityResult(1, 10001, null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://a.example/x")));

        // The order shows that each callback is forwarded once and in the order it happened.
        assertEquals(List.of("saved state", "pause", "stop", "restart", "start", "resume", "configuration",
                "save", "permissions 7", "result 10001", "intent https://a.example/x"),
                Recorder.events);
    }

    @Test
    public void backPressFinishesOnlyWhenNoServiceConsumesIt() {
        Recorder.consumeBack = true;
        game.onBackPressed();
        // A consuming service keeps the activity from finishing.
        assertFalse(game.isFinishing());

        Recorder.consumeBack = false;
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Every back press reaches the service, whether or not it is consumed.
        assertEquals(List.of("saved state", "back", "back"), Recorder.events);
    }
}
