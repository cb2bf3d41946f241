/*
 * Runs the app the way a launch does, for a person to read the output: it starts Splash, advances
 * the clock one second so the hand-over Splash posted fires, and builds Global from the intent
 * Splash started. It then prints each screen, the msgCode, the loaded URL and the user agent. It
 * asserts nothing, so it fails only if something throws.
 */
package com.lormevan.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the app as Android does, under Robolectric, and prints what the screen holds. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("screen: " + splash.getClass().getName());
        // One second is enough for Splash to finish and start Global, as SplashTest also relies
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Global global = Robolectric.buildActivity(Global.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + global.getClass().getName() + " (msgCode " + next.getStringExtra("msgCode") + ")");
        System.out.println("url: " + shadowOf(global.mWebView).getLastLoadedUrl());
        System.out.println("user agent: " + global.mWebView.getSettings().getUserAgentString());
    }
}
