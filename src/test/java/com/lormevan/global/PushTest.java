/*
 * Delivers pushes as the push channel would, as broadcasts the SDK's receivers handle. It checks
 * that tapping a push opens Global with the push's link as msgCode, or "NULL" when the link is
 * empty. Taps and popup clicks must be recorded as reads and clicks through APIManager, and an
 * open Global must load the link through a new intent. The popup test drives PushPopupActivity's
 * close, more and link views.
 */
package com.lormevan.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.PushPopupActivity;
import com.pms.sdk.api.APIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushTest implements IPMSConsts {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The data extra is JSON with the link under "l", so an empty link gives {"l":""}. setPackage
     * keeps the broadcast inside this app.
     */
    private static Intent push(String action, String msgId, String link) {
        return new Intent(action).setPackage("com.lormevan.global")
                .putExtra(KEY_MSG_ID, msgId).putExtra(KEY_MSG, "新品上市").putExtra(KEY_DATA, "{\"l\":\"" + link + "\"}");
    }

    /** The Global that the push's hand-over opened, by its msgCode. */
    private String openedGlobal() {
        // Broadcasts and the activity start they lead to run on the main looper, so it is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Global.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("msgCode");
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // This matches views whose text contains the given text, ignoring case, and clicks the
        // first match. get(0) throws if no view shows the text.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void pushTapReportsTheReadAndOpensGlobalOnTheLink() {
        app.sendBroadcast(push(ACTION_NOTI_CLICK, "41", "http://www.shop.example/GL/sale.do"));
        assertEquals("http://www.shop.example/GL/sale.do", openedGlobal());
        // The tap itself is recorded as a read with the message id, 41 here.
        assertEquals("41", new APIManager(app).list(PREF_READS).optJSONObject(0).optString("msgId"));

        app.sendBroadcast(push(ACTION_NOTI_CLICK, "42", ""));
        // An empty link gives msgCode "NULL", as when the app is started without a push.
        assertEquals("NULL", openedGlobal());
    }

    @Test
    public void pushTapOnTheOpenMainScreenLoadsTheLink() {
        // Global is already resumed, so the push's intent reaches it through newIntent. Global
        // must load the link from onNewIntent.
        ActivityController<Global> global = Robolectric.buildActivity(Global.class, new Intent(app, Global.class).putExtra("msgCode", "NULL")).setup();
        app.sendBroadcast(push(ACTION_NOTI_CLICK, "43", "http://www.shop.example/GL/sale.do"));
        shadowOf(Looper.getMainLooper()).idle();
        global.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("http://www.shop.example/GL/sale.do", shadowOf(global.get().mWebView).getLastLoadedUrl());
    }

    @Test
    public void pushPopupButtonsCloseAndHandTheMessageOn() {
        // Splash runs first so the push settings it makes are in place. Its own started intents
        // are cleared so the next one read comes from the push.
        SplashTest.splashThenGlobal();
        shadowOf(app).clearNextStartedActivities();
        // With those settings, an arriving push opens PushPopupActivity.
        app.sendBroadcast(push(ACTION_PUSH, "51", ""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), shown.getComponent().getClassName());

        Activity popup = Robolectric.buildActivity(PushPopupActivity.class, shown).setup().get();
        click(popup, app.getString(R.string.btn_close));
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(PushPopupActivity.class, shown).setup().get();
        // The more button hands the message on as a tap does, and its empty link gives "NULL".
        click(popup, app.getString(R.string.btn_more));
        assertEquals("NULL", openedGlobal());

        // A fresh popup for push 52 shows the link as text. Tapping it opens Global on the link
        // and records a click with id 52.
        popup = Robolectric.buildActivity(PushPopupActivity.class, push(ACTION_PUSH, "52", "http://www.shop.example/GL/new.do")).setup().get();
        click(popup, "http://www.shop.example/GL/new.do");
        assertEquals("http://www.shop.example/GL/new.do", openedGlobal());
        assertEquals("52", new APIManager(app).list(PREF_CLICKS).optJSONObject(0).optString("msgId"));
    }
}
