/*
 * Starts the game under Robolectric the way the host does. The activity is built through create,
 * start and resume, and then the native side's Init(0) is called. The main looper is drained, and
 * the activity, its content view and the online state are printed.
 */
package com.jalmelia.kiwanuka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalmelia.ix.iXActivity;
import com.jalmelia.ix.iXOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part (Android creates and resumes iX, then the native game calls
 * iXOnline.Init(0)) and prints what the app shows. Run: mvn -B -q test -Dtest=StartIX
 */
@RunWith(RobolectricTestRunner.class)
public class StartIX {
    @Test
    public void start() {
        iX game = Robolectric.buildActivity(iX.class).setup().get();
        iXOnline.Init(0);
        // Runs whatever creation and Init left queued on the main looper, so the printed state
        // already includes it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity: " + game.getClass().getName() + ", resumed: " + !game.isFinishing());
        System.out.println("view: " + iXActivity.contentView.getClass().getSimpleName()
                + ", shown: " + (game.findViewById(android.R.id.content) != null));
        System.out.println("online available: " + iXOnline.IsAvailable() + ", signed in: " + iXOnline.IsInUse());
    }
}
