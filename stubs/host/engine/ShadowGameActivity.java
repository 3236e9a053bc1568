/*
 * Only records each NotifyOption call, in ShadowGameOnline.calls.
 */
package engine;

import com.jalmelia.ix.iXActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native game engine, which is not here: a Robolectric shadow of iXActivity's
 * native NotifyOption, recorded with the engine's other calls in ShadowGameOnline.calls.
 */
@Implements(iXActivity.class)
public class ShadowGameActivity extends ShadowActivity {
    @Implementation
    protected static void NotifyOption(int option, int value) {
        ShadowGameOnline.record("NotifyOption", option, value);
    }
}
