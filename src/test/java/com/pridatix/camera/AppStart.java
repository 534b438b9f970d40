/*
 * Runs the app's launch path under Robolectric and prints what each screen shows. start() takes
 * StartActivity through its full lifecycle and prints its view tree, then polls the main looper
 * until the application records a started activity, builds that activity from the recorded intent
 * and prints it too. The activity overload of print finds the content root, and the view overload
 * walks it depth first, skipping invisible views together with their children and indenting two
 * more spaces per level.
 */
package com.pridatix.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (README: the start command): launches StartActivity as the
 * launcher does, follows it to the activity it opens and prints what each shows. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        Intent next = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), so an activity started from a task
        // posted later to the main looper is still caught; idling runs those tasks before each
        // check.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("StartActivity opened nothing");
            return;
        }
        // The intent holds the class only as a name; asSubclass throws ClassCastException if it
        // isn't an Activity, and passing the intent lets the new activity read its extras.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(cls, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids (top byte 0x7f) are looked up by name; any other id prints none,
        // e.g. NO_ID, -1, whose unsigned top byte is 0xff.
        String id = view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
