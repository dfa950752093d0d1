/*
 * A Robolectric test that points HttpUtils at a local port where nothing listens, opens
 * MainActivity, and waits for the reload text that a failed request leaves on screen. tearDown
 * calls TestApp.backend() and then winds the activity down.
 */
package com.galnovel.fortunetarot.server;

import android.content.Intent;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.publicutils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Kept as a field so tearDown can pause, stop and destroy the same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        TestApp.backend();
        // The tabs' fragments are app-wide singletons: a main screen left open keeps them attached.
        main.pause().stop().destroy();
    }

    @Test
    public void aCallThatFailsReachesThePresentersErrorPath() throws Exception {
        // Port 0 picks a free port, and the socket is closed before the app runs, so connections
        // to it are refused and the app's calls take their failure path.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtils.sDomainName = "127.0.0.1:" + closed.getLocalPort();
        }
        Intent toExperts = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification_clicked_to_main", 1);
        main = Robolectric.buildActivity(MainActivity.class, toExperts).setup();

        String reload = main.get().getString(R.string.tarot_clickreload);
        TestApp.waitFor(() -> TestApp.texts(main.get().getWindow().getDecorView()).contains(reload));
    }
}
