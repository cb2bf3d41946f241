/*
 * Robolectric tests of the cold start: Splash, then Global. splashThenGlobal runs Splash through
 * its timed hand-over and its teardown, then builds the Global it asked for. SettingTest and
 * PushTest reuse it. The tests check Global's home page and user agent, the push registration
 * prefs written on the first start, that a later start keeps the ring setting, and that the app
 * has a single analytics tracker.
 */
package com.lormevan.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.pms.sdk.IPMSConsts;
import com.pms.sdk.PMS;
import com.pms.sdk.common.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest implements IPMSConsts {
    static final String HOME = "http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn";

    /** Starts Splash, lets its second pass, ends it and starts the Global that it asked for. */
    static Global splashThenGlobal() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        // Advancing one second runs the hand-over Splash posted, after which Splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // Splash is torn down before Global is built, as the system would do, so the teardown's
        // effects are in place.
        controller.pause().stop().destroy();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Global.class.getName(), next.getComponent().getClassName());
        // Without a push, Splash starts Global with msgCode "NULL".
        assertEquals("NULL", next.getStringExtra("msgCode"));
        Global global = Robolectric.buildActivity(Global.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return global;
    }

    @Test
    public void splashOpensGlobalOnTheHomePage() {
        Global global = splashThenGlobal();
        assertEquals(HOME, shadowOf(global.mWebView).getLastLoadedUrl());
        // Global appends " GlobalLormevan_1" to the WebView's own user agent.
        assertTrue(global.mWebView.getSettings().getUserAgentString().endsWith(" GlobalLormevan_1"));
    }

    @Test
    public void firstStartRegistersTheDeviceAndLaterStartsKeepTheUsersRingSetting() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs prefs = new Prefs(context);
        splashThenGlobal();
        // The first start must leave a device id and the flags N and Y, and set app_first and ring
        // to true.
        assertNotNull(prefs.getString(PREF_DEVICE_ID));
        assertEquals("N", prefs.getString(PREF_MSG_FLAG));
        assertEquals("Y", prefs.getString(PREF_NOTI_FLAG));
        assertTrue(prefs.getBoolean("app_first"));
        assertTrue(prefs.getBoolean(PREF_RING));

        // Turning ring off and running Splash again must leave ring off, so later starts do not
        // rewrite the user's setting.
        PMS.getInstance(context).setRingMode(false);
        Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
        assertFalse(prefs.getBoolean(PREF_RING));
    }

    @Test
    public void screenViewGoesThroughTheAppsOneTracker() {
        Global global = splashThenGlobal();
        Tracker tracker = ((AnalyticsApplication) global.getApplication()).getDefaultTracker();
        // Both calls return the same object, because getDefaultTracker creates the tracker once
        // for the whole application.
        assertSame(tracker, ((AnalyticsApplication) RuntimeEnvironment.getApplication()).getDefaultTracker());
        // "&tid" and "&cd" are the analytics keys for tracking id and screen name, read back from
        // the tracker.
        assertEquals("UA-00000000-1", tracker.get("&tid"));
        assertEquals("Android_CN", tracker.get("&cd"));
    }
}
