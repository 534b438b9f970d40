/*
 * Checks StartActivity under Robolectric. The first test lets the activity run its own start-up
 * from create to resume, then polls until it hands off to MainActivity and checks the finished
 * activity, its preferences and its ad manager. The second calls loadAd directly, once with no
 * consent holder and once after a failed consent update delivered through PrefsAnimHolder.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start screen, through the consent and ads stand-ins, to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshUserData() {
        // The holders are per process; each test has a new application and preference files.
        PrefsAnimHolder.secondary = null;
    }

    @Test
    public void firstStartStoresBuildAndOpensMain() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
        StartActivity start = controller.get();
        // The animation must already be set after create alone, before start or resume.
        assertNotNull(start.imageView.getAnimation());
        controller.start().resume();
        Intent next = null;
        // Up to 400 passes of 25 ms, about 10 s: the hand-off waits on work posted back from other
        // threads, so each pass sleeps and then runs whatever reached the main looper.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull("StartActivity opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Handing off to MainActivity finishes the start screen and clears its animation.
        assertTrue(start.isFinishing());
        assertNull(start.imageView.getAnimation());
        Context context = RuntimeEnvironment.getApplication();
        // With -1 as the default, a missing origBuild key fails the check.
        assertEquals(121, context.getSharedPreferences("userdata", Context.MODE_PRIVATE).getInt("origBuild", -1));
        // The consent answer (no form required) lets ads be asked for; the ads stand-in had none.
        assertNotNull(start.adManager);
        assertNull(start.adManager.rewardedAd);
    }

    @Test
    public void loadAdWithoutConsentStateOrAfterConsentErrorOpensMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        Object consent = start.defaultUserData.holder;
        // No consent information: no ad manager, so the main screen opens at once.
        start.defaultUserData.holder = null;
        start.adManager = null;
        // Nothing idles the looper before the check, so loadAd must start MainActivity at once.
        start.loadAd();
        assertNull(start.adManager);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // A failed consent update reaches loadAd through the failure listener as well.
        start.defaultUserData.holder = consent;
        // A new PrefsAnimHolder on the same activity receives the form error directly, as a
        // failure listener would.
        new PrefsAnimHolder(start).f(new A1.b_2(1, "offline"));
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
