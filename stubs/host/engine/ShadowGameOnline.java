/*
 * Only records each jniNotify call, name first, in the shared list; callsOf returns copies without
 * the name, and state bytes are cloned when recorded.
 */
package engine;

import com.jalmelia.ix.iXOnline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine, which is not here: a Robolectric shadow of iXOnline's
 * native jniNotify* methods that records each call, name first, in the order the engine hears them.
 */
@Implements(iXOnline.class)
public class ShadowGameOnline {
    public static final List<Object[]> calls = new ArrayList<>();

    static synchronized void record(Object... call) {
        calls.add(call);
    }

    /** The calls made to the named method, oldest first. */
    public static synchronized List<Object[]> callsOf(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) found.add(Arrays.copyOfRange(call, 1, call.length));
        }
        return found;
    }

    @Implementation
    protected static void jniNotifyValue(int statusCode, int value) {
        record("jniNotifyValue", statusCode, value);
    }

    @Implementation
    protected static void jniNotifyScores(int n, int[] a, String[] b, int[] c) {
        record("jniNotifyScores", n, a, b, c);
    }

    @Implementation
    protected static void jniNotifyState(int id, byte[] b, int i, int j) {
        record("jniNotifyState", id, b.clone(), i, j);
    }

    @Implementation
    protected static void jniNotifyMessage(byte[] message) {
        record("jniNotifyMessage", (Object) message);
    }
}
