/*
 * An IntentService that handles a command sent in its "command" extra. For "nc", it either enables
 * the iXNetReceiver component directly when allowed is set, or starts a license check built from a
 * stored JUID and the device's ANDROID_ID. The worker thread then waits on the shared lock for up
 * to a minute; signalService wakes any thread waiting on it. After the wait, the receiver is
 * enabled when busy is false, and the process is killed if allowed is still false.
 */
package com.jalmelia.kiwanuka;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import unnamed.HashEncoder;
import unnamed.LicenseRequest;
import unnamed.LicenseChecker;
import unnamed.LicenseResultCallback;
import unnamed.ServerPolicy;

public class iXToolsService extends IntentService {

    /**
     * Read both to skip the license check and to decide whether the process is killed after the
     * wait.
     */
    public static boolean allowed = false;
    /**
     * The monitor shared by the waiting worker and signalWaiters; notifyAll must hold it.
     */
    public static Object lock = new Object();
    public static boolean busy = false;

    /**
     * Passed into every LicenseRequest, together with the package name, the encoded id and the JRI
     * value.
     */
    public static final byte[] salt = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };


    public iXToolsService() {
        super("iXToolsService");
    }


    @Override
    public void onHandleIntent(Intent intent) {
        // Intents must carry extras with a command; none are checked for null.
        String command = intent.getExtras().getString("command");

        if (busy) return;

        busy = false;

        if (command.equals("nc")) {
            if (allowed) {
                getPackageManager().setComponentEnabledSetting(new ComponentName(this, iXNetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                signalService( this );
            } else {

                SharedPreferences sharedPref = getSharedPreferences("iX", 0);
                // With no stored JUID, no license check runs and waiters are signalled instead;
                // JRI defaults to 1024 when absent.
                String juid = sharedPref.getString("JUID", "");
                int ri = sharedPref.getInt("JRI", 1024);

                if (!TextUtils.isEmpty(juid)) {
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The device's ANDROID_ID and the stored JUID are combined by
                    // HashEncoder.encode into the value sent with the request.
                    String encryptedString = HashEncoder.encode(deviceId, juid);

                    LicenseChecker checker = new LicenseChecker(this, new ServerPolicy(this, new LicenseRequest(salt, getPackageName(), encryptedString, ri)), "YOUR_LICENSE_PUBLIC_KEY" );
                    // The callback holds this service, so it can reach signalService or the shared
                    // flags when the check finishes.
                    checker.checkAccess(new LicenseResultCallback(this));
                } else {
                    signalService( this );
                }
            }
        } else {
            signalService( this );
        }


        // Wait up to a minute for the license check to finish
        synchronized (lock) {
            try {
                // An interrupt is swallowed and treated like a timeout, so the flow below runs
                // either way.
                lock.wait(60000);
            } catch (InterruptedException e) {
            }
        }

        if (!busy) {
            getPackageManager().setComponentEnabledSetting( new ComponentName(this, iXNetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        busy = false;

        // Runs after every command, not only "nc", so any intent handled while allowed is false
        // ends the process.
        if (!allowed)
            Process.killProcess(Process.myPid());
    }

    public static void signalService(iXToolsService service) {
        service.signalWaiters();
    }

    /**
     * Wakes every thread waiting on lock; the synchronized block is required, since notifyAll
     * throws without the monitor.
     */
    public final void signalWaiters() {
        synchronized(lock)
        {
            lock.notifyAll();
        }
    }
}
