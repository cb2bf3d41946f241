/*
 * Shows a web page in a WebView whose cookie state is kept in step with a customer id stored in
 * the "DG_CUSTID" preferences file. onCreate picks the start URL (the default DG_URL, or a pushed
 * "url" extra), then either sets the stored id as the EHCustNO cookie and registers it with
 * LoginPms, or removes session cookies when no id is stored. DGWebViewClient watches page loads:
 * on the member login page it calls login_process, which copies the EHCustNO cookie back into
 * preferences; on the site root or logout page it blanks the stored id. Phone, mail, market and
 * app-scheme links go to other apps, and button1 closes the screen.
 */
package com.lormevan.global;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.LoginPms;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Popup extends Activity implements Serializable, View.OnClickListener {
	/** Context */
	private transient Context mCon = null;
	/** Webview */
	WebView mWebView;
	/** Progress Bar */
	ProgressBar progressBar;
	/** Request URL */
	private String DG_URL = "http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn";

    @SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup);

		mCon = this;

	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker gTracker = application.getDefaultTracker();

		/** In case of Push Data, Request Parameter */
		Intent intentR = getIntent();
		// The extra replaces DG_URL only when it is present and is not the literal text "NULL",
		// which callers use to mean "no URL"; the analytics event is sent only in that case,
		// labelled with the URL.
		if(intentR.getStringExtra("url") != null){
			String intent_data = intentR.getStringExtra("url");
            if(!intent_data.equals("NULL")){
				DG_URL = intent_data;

                gTracker.send(new HitBuilders.EventBuilder().setCategory("ANDROID CN POPUP").setAction("EVENT").setLabel(intent_data).build());
            }
		}

		initialize();

		SharedPreferences DG_CUSTID;
		DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);

		// An empty string, the default when the key is missing or was blanked on logout, is
		// treated as "not logged in".
		final String DG_CUSTID_VALUE = DG_CUSTID.getString("DG_CUSTID","");
		final CookieManager cookieManager = CookieManager.getInstance();

		/** Set Cookie */
		if(!"".equals(DG_CUSTID_VALUE)){
            final JSONObject userData = new JSONObject();
            try {
                userData.put("custName", DG_CUSTID_VALUE);
            } catch(JSONException e) {
            }
			// The leading dot scopes the cookie to shop.example and its subdomains, so both the
			// www and m hosts receive EHCustNO.
			cookieManager.setCookie(".shop.example", "EHCustNO=" + DG_CUSTID_VALUE);
			cookieManager.setAcceptCookie(true);

			// Registers the same customer id with the push SDK, with custName in the JSON payload,
			// so pushes can be tied to this customer.
			new LoginPms(mCon).request(DG_CUSTID_VALUE, userData, new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                }
            });
		}
		else{
			// removeSessionCookies exists only from Lollipop on; older releases use the
			// synchronous removeSessionCookie.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				cookieManager.removeSessionCookies(null);
	        }else{
				cookieManager.removeSessionCookie();
	        }
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}

		mWebView = findViewById(R.id.webview);
		progressBar = findViewById(R.id.progress);

		mWebView.loadUrl(DG_URL);

		mWebView.setWebViewClient(new DGWebViewClient());
		mWebView.setWebChromeClient(new DGWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

		/** Hardware Render */
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = pInfo.versionCode;

		// Set User Agent
		String User_Agent = mWebView.getSettings().getUserAgentString();
		// The app version is appended so the site can recognise the app, e.g. version code 42
		// gives "<default agent> GlobalLormevan_42".
		User_Agent = User_Agent + " GlobalLormevan_" + versionCode;
		mWebView.getSettings().setUserAgentString(User_Agent);

		// Add Web Setting
		final WebSettings mWebViewSetting = mWebView.getSettings();
		mWebViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebViewSetting.setJavaScriptEnabled(true);
		mWebViewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebViewSetting.setBuiltInZoomControls(false);
		mWebViewSetting.setDomStorageEnabled(true);
		mWebViewSetting.setSupportMultipleWindows(true);

		/** Hardware Render */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else{
        	mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Button btn1 = findViewById(R.id.button1);
	    btn1.setOnClickListener(this);

	}

	/**
	 * New Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent() calls see it; onCreate is not run again, so
		// its "url" extra is not applied here.
		setIntent(intent);
	}

	/**
	 * Resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
     * Run Thread
     */
    private void initialize() {
        final Runnable init = new InitializationRunnable();
        new Thread(init).start();
    }

    /**
     * Initialize Thread
     */
    class InitializationRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    @Override
    public void onClick(View view) {

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker gTracker = application.getDefaultTracker();

        // Only button1 is handled: it logs the close event and finishes this activity, and any
        // other view id is ignored.
        switch (view.getId()) {
            case R.id.button1:
                gTracker.send(new HitBuilders.EventBuilder().setCategory("ANDROID CN SETTING BTN").setAction("BTN1").setLabel("POPUP CLOSE").build());
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * Login Process
     */
    public void login_process(){
        SharedPreferences DG_CUSTID;
		DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);
		final CookieManager cookieManager = CookieManager.getInstance();

		String cookie = cookieManager.getCookie("http://www.shop.example");
		if(cookie != null && cookie.split(";").length > 0){
			for (String temp: cookie.split(";")){
		    	// ".+" requires at least one character after '=', so an empty "EHCustNO=" entry is
		    	// skipped.
		    	if(temp.trim().matches("EHCustNO=.+")){
		    		String[] parts = temp.split("=", 2);
		    	    String CookieValue = parts[1];

				    SharedPreferences.Editor editor = DG_CUSTID.edit();
		    		editor.putString("DG_CUSTID", CookieValue);
		    		editor.apply();

	            	final JSONObject userData = new JSONObject();
	                try {
	                    userData.put("custName", CookieValue);
	                } catch (JSONException e) {
	                }

					cookieManager.setCookie(".shop.example", "EHCustNO=" + CookieValue);
					cookieManager.setAcceptCookie(true);

					new LoginPms(mCon).request(CookieValue, userData, new APIManager.APICallback() {
	                    @Override
	                    public void response(String code, JSONObject json) {

	                    }
	                });

		        	// Reloads the current DG_URL, which may still be a pushed URL, and then resets
		        	// it to the default main page so later reloads from login_process land there.
		        	mWebView.loadUrl(DG_URL);

			    	DG_URL = "http://www.shop.example/GL/dpa/mainGL.do?GoogleAPI=cn";
		       	}
		    }
		}
    }

	/**
	 * JS alert dialog and page progress
	 *
	 *
	 */
    public class DGWebChromeClient extends WebChromeClient{

		                @Override
		                public boolean onJsAlert(WebView view, String url, String message, final JsResult result ){
		                    // Replaces the browser alert with a native dialog that cannot be
		                    // cancelled; the page's script stays blocked until OK calls
		                    // result.confirm(), and returning true tells the WebView the alert was
		                    // handled here.
		                    new AlertDialog.Builder(view.getContext())

		                            .setTitle("알림창")
		                            .setMessage(message)
		                            .setPositiveButton(android.R.string.ok,
		                                    new AlertDialog.OnClickListener()
		                                    {
		                                        public void onClick(DialogInterface dialog, int which)
		                                        {
		                                            result.confirm();
		                                        }
		                                    })
		                            .setCancelable(false)
		                            .create()
		                            .show();

		                    return true;
		                }

		                /**
		                 * newProgress runs from 0 to 100 and is passed straight to the bar.
		                 */
		                public void onProgressChanged(WebView view, int newProgress) {
		                    progressBar.setProgress(newProgress);
		                }
		}

	/**
	 * Web View Client
	 *
	 *
	 */
	@SuppressWarnings("unused")
	public class DGWebViewClient extends WebViewClient {

		// Ssl Error: the default handling cancels the load
		@Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	         super.onReceivedSslError(view, handler, error);
	    }

		@TargetApi(Build.VERSION_CODES.N)
	    @SuppressWarnings("deprecation")
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Used on Nougat and later. Every URL returns true: tel, mailto, market, the APK
			// download and the globalcn/globalen schemes open via intents, and anything else is
			// loaded into mWebView explicitly.
			Uri uri = request.getUrl();
			String scheme = uri.getScheme();
            Intent i;

			if(scheme.startsWith("tel")){
        		i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
            	startActivity(i);
	   		}
	   		else if(scheme.startsWith("mailto")){
	   			i = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
	   			startActivity(i);
	   		}
	   		else if(scheme.startsWith("market") || uri.toString().equals("http://m.shop.example/html/download/app_cn.apk") || scheme.startsWith("globalcn") || scheme.startsWith("globalen")){
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                startActivity(i);
	   		}else{
	   			mWebView.loadUrl(uri.toString());
	   		}

	   		return true;
	    }

		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String request) {

			// Used before Nougat. Unlike the Nougat overload, other URLs return false, letting the
			// WebView load them itself, and the prefixes checked here include the colon.
			Intent i;
			boolean override = false;
			if(request.startsWith("tel:")){
        		i = new Intent(Intent.ACTION_DIAL, Uri.parse(request));
            	startActivity(i);
            	override = true;
	   		}
	   		else if(request.startsWith("mailto:")){
	   			i = new Intent(Intent.ACTION_SENDTO, Uri.parse(request));
	   			startActivity(i);
	   			override = true;
	   		}
	   		else if(request.startsWith("market:") || request.equals("http://m.shop.example/html/download/app_cn.apk") || request.startsWith("globalcn:") || request.startsWith("globalen:")){
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
                startActivity(i);
                override = true;
	   		}

	   		return override;
	    }

		// Page Loading Start
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		    // Shown on every page start and hidden again in onPageFinished.
		    progressBar.setVisibility(View.VISIBLE); /** Progress Bar */

		    // Matching uses view.getUrl() rather than the url argument, and the comparisons are
		    // exact, so any query string or different scheme fails to match.
		    String webURL = view.getUrl();

		    // The login page is checked here and again in onPageFinished, so login_process can run
		    // twice for one load and re-register the cookie each time.
		    if(webURL.equals("https://www.shop.example/GL/cob/memberLogin.do")){
		    	login_process();
		    }

		    // Reaching the site root or the logout URL blanks the stored id, so the next onCreate
		    // treats the user as logged out and clears session cookies.
		    if(webURL.equals("http://www.shop.example/GL/") || webURL.equals("http://www.shop.example/GL/cob/logout.do?GnbGroup=Logout&auto=out")){
		    	SharedPreferences DG_CUSTID;
		    	DG_CUSTID = getSharedPreferences("DG_CUSTID", MODE_PRIVATE);
		    	SharedPreferences.Editor editor = DG_CUSTID.edit();
            	editor.putString("DG_CUSTID", "");
                editor.apply();
            }
		}

		// Page Load Finish
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.INVISIBLE);

			String webURL = view.getUrl();
		    if(webURL.equals("https://www.shop.example/GL/cob/memberLogin.do")){
		    	login_process();
		    }
		}
	}

}
