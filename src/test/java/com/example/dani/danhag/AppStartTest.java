package com.example.dani.danhag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start in its host: takes the launcher activity from the manifest, starts it as the
 * system would, follows each activity that the app starts and prints the screen it ends on.
 * README: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Controller of the screen open right now, null when none; leave() pauses it before the next
     * screen starts.
     */
    private static ActivityController<? extends Activity> shown;

    /** Starts the launcher activity, follows the started activities, returns the last one. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so the test starts whatever activity
        // the manifest marks as launcher.
        return begin(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates Picasso's provider as the system would, then starts the intent's activity and follows. */
    static Activity begin(Intent intent) {
        // Forgets, without pausing it, a screen kept in this static field by an earlier test.
        shown = null;
        // Picasso takes its context from this provider, so it has to exist before the first screen
        // loads a picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return follow(start(intent));
    }

    /** Builds the activity that the intent names; the system pauses the open screen first. */
    static Activity start(Intent intent) {
        // Leaving first matches the system's order: the old screen pauses before the new one is
        // created.
        leave();
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup();
            return shown.get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The open screen is left: paused and stopped, and destroyed when it finished. */
    static void leave() {
        if (shown != null) {
            shown.pause().stop();
            // Only finishing screens are destroyed; the others stay stopped, as in a back stack.
            if (shown.get().isFinishing()) shown.destroy();
            shown = null;
        }
    }

    /** Follows each activity that the app starts; returns the one that stays open. */
    static Activity follow(Activity activity) {
        Intent next;
        // Each call takes one intent off the queue, and activities started by a followed screen
        // are followed too. The loop ends only when a screen starts nothing, so a screen that
        // always starts another never returns.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        // With no dialog shown yet this throws a NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherOpensPrivacyScreen() {
        Activity screen = launch();
        StringBuilder out = new StringBuilder(screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.print(out);
        // The screen's texts are printed before the check, so they show even when it fails.
        assertEquals(DatenschutzActivity.class, screen.getClass());
    }
}
