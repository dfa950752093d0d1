/*
 * Runs under Robolectric at a fixed 400x800 dp, xhdpi configuration. Native graphics mode makes
 * Bitmap and Canvas draw real pixels, so the saved screenshots show the screens. The flow is
 * LogoActivity, then its prompt dialog, then the queued intent, which builds MainActivity, then
 * every tab in the order of the main_tabs array.
 */
package com.galnovel.fortunetarot;

import android.app.Dialog;
import android.content.Intent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.controller.LogoActivity;
import com.galnovel.fortunetarot.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): runs the launcher activity as a person would, answers the privacy
 * prompt, follows the started intent to the main screen, and shoots each screen it reaches into
 * target/screens/ while printing its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppStart {

    @Test
    public void start() {
        // Calling backend first points the app's server setting at the local Backend and frees
        // leftover tabs before any activity is built.
        System.out.println("backend stand-in at " + TestApp.backend().domain());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must already be showing once setup returns; otherwise getLatestDialog gives
        // null and this line fails.
        show(prompt.getWindow().getDecorView(), "1-privacy-prompt");
        prompt.findViewById(R.id.confirm).performClick();

        // Waits until LogoActivity has queued its next intent, failing after waitFor's time limit.
        Intent started = TestApp.nextStarted(logo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        String[] tabs = main.getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < tabs.length; i++) {
            bar.selectTab(i);
            // With a condition that is already true, waitFor just idles the main looper once.
            TestApp.waitFor(() -> true);
            try {
                // The pause gives io threads time to answer tab requests; the second idle then
                // delivers their results to the views before the shot.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            TestApp.waitFor(() -> true);
            // File names look like "2-main-tab0-" followed by that tab's title, so the files sort
            // in visiting order.
            show(main.getWindow().getDecorView(), "2-main-tab" + i + "-" + tabs[i]);
        }
    }

    /**
     * Saves the picture and prints the same view's visible texts under the same name.
     */
    private static void show(android.view.View view, String name) {
        TestApp.shoot(view, name);
        System.out.println("== " + name + ": " + TestApp.texts(view));
    }
}
