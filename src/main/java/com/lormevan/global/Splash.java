package com.lormevan.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lormevan.global.PMS.IPMSConts;
import com.pms.sdk.PMS;
import com.pms.sdk.PMSPopup;
import com.pms.sdk.common.util.PMSPopupUtil;
import com.pms.sdk.common.util.Prefs;

import java.io.Serializable;

public class Splash extends Activity implements Serializable, IPMSConts {

	LinearLayout linearLayout;
    private transient Context mCon = null;
    /** Prefs Object */
    private transient Prefs mPrefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // App Data
        mCon = this;
        mPrefs = new Prefs(mCon);


        /** PMS 객체생성
         *  Create PMS Object
         */
        mPms = PMS.getInstance(mCon);

        /**  Push Settings
         */
        mPms.setPopupSetting(true, mCon.getString(R.string.app_name));
        /**  notification 수신시 Popup 출력
         */
        mPms.setPopupNoti(true);

        /** Settings
         *  Applied on first run only
         */
        if(!mPrefs.getBoolean("app_first")) {

            /**  Push 수신시 Ring 적용
             * Apply Ring for push
             */
        	mPms.setRingMode(true);

            /** Push 수신시 Vibe 적용
             * Apply Vibration for push
             */
        	mPms.setVibeMode(true);

            /** 일반Push 수신시 Popup 사용 안 함
             * General push popup off
             */
        	mPms.setIsPopupActivity(false);

            /** 일반 Push 수신시 true일 경우 알림창형태로 출력, false일 경우 in-app 출력
             */
       		mPms.setNotiOrPopup(false);

        }

        // Popup App
        mPmsPopup = PMS.getPopUpInstance();
        /** 공통으로 사용되는 textPopup, richPopup 의 버튼값 등의 설정값입니다.
         * Configuration values such as button value of textPopup, richPopup used in common
         */
            /** Bottom Text Area View On */
            mPmsPopup.setBottomTextViewFlag(true);
            /** Bottom Text Button Count */
            mPmsPopup.setBottomTextBtnCount(2);
            /** Bottom Rich Button Count */
            mPmsPopup.setBottomRichBtnCount(1);
            /** Bottom Button Background Color rgba(224, 224, 224, 255) */
            mPmsPopup.setBottomBackColor(224, 224, 224, 255);
            /** Bottom Button Text Name */
            mPmsPopup.setBottomBtnTextName(getString(R.string.btn_close),getString(R.string.btn_more));
            /** Set & Bottom Button Listener */
            mPmsPopup.setTextBottomBtnClickListener(btnEvent1, btnEvent2);
            mPmsPopup.setRichBottomBtnClickListener(btnEvent1);
            /** rich link Touch Listener */
            mPmsPopup.setRichLinkTouchListener(touchEvent);

        /** 위의 설정값을 통해 PMS팝업을 출력 we have to execute commit() to make configured popup popup */
        mPmsPopup.commit();

        /** Go to the Main */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	
				Intent mainIntent = new Intent(Splash.this, Global.class);
				mainIntent.putExtra("msgCode","NULL");
                startActivity(mainIntent);
                finish();
            }
        }, 1000);

        linearLayout = findViewById(R.id.linearlayoutSplash);
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }
    
    private transient PMS mPms = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**  Release PMS */
        PMS.clear();
    }

    
    
    /**
    * PMS Configurations for Popup ( text, rich )    
    */
    private PMSPopup mPmsPopup = null;
    
    /**
        * left button event
        */
    private final PMSPopupUtil.btnEventListener btnEvent1 = new PMSPopupUtil.btnEventListener() {
        /**
          * UID
          */
        private static final long serialVersionUID = 1L;
 
        @Override
        public void onClick() {
            mPmsPopup.getActivity().finish();
        }
    };
 
    /**
        * right button event
        */
    private final PMSPopupUtil.btnEventListener btnEvent2 = new PMSPopupUtil.btnEventListener() {
        /**
          * UID
          */
        private static final long serialVersionUID = 1L;
 
        @Override
        public void onClick() {
            mPmsPopup.startNotiReceiver();
        }
    };
    
    /**
        * rich link event
        */
    private final PMSPopupUtil.touchEventListener touchEvent = new PMSPopupUtil.touchEventListener() {
        /**
          * UID
          */
        private static final long serialVersionUID = 1L;
 
        @Override
        public void onTouch() {
            mPmsPopup.startClickEvent();
            mPmsPopup.startNotiReceiver();
        }
    };
 }
