/*
 * Wraps the shop's mobile site in one WebView inside an activity, with a native bottom button bar,
 * push and deep-link entry points, and PMS device registration. onCreate requests runtime
 * permissions, starts the PMS certificate chain, picks the start URL from a push extra or a
 * deep-link query, restores or clears the customer cookie, and then configures and loads the
 * WebView. DGWebViewClient sends tel, mailto, market and app-scheme links to other apps and calls
 * login_process when the login page loads. login_process copies the customer-number cookie into
 * the "DG_CUSTID" preference and registers it with PMS, and onCreate reads that preference on the
 * next launch. DGWebChromeClient turns pop-up windows into a Popup activity, and
 * BackPressCloseSystem needs two back presses within two seconds to quit.
 */
package com.lormevan.global;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lormevan.global.PMS.IPMSConts;
import com.pms.sdk.IPMSConsts;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.DeviceCert;
import com.pms.sdk.api.request.LoginPms;
import com.pms.sdk.api.request.NewMsg;
import com.pms.sdk.api.request.SetConfig;
import com.pms.sdk.common.util.Prefs;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Global extends AppCompatActivity implements Serializable,View.OnClickListener ,IPMSConts ,IPMSConsts{

    /**
     * Request code that onRequestPermissionsResult matches; as a final int with a constant
     * initializer it is a compile-time constant, which the switch needs for its case label.
     */
    private final int REQUEST_PERMISSION = 0;
    /**
     * Set to 1 in onCreate when shouldShowRequestPermissionRationale returned false for the group,
     * which happens both on the first ask and after a permanent denial. onRequestPermissionsResult
     * shows a granted or denied toast only for groups that are still 0.
     */
    private int REQUEST_PERMISSION1 = 0;
    private int REQUEST_PERMISSION2 = 0;
    private int REQUEST_PERMISSION3 = 0;
    /**
     * Keeps the first-run login_process call in onPageFinished to once per activity instance.
     */
    private int First_webview = 0;
    WebView mWebView;
    ProgressBar progressBar;
    /**
     * Marked transient because the activity implements Serializable, so Java serialization skips
     * the context and the preferences wrapper.
     */
    private transient Context mCon 			= null;
    private transient Prefs mPrefs			= null;
    /**
     * Dismissed and reset to null by the PMS callbacks when the registration chain ends, whether
     * it succeeds or fails.
     */
    private Dialog mDialog 				= null;
    private BackPressCloseSystem backPressCloseSystem;
    /**
     * Start URL. A valid push msgCode or a deep-link name query replaces it before the first load,
     * and login_process loads it again and then resets it to the home page.
     */
    private String DG_URL = "http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonguy);

        // Runtime permissions exist only from API 23; on older platforms the manifest grants apply
        // and this block is skipped.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_CONTACTS)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.GET_ACCOUNTS)== PackageManager.PERMISSION_GRANTED){
                // all permissions already granted, nothing to request
            }
            else{
                // The rationale check is true only after an earlier denial without "don't ask
                // again". In that case a toast explains why storage access is needed; otherwise
                // the group's flag becomes 1.
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(Global.this, "保存权限是上传文件时所要的权限。", Toast.LENGTH_SHORT).show();
                }
                else{
                    REQUEST_PERMISSION1=1;
                }
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)){
                    Toast.makeText(Global.this, "通话权限是在APP内部点击电话号码时直接连接通话的权限。", Toast.LENGTH_SHORT).show();
                }
                else{
                    REQUEST_PERMISSION2=1;
                }
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)
                        ||shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)){
                    Toast.makeText(Global.this, "通讯录权限是在APP里存储号码时所需的权限。", Toast.LENGTH_SHORT).show();
                }
                else{
                    REQUEST_PERMISSION3=1;
                }
                // All seven permissions are requested in one call, including any already granted,
                // and the answer comes back to onRequestPermissionsResult with REQUEST_PERMISSION.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS,
                                Manifest.permission.GET_ACCOUNTS},
                        REQUEST_PERMISSION);
            }
        }

        // mCon and mPrefs are set here, before the posted runnable and its nested callbacks
        // dereference them.
        mCon = this;
        mPrefs = new Prefs(mCon);
        // Posting to a new Handler on the main looper defers the PMS calls until after onCreate
        // returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // DeviceCert must succeed with code "000" before NewMsg is requested. Any other
                // code ends the chain at once and only clears the dialog.
                new DeviceCert(mCon).request(null, new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject json) {
                        if("000".equals(code)){

                            String type = "P";
                            String msgid = "-1";
                            new NewMsg(mCon).request(type, msgid, "-1", "1", "10", new APIManager.APICallback() {
                                @Override
                                public void response(String code, JSONObject json) {
                                    if("000".equals(code)){
                                        // On NewMsg success, SetConfig is sent with a null
                                        // callback so its result is not observed, and "app_first"
                                        // is stored as true in the PMS preferences.
                                        new SetConfig(mCon).request("N","Y", null);
                                        mPrefs.putBoolean("app_first", true);
                                    }
                                    if(mDialog != null){
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }

                                }
                            });


                        } else {
                            if(mDialog != null){
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    }
                });
            }
        });

//        웹뷰 첫 실행 Code
        Tracker gTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();

        Intent intentR = getIntent();
        if( intentR.getStringExtra("msgCode") != null){
            String intent_data = intentR.getStringExtra("msgCode");
            if(!intent_data.equals("NULL") && isShopUrl(intent_data)){
                DG_URL = intent_data;
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN PUSH")
                        .setAction("EVENT")
                        .setLabel(intent_data)
                        .build());
            }
        }

        initialize();
        // A deep link with a "name" query overrides any push URL. The value is percent-encoded, so
        // "a b&c" becomes "a%20b%26c" and cannot add extra query parameters.
        if( intentR.getData() != null) {
            Uri uri = intentR.getData();
            if( uri.getQueryParameter("name") != null) {
                String str = uri.getQueryParameter("name");
                DG_URL = "http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn&name="+Uri.encode(str);
            }
        }

        gTracker.setScreenName("Android_CN");
        gTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // "DG_CUSTID" holds the customer number that login_process saves, and an empty string
        // means logged out. When it is set, the EHCustNO cookie is put on the shop domain before
        // the first load. When it is empty, session cookies are removed instead.
        SharedPreferences DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);
        String DG_CUSTID_VALUE = DG_CUSTID.getString("DG_CUSTID","");
        CookieManager cookieManager = CookieManager.getInstance();

        if(!"".equals(DG_CUSTID_VALUE)) {
            JSONObject userData = new JSONObject();
            try {
                userData.put("custName", DG_CUSTID_VALUE);
            } catch (JSONException ex) {
            }
            cookieManager.setCookie(".shop.example", "EHCustNO=" + DG_CUSTID_VALUE);
            cookieManager.setAcceptCookie(true);
        }else {
            // removeSessionCookies exists from API 21 and takes an optional callback; older
            // platforms use the deprecated synchronous removeSessionCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.removeSessionCookies(null);
            }
            else{
                cookieManager.removeSessionCookie();
            }

            try {
                Thread.sleep(500l);
            }catch(Exception e) {
            }
        }

        mWebView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        mWebView.loadUrl(DG_URL);
        mWebView.setWebViewClient(new DGWebViewClient());
        mWebView.setWebChromeClient(new DGWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The package version code is appended to the WebView's default user agent; for example,
        // version 42 adds " GlobalLormevan_42" to the end of the string.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int versionCode = pInfo.versionCode;
        String User_Agent = mWebView.getSettings().getUserAgentString();
        User_Agent = User_Agent + " GlobalLormevan_" + versionCode;
        mWebView.getSettings().setUserAgentString( User_Agent );

        WebSettings mWebViewSetting = mWebView.getSettings();
        // LOAD_NO_CACHE sends every load to the network. Multiple-window support, together with
        // letting JavaScript open windows, is what routes window.open calls into
        // DGWebChromeClient.onCreateWindow.
        mWebViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewSetting.setJavaScriptEnabled(true);
        mWebViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebViewSetting.setBuiltInZoomControls(false);
        mWebViewSetting.setDomStorageEnabled(true);
        mWebViewSetting.setSupportMultipleWindows(true);
        // Replaces the hardware layer set above with a software layer on platforms older than
        // KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }else{
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // All six bottom buttons share this activity as their listener, and onClick tells them
        // apart by view id.
        ImageButton btn1 = findViewById(R.id.imageButton1);
        btn1.setOnClickListener(this);
        ImageButton btn2 = findViewById(R.id.imageButton2);
        btn2.setOnClickListener(this);
        ImageButton btn3 = findViewById(R.id.imageButton3);
        btn3.setOnClickListener(this);
        ImageButton btn4 = findViewById(R.id.imageButton4);
        btn4.setOnClickListener(this);
        ImageButton btn5 = findViewById(R.id.imageButton5);
        btn5.setOnClickListener(this);
        ImageButton btn6 = findViewById(R.id.imageButton6);
        btn6.setOnClickListener(this);

        backPressCloseSystem=new BackPressCloseSystem(this);
    }

    /**
     * grantResults is ignored and each permission is queried again. A group counts as allowed when
     * any one of its permissions is granted, so storage read granted with write denied still shows
     * the "allowed" toast.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                if(REQUEST_PERMISSION1==0){
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "已允许获取保存权限。", Toast.LENGTH_SHORT).show();}
                    else{
                        Toast.makeText(this, "已拒绝获取保存权限。", Toast.LENGTH_SHORT).show();
                    }
                }

                if(REQUEST_PERMISSION2==0){
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "已允许获取通话权。", Toast.LENGTH_SHORT).show();}
                    else{
                        Toast.makeText(this, "已拒绝获取通话权限。", Toast.LENGTH_SHORT).show();
                    }
                }

                if (REQUEST_PERMISSION3==0){
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "已允许获取通讯录权。", Toast.LENGTH_SHORT).show();}
                    else{
                        Toast.makeText(this, "已拒绝获取通讯录权限。", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            break;
            default:
                break;
        }
    }

    /**
     * Back steps through WebView history first; only when there is no history does the two-press
     * exit logic run.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            backPressCloseSystem.onBackPressed();
    }

    /**
     * Passing true also deletes the WebView's on-disk cache files, not just the in-memory cache.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        mWebView.clearCache(true);
    }

    /**
     * Handles a push that arrives while this activity instance is reused. setIntent makes
     * getIntent return the new intent, and the URL is loaded directly without changing DG_URL or
     * sending an analytics event.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String intent_data = intent.getStringExtra("msgCode");
        if(intent_data != null && !intent_data.equals("NULL") && isShopUrl(intent_data)){
            mWebView.loadUrl(intent_data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initialize() {
        InitializationRunnable init = new InitializationRunnable();
        new Thread(init).start();
    }

    private boolean isShopUrl(String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null || uri.getUserInfo() != null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    class InitializationRunnable implements Runnable {

        @Override
        public void run() {
        }

    }

    /**
     * Every button first sends an analytics event in the "ANDROID CN BOTTOM BTN" category and then
     * acts. Button 2 only steps back when history exists, and button 6 opens the Setting activity
     * instead of loading a page.
     */
    @Override
    public void onClick(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker gTracker = application.getDefaultTracker();
        switch (view.getId()) {
            case R.id.imageButton1:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN1")
                        .setLabel("HOME")
                        .build());
                mWebView.loadUrl("http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn");
                break;

            case R.id.imageButton2:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN2")
                        .setLabel("BACK")
                        .build());
                if (mWebView.canGoBack())
                    mWebView.goBack();

                break;

            case R.id.imageButton3:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN3")
                        .setLabel("TOP BRAND")
                        .build());
                mWebView.loadUrl("http://www.shop.example/GL/dpa/searchSpexSectItem.do?GoogleAPI=cn&sectId=1412152");
                break;

            case R.id.imageButton4:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN4")
                        .setLabel("CART")
                        .build());
                mWebView.loadUrl("https://www.shop.example/GL/odb/basktList.do?GoogleAPI=cn&GnbGroup=Basket");
                break;

            case R.id.imageButton5:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN5")
                        .setLabel("MYPAGE")
                        .build());
                mWebView.loadUrl("https://www.shop.example/GL/mpf/selectMyPageMain.do?GnbGroup=MyPage&GoogleAPI=cn");
                break;

            case R.id.imageButton6:
                gTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ANDROID CN BOTTOM BTN")
                        .setAction("BTN6")
                        .setLabel("SETTING")
                        .build());
                Intent mainIntent = new Intent(this, Setting.class);
                startActivity(mainIntent);
                break;

            default:
                break;
        }

    }

    // Stores the customer number from the login cookie and registers it with PMS.
    public void login_process() {
        SharedPreferences DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie("http://www.shop.example");
        // A cookie string like "a=1; EHCustNO=123" splits into parts with leading spaces, so each
        // part is trimmed for the regex. ".+" needs a non-empty value, so a bare "EHCustNO=" is
        // skipped.
        if(cookie != null && cookie.split(";").length > 0){
            String[] temp = cookie.split(";");

            for (String cookiePart:temp) {
                if(cookiePart.trim().matches("EHCustNO=.+") ) {
                    // Splitting the untrimmed part with limit 2 keeps any '=' inside the value: "
                    // EHCustNO=a=b" yields "a=b".
                    String[] keyValue = cookiePart.split("=", 2);
                    String CookieValue = keyValue[1];
                    SharedPreferences.Editor editor = DG_CUSTID.edit();
                    editor.putString("DG_CUSTID", CookieValue);
                    editor.apply();
                    JSONObject userData = new JSONObject();
                    try {
                        userData.put("custName", CookieValue);
                    } catch (JSONException ex) {
                    }
                    // Copies the customer number onto the parent-domain cookie so that every shop
                    // subdomain receives it.
                    cookieManager.setCookie(".shop.example", "EHCustNO=" + CookieValue);
                    cookieManager.setAcceptCookie(true);
                    // The PMS login result is not examined; the empty callback ignores both the
                    // code and the JSON.
                    new LoginPms(mCon).request(CookieValue, userData, new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject json) {

                        }
                    });
                    // Loads the pending push or deep-link target once after login, then resets
                    // DG_URL so later logins load the home page.
                    mWebView.loadUrl(DG_URL);
                    DG_URL="http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn";
                }
            }
        }
    }

    public class DGWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // default handling cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Used from API 24. Every branch returns true, so the WebView never navigates on its
            // own; other URLs are loaded by calling loadUrl explicitly. Matching is by scheme
            // prefix, so a scheme such as "telprompt" also takes the dial branch.
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            if (scheme.startsWith("tel")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
                startActivity(i);

            } else if (scheme.startsWith("mailto")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                startActivity(i);

            } else if(scheme.startsWith("market") ||
                      uri.toString().equals("http://m.shop.example/html/download/app_cn.apk") ||
                      scheme.startsWith("globalcn") ||
                      scheme.startsWith("globalen")) {

                // Market links, the exact .apk download URL and the two app schemes are all handed
                // to the system with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                startActivity(i);
            } else {
                mWebView.loadUrl(uri.toString());
            }

            return true;
        }

        /**
         * String variant used by platforms below API 24. Here the prefixes include the colon, and
         * returning false lets the WebView load every other URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            if (request.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(request));
                startActivity(i);
                return true;

            } else if (request.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(request));
                startActivity(i);
                return true;

            } else if (request.startsWith("market:") ||
                       request.equals("http://m.shop.example/html/download/app_cn.apk") ||
                       request.startsWith("globalcn:") ||
                       request.startsWith("globalen:")) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
                startActivity(i);
                return true;
            }

            return false;

        }

        /**
         * Compares view.getUrl() by exact string, so a login or logout URL with any extra query or
         * trailing text does not match. The login page triggers login_process here and again in
         * onPageFinished.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            String webURL = view.getUrl();
            if( webURL.equals("https://www.shop.example/GL/cob/memberLogin.do")) {
                login_process();
            }
            // Reaching the site root or the logout URL empties "DG_CUSTID", so the next onCreate
            // clears session cookies instead of restoring the customer cookie.
            if( webURL.equals("http://www.shop.example/GL/") || webURL.equals("http://www.shop.example/GL/cob/logout.do?GnbGroup=Logout&auto=out")) {
                SharedPreferences DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);
                SharedPreferences.Editor editor = DG_CUSTID.edit();
                editor.putString("DG_CUSTID", "");
                editor.apply();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
            if( view.getUrl().equals("https://www.shop.example/GL/cob/memberLogin.do")) {
                login_process();
            }
            // The first finished page ever finds "FALSE" and stores "TRUE". From then on, the
            // first finished page in each activity instance, including the next page in this same
            // instance, runs login_process once.
            SharedPreferences DG_FIRST = getSharedPreferences("DG_FIRST", MODE_PRIVATE);
            if ( First_webview == 0 && "TRUE".equals(DG_FIRST.getString("DG_FIRST","FALSE"))) {
                First_webview = 1;
                login_process();
            } else if ("FALSE".equals(DG_FIRST.getString("DG_FIRST","FALSE"))) {
                SharedPreferences.Editor editor = DG_FIRST.edit();
                editor.putString("DG_FIRST", "TRUE");
                editor.apply();
            }
        }
    }

    public class DGWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is shown as a native dialog that cannot be cancelled. result.confirm()
            // must be called, because the page's JavaScript stays blocked until the JsResult is
            // answered.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("알림창")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The new WebView is never added to the layout; it only receives the window's load.
            // Handing it over through the transport and sendToTarget completes the window
            // creation, and each page it finishes, redirects included, starts a Popup activity
            // with that URL.
            WebView targetWebView = new WebView(Global.this);
            targetWebView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Intent mainIntent = new Intent(Global.this, Popup.class);
                    mainIntent.putExtra("url", url);
                    startActivity(mainIntent);
                }

            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(targetWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress){
            // WebView reports progress from 0 to 100, which drives the bar shown in onPageStarted
            // and hidden in onPageFinished.
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Two back presses within two seconds exit. backKeyPressedTime starts at 0, so the first press
     * always counts as "after". For example, a press at t=10000 stores the time and shows a toast;
     * a press at 11500 is within 12000 and shuts down, while one at 12500 starts a new window.
     */
    public class BackPressCloseSystem {
        private long backKeyPressedTime = 0;
        private Toast toast;

        private Activity activity;

        public BackPressCloseSystem(Activity context) {
            this.activity = context;
        }

        public void onBackPressed() {
            if (isAfter2Seconds()) {
                backKeyPressedTime = System.currentTimeMillis();
                toast = Toast.makeText(activity, "再按一次返回键退出手机淘宝", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // The two checks are exact complements, so this branch runs only when a press falls
            // inside a window that an earlier press opened, which means toast has already been
            // assigned.
            if (isBefore2Seconds()) {
                programShutdown();
                toast.cancel();
            }
        }

        private Boolean isAfter2Seconds() {
            return System.currentTimeMillis() > backKeyPressedTime + 2000;
        }

        private Boolean isBefore2Seconds() {
            return System.currentTimeMillis() <= backKeyPressedTime + 2000;
        }
        /**
         * Moves the task back and finishes the activity, then ends the whole process with
         * killProcess and System.exit.
         */
        private void programShutdown() {
            activity.moveTaskToBack(true);
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
