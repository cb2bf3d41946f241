/*
 * Robolectric tests of the main Global screen. Each test starts Global with a msgCode extra or a
 * deep link, then drives its WebView's clients, its bottom buttons, the back key or the permission
 * callback. It then checks the loaded URL, the started intents, toasts, cookies and prefs. The
 * helpers start, loaded and started keep the tests short, and request is also used by PopupTest.
 * The shadow WebView loads nothing real: it only records loadUrl calls, goBack calls and the
 * history the tests push into it.
 */
package com.lormevan.global;

import static com.lormevan.global.SplashTest.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.common.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest implements IPMSConsts {
    /**
     * The login page. Both Global and Popup are expected to copy the customer cookie into prefs
     * when this page is reached.
     */
    static final String LOGIN = "https://www.shop.example/GL/cob/memberLogin.do";
    /**
     * A download link that is expected to open outside the app and not in the WebView.
     */
    static final String APK = "http://m.shop.example/html/download/app_cn.apk";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so whatever Global loads in onCreate is already
     * recorded. A msgCode of "NULL" stands for no push link, and Global then opens HOME.
     */
    private Global start(String msgCode) {
        return Robolectric.buildActivity(Global.class, new Intent(context, Global.class).putExtra("msgCode", msgCode)).setup().get();
    }

    private static String loaded(Global global) {
        // This gives only the URL of the last loadUrl call, so it stays the same across client
        // callbacks that load nothing.
        return shadowOf(global.mWebView).getLastLoadedUrl();
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity takes one intent off the queue, so each call reads the intent
        // started since the previous call. It throws a NullPointerException if nothing was
        // started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    /** A main-frame request for url, as the WebView hands it to shouldOverrideUrlLoading. */
    static WebResourceRequest request(final String url) {
        // isForMainFrame is true so that Global treats the request as a page navigation. The
        // headers are null because no test reads them.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void permissionsAreRequestedAndTheResultToasted() {
        // A rationale is wanted for the storage and phone permissions, so Global should explain
        // before it asks. The test checks only the storage rationale toast.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        Global global = start("NULL");
        assertTrue(ShadowToast.showedToast("保存权限是上传文件时所要的权限。"));
        // All seven permissions go out in one request.
        assertEquals(7, shadowOf(global).getLastRequestedPermission().requestedPermissions.length);

        // The arrays passed below are empty, so the result toasts must come from the grant state
        // that Global reads itself. Here storage is granted and the other permissions are not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        global.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(ShadowToast.showedToast("已允许获取保存权限。"));
        assertTrue(ShadowToast.showedToast("已拒绝获取通话权限。"));
        // Not every denied permission gets a toast: this one is expected to stay silent.
        assertFalse(ShadowToast.showedToast("已拒绝获取通讯录权限。"));
    }

    @Test
    public void onlyAPushLinkOnTheShopsHostIsLoaded() {
        // An https link on another subdomain of the shop's host is loaded exactly as given.
        assertEquals("https://m.shop.example/GL/event.do", loaded(start("https://m.shop.example/GL/event.do")));
        // These links must fall back to HOME: another host, the shop's host placed in the user
        // info, a backslash before "@", and a scheme other than http or https. The link is the
        // assertion message, so a failure names the link that got through.
        for (String link : Arrays.asList("http://evil.example/GL/", "http://user@www.shop.example/GL/", "http://evil.example\\@www.shop.example/", "ftp://www.shop.example/")) {
            assertEquals(link, HOME, loaded(start(link)));
        }
    }

    @Test
    public void deepLinkNameReachesTheHomeUrl() {
        // The name query parameter is appended to HOME, so name=spring gives HOME plus
        // "&name=spring".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("globalcn://open?name=spring"));
        Global global = Robolectric.buildActivity(Global.class, intent).setup().get();
        assertEquals(HOME + "&name=spring", loaded(global));
    }

    @Test
    public void savedCustomerNumberBecomesTheLoginCookie() {
        // The prefs file and the key are both named DG_CUSTID. Its value C100 must be set as the
        // EHCustNO cookie on the shop's domain at start.
        context.getSharedPreferences("DG_CUSTID", 0).edit().putString("DG_CUSTID", "C100").commit();
        start("NULL");
        assertEquals("EHCustNO=C100", CookieManager.getInstance().getCookie(".shop.example"));
    }

    @Test
    public void bottomBarLoadsItsPagesAndOpensSettings() {
        Global global = start("NULL");
        global.findViewById(R.id.imageButton3).performClick();
        assertEquals("http://www.shop.example/GL/dpa/searchSpexSectItem.do?GoogleAPI=cn&sectId=1412152", loaded(global));
        global.findViewById(R.id.imageButton4).performClick();
        assertEquals("https://www.shop.example/GL/odb/basktList.do?GoogleAPI=cn&GnbGroup=Basket", loaded(global));
        global.findViewById(R.id.imageButton5).performClick();
        assertEquals("https://www.shop.example/GL/mpf/selectMyPageMain.do?GnbGroup=MyPage&GoogleAPI=cn", loaded(global));
        global.findViewById(R.id.imageButton2).performClick();
        // With no history, the back button must not call goBack. After two entries are pushed, the
        // same click must call it once.
        assertEquals(0, shadowOf(global.mWebView).getGoBackInvocations());
        shadowOf(global.mWebView).pushEntryToHistory(HOME);
        shadowOf(global.mWebView).pushEntryToHistory(LOGIN);
        global.findViewById(R.id.imageButton2).performClick();
        assertEquals(1, shadowOf(global.mWebView).getGoBackInvocations());
        global.findViewById(R.id.imageButton1).performClick();
        assertEquals(HOME, loaded(global));
        global.findViewById(R.id.imageButton6).performClick();
        assertEquals(Setting.class.getName(), shadowOf(global).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outsideLinksGoToOutsideViewsAndPlainLinksStay() {
        Global global = start("NULL");
        WebView view = global.mWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The String overload returns true for links it sends out itself: tel: opens the dialer,
        // mailto: opens SENDTO, and market: and the APK link open VIEW. A plain http page returns
        // false, so the WebView loads that page itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL + " tel:0212345678", started(global));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@shop.example"));
        assertEquals(Intent.ACTION_SENDTO + " mailto:help@shop.example", started(global));
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=x", started(global));
        assertTrue(client.shouldOverrideUrlLoading(view, APK));
        assertEquals(Intent.ACTION_VIEW + " " + APK, started(global));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://www.shop.example/GL/a.do"));

        // The request overload also returns true for a plain http page, but then Global loads that
        // page itself, which loaded() shows. An unknown scheme such as globalen: goes out as VIEW.
        assertTrue(client.shouldOverrideUrlLoading(view, request("tel:0212345678")));
        assertEquals(Intent.ACTION_DIAL + " tel:0212345678", started(global));
        assertTrue(client.shouldOverrideUrlLoading(view, request("globalen://open")));
        assertEquals(Intent.ACTION_VIEW + " globalen://open", started(global));
        assertTrue(client.shouldOverrideUrlLoading(view, request("http://www.shop.example/GL/b.do")));
        assertEquals("http://www.shop.example/GL/b.do", loaded(global));
    }

    @Test
    public void loginPageSavesTheCustomerAndLogoutClearsIt() {
        Global global = start("NULL");
        WebView view = global.mWebView;
        // The cookie must exist before the login page starts. Idling the main looper runs whatever
        // Global posted, and only then do the checks read the prefs and the redirect to HOME.
        CookieManager.getInstance().setCookie("http://www.shop.example", "EHCustNO=C200");
        view.loadUrl(LOGIN);
        shadowOf(view).getWebViewClient().onPageStarted(view, LOGIN, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C200", context.getSharedPreferences("DG_CUSTID", 0).getString("DG_CUSTID", ""));
        // The customer number is saved twice: in the app's DG_CUSTID prefs and in the PMS prefs
        // under cust_id.
        assertEquals("C200", new Prefs(context).getString(PREF_CUST_ID));
        assertEquals(HOME, loaded(global));

        view.loadUrl("http://www.shop.example/GL/cob/logout.do?GnbGroup=Logout&auto=out");
        shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
        // The default "x" is not returned, so the key is still there: logout stores an empty
        // string and does not remove the key.
        assertEquals("", context.getSharedPreferences("DG_CUSTID", 0).getString("DG_CUSTID", "x"));
    }

    @Test
    public void loginCaptureSkipsAMissingEmptyOrOtherCookie() {
        context.getSharedPreferences("DG_FIRST", 0).edit().putString("DG_FIRST", "TRUE").commit();
        Global global = start("NULL");
        WebView view = global.mWebView;
        shadowOf(view).getWebViewClient().onPageFinished(view, HOME);
        // OldEHCustNO only contains the name EHCustNO, and EHCustNO itself is empty. Neither may
        // be saved, and Global does not redirect, so LOGIN stays the last load.
        CookieManager.getInstance().setCookie("http://www.shop.example", "OldEHCustNO=C500");
        CookieManager.getInstance().setCookie("http://www.shop.example", "EHCustNO=");
        view.loadUrl(LOGIN);
        shadowOf(view).getWebViewClient().onPageStarted(view, LOGIN, null);
        assertFalse(context.getSharedPreferences("DG_CUSTID", 0).contains("DG_CUSTID"));
        assertEquals(LOGIN, loaded(global));
    }

    @Test
    public void jsAlertShowsTheMessageAndOkConfirms() {
        Global global = start("NULL");
        final boolean[] confirmed = {false};
        // The receiver records the result, and confirm() makes getResult true.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) { confirmed[0] = r.getResult(); }
        });
        // Returning true means Global shows the alert in its own dialog and will answer the
        // JsResult itself.
        assertTrue(shadowOf(global.mWebView).getWebChromeClient().onJsAlert(global.mWebView, HOME, "品牌特卖", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("品牌特卖", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler may be posted, so the looper is idled before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void progressShowsOnStartAndHidesOnFinish() {
        Global global = start("NULL");
        WebView view = global.mWebView;
        shadowOf(view).getWebViewClient().onPageStarted(view, HOME, null);
        assertEquals(View.VISIBLE, global.progressBar.getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, global.progressBar.getProgress());
        shadowOf(view).getWebViewClient().onPageFinished(view, HOME);
        assertEquals(View.INVISIBLE, global.progressBar.getVisibility());
    }

    @Test
    public void windowOpenOpensPopupWithTheNewWindowsUrl() {
        Global global = start("NULL");
        // The transport belongs to the parent WebView. onCreateWindow is expected to put a new
        // WebView into it. When that new WebView finishes its first page, Global must start Popup
        // with that page's URL.
        WebView.WebViewTransport transport = global.mWebView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(global.mWebView).getWebChromeClient().onCreateWindow(global.mWebView, false, true, message));
        WebView target = transport.getWebView();
        shadowOf(target).getWebViewClient().onPageFinished(target, "http://www.shop.example/GL/new.do");
        Intent popup = shadowOf(global).getNextStartedActivity();
        assertEquals(Popup.class.getName(), popup.getComponent().getClassName());
        assertEquals("http://www.shop.example/GL/new.do", popup.getStringExtra("url"));
    }

    @Test
    public void backGoesBackInTheWebViewElseAsksForASecondPress() {
        Global global = start("NULL");
        // Two history entries make canGoBack true, so the first press only goes back and shows no
        // toast.
        shadowOf(global.mWebView).pushEntryToHistory(HOME);
        shadowOf(global.mWebView).pushEntryToHistory(LOGIN);
        global.onBackPressed();
        assertEquals(1, shadowOf(global.mWebView).getGoBackInvocations());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // One entry is left after goBack, so this press cannot go back. It asks for a second press
        // and does not finish the activity.
        global.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次返回键"));
        assertFalse(global.isFinishing());
    }
}
