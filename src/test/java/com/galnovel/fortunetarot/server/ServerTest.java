package com.galnovel.fortunetarot.server;

import android.content.Intent;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        TestApp.backend();
        // The tabs' fragments are app-wide singletons: a main screen left open keeps them attached.
        main.pause().stop().destroy();
    }

    @Test
    public void theMainScreenFetchesTheBaseConfigForBothItsReaders() {
        TestApp.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup();

        String stored = TestApp.waitFor(() -> {
            String config = SPUtil.get(RuntimeEnvironment.getApplication(), "BaseConfig", "").toString();
            return config.isEmpty() ? null : config;
        });
        BaseConfigEntity app = JsonUtils.jsonStringToEntity(stored, BaseConfigEntity.class);
        com.galnovel.buy.BaseConfigEntity buy = com.galnovel.buy.JsonUtils.jsonStringToEntity(stored, com.galnovel.buy.BaseConfigEntity.class);
        assertFalse(app.getExperttypes().isEmpty());
        assertFalse(app.getCeceitems().isEmpty());
        assertFalse(buy.getBuyitems().isEmpty());
        assertEquals(0, app.getIsyongjiu());
    }

    @Test
    public void aCallThatFailsReachesThePresentersErrorPath() throws Exception {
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
