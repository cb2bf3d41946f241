/*
 * Opens Setting from Global's settings button, after a full Splash start, and checks that a change
 * made there survives the next Splash run. It also checks that the close button finishes the
 * screen. Both switches start on because the first start stores them on.
 */
package com.lormevan.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.common.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest implements IPMSConsts {
    @Test
    public void vibrationSwitchedOffHoldsAcrossStartsAndCloseFinishes() {
        Global global = SplashTest.splashThenGlobal();
        global.findViewById(R.id.imageButton6).performClick();
        Intent intent = shadowOf(global).getNextStartedActivity();
        Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();

        assertTrue(((Switch) setting.findViewById(R.id.switchRing)).isChecked());
        Switch vibe = setting.findViewById(R.id.switchVibe);
        assertTrue(vibe.isChecked());
        // performClick toggles the switch off, and Setting's listener stores false in PMS.
        vibe.performClick();
        // the next start: Splash, which ends with PMS.clear()
        Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
        // The new Splash run did not set vibrate back on, so a user's choice outlasts later
        // starts.
        assertFalse(new Prefs(RuntimeEnvironment.getApplication()).getBoolean(PREF_VIBE));

        setting.findViewById(R.id.button1).performClick();
        assertTrue(setting.isFinishing());
    }
}
