/*
 * Checks the home screen: its three buttons start the camera and the two gallery modes, the popup
 * menu's items show the about dialog, run the consent check and open the policy link, and an
 * in-app review is asked for once something has been saved. Each test works on a freshly built
 * MainActivity and reads what it started through the shadow's queue of started activities.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The home screen's buttons, its popup menu and the review flow. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // PrefsAnimHolder.secondary is static and survives between tests, so it is cleared before
        // the activity is built.
        PrefsAnimHolder.secondary = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private void menu(int itemId) {
        click(R.id.menuButton);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called with the real menu item, as a tap in the popup would do, and the
        // looper is idled so work the item posts runs before the test checks it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonsOpenCameraAndGalleries() {
        assertEquals(CamActivity.class.getName(), click(R.id.cameraButton).getComponent().getClassName());
        Intent photos = click(R.id.photoButton);
        assertEquals(GalleryActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(0, photos.getIntExtra("mediaType", -1));
        Intent videos = click(R.id.videoButton);
        assertEquals(GalleryActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(1, videos.getIntExtra("mediaType", -1));
    }

    @Test
    public void menuShowsAboutConsentAnswerAndPolicy() {
        menu(R.id.about);
        main.getFragmentManager().executePendingTransactions();
        assertNotNull(main.getFragmentManager().findFragmentByTag("dlgAbout"));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.full_description), shadowOf(about).getMessage().toString());

        // No consent form is available: the listener is told code 1.
        menu(R.id.privacy_options);
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConsentUsm")) {
            // A ConsentUsm log line starting with that code is the only trace the listener leaves
            // here.
            told |= item.msg.startsWith("privacy options: 1 ");
        }
        assertTrue(told);

        menu(R.id.privacy_policy);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_url)), view.getData());
    }

    @Test
    public void reviewIsRequestedOnceMediaWasSaved() {
        // The count is raised through the first activity and read by the second, so it outlives
        // the instance that raised it.
        main.userData.incrementSaveCount();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity second = controller.get();
        // The fake manager must be in place before start and resume, since the review info is
        // already present after the first resume.
        second.reviewManager = new FakeReviewManager(second);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(second.reviewInfo);
        // A second resume launches the flow with the stored info and drops it; the fake starts no
        // activity.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // launched once with it
        assertNull(second.reviewInfo);
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
