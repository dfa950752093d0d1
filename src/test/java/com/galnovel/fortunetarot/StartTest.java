/*
 * Checks both answers to the privacy prompt shown when LogoActivity starts. Accepting must queue
 * an intent for MainActivity, store the "isuserbook" preference as true and lead to a main screen
 * with the expected text. Declining must finish LogoActivity without starting any activity. Each
 * test builds its own LogoActivity and finds the prompt as the latest dialog.
 */
package com.galnovel.fortunetarot;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galnovel.fortunetarot.controller.LogoActivity;
import com.galnovel.fortunetarot.controller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Run for its side effects: the app's server setting points at the local Backend, and tabs
        // a previous test left attached are removed.
        TestApp.backend();
    }

    @Test
    public void acceptingThePrivacyPromptGoesOnToTheMainScreen() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.confirm).performClick();

        Intent started = TestApp.nextStarted(logo.get());
        // Only the target class is compared; the intent's extras are not checked here.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default of false means a missing key fails the check, so only an explicitly stored
        // true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isuserbook", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // texts returns each TextView's whole text, and contains checks list equality, so a
        // TextView must show exactly this string; a longer label containing it would not match.
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).contains("运势"));
    }

    @Test
    public void decliningThePrivacyPromptEndsTheApp() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        assertTrue(logo.get().isFinishing());
        // getNextStartedActivity gives null when no activity was queued.
        assertTrue(org.robolectric.Shadows.shadowOf(logo.get()).getNextStartedActivity() == null);
    }
}
