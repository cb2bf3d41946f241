/*
 * Robolectric tests of the Popup screen opened with a url extra. It must load that URL, restore
 * the saved customer as a cookie and in the PMS prefs, and close on its button. In Popup the
 * customer number is taken from the cookie when the login page finishes, where Global takes it
 * when the page starts. APK links must still leave the app.
 */
package com.lormevan.global;

import static com.lormevan.global.GlobalTest.APK;
import static com.lormevan.global.GlobalTest.LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.common.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupTest implements IPMSConsts {
    private static final String PAGE = "http://www.shop.example/GL/event.do";
    private final Context context = RuntimeEnvironment.getApplication();

    private Popup open() {
        return Robolectric.buildActivity(Popup.class, new Intent(context, Popup.class).putExtra("url", PAGE)).setup().get();
    }

    @Test
    public void popupLoadsTheUrlRestoresTheLoginAndCloses() {
        // A saved customer C300 must come back as the EHCustNO cookie and as the PMS cust_id.
        context.getSharedPreferences("DG_CUSTID", 0).edit().putString("DG_CUSTID", "C300").commit();
        Popup popup = open();
        // Idling runs any work Popup posted before the load and the prefs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(popup.mWebView).getLastLoadedUrl());
        assertEquals("EHCustNO=C300", CookieManager.getInstance().getCookie(".shop.example"));
        assertEquals("C300", new Prefs(context).getString(PREF_CUST_ID));

        popup.findViewById(R.id.button1).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void loginPageFinishedInPopupSavesTheCustomer() {
        Popup popup = open();
        WebView view = popup.mWebView;
        CookieManager.getInstance().setCookie("http://www.shop.example", "EHCustNO=C400");
        view.loadUrl(LOGIN);
        // Only onPageFinished is called here, which shows that the capture happens at the end of
        // the page load.
        shadowOf(view).getWebViewClient().onPageFinished(view, LOGIN);
        assertEquals("C400", context.getSharedPreferences("DG_CUSTID", 0).getString("DG_CUSTID", ""));
    }

    @Test
    public void loginPageInPopupSkipsAMissingOrEmptyCookie() {
        Popup popup = open();
        WebView view = popup.mWebView;
        view.loadUrl(LOGIN);
        shadowOf(view).getWebViewClient().onPageFinished(view, LOGIN);
        // The first call has no cookie and the second has an empty value. After both, the last
        // load is still LOGIN, so neither case started another load.
        CookieManager.getInstance().setCookie("http://www.shop.example", "EHCustNO=");
        shadowOf(view).getWebViewClient().onPageFinished(view, LOGIN);
        assertEquals(LOGIN, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void apkLinkInPopupGoesToAnOutsideView() {
        Popup popup = open();
        // The request overload is used, as the WebView calls it on newer platform versions.
        assertTrue(shadowOf(popup.mWebView).getWebViewClient().shouldOverrideUrlLoading(popup.mWebView, GlobalTest.request(APK)));
        Intent intent = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(APK, intent.getDataString());
    }
}
