/*
 * Checks the decision-coin screen: a flip disables the flip button while it runs, then lands on a
 * side recorded in the coin's tag, with a drawable that matches the tag. Reset puts the coin back
 * to heads. The choreographer is paused so animation frames do not advance on their own, and each
 * test steps time through the main looper. The second test taps reset straight after flip to check
 * that a flip cut short leaves the coin showing heads.
 */
package com.galnovel.fortunetarot.oracle;

import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.DecisionCoinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecisionCoinTest {

    @After
    public void close() {
        CeCe.close();
    }

    @Test
    public void theCoinLandsOnASideAndCanBeFlippedAgain() {
        DecisionCoinActivity activity = CeCe.open("决策硬币", DecisionCoinActivity.class);
        TextView flip = activity.findViewById(R.id.opencoinbtn);
        ImageView coin = activity.findViewById(R.id.decisioncoinicon);

        ShadowChoreographer.setPaused(true);
        flip.performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        // At 600 ms the flip is still running, so the button has to be disabled.
        assertFalse(flip.isEnabled());

        // A paused choreographer's first frame may come late (its vsync can go to another
        // receiver), so the 1.2 s flip is given time to end whenever it started.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(flip.isEnabled());
        // The tag holds the result side, so it must be one of the two names the screen uses.
        assertTrue(Arrays.asList("heads", "tails").contains(coin.getTag()));
        int face = shadowOf(coin.getDrawable()).getCreatedFromResId();
        // Tag and picture must agree: heads pairs with decisioncoin_yes_icon, tails with
        // decisioncoin_on_icon.
        assertEquals("heads".equals(coin.getTag()) ? R.drawable.decisioncoin_yes_icon : R.drawable.decisioncoin_on_icon, face);

        activity.findViewById(R.id.reset).performClick();
        // Reset after a finished flip sets the tag back to heads whichever side came up.
        assertEquals("heads", coin.getTag());
    }

    @Test
    public void aResetRightAfterAFlipLeavesTheCoinStill() {
        DecisionCoinActivity activity = CeCe.open("决策硬币", DecisionCoinActivity.class);
        ImageView coin = activity.findViewById(R.id.decisioncoinicon);

        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.opencoinbtn).performClick();
        activity.findViewById(R.id.reset).performClick();
        // 200 ms is well short of the flip time, so a flip still running after reset would show up
        // here as a changed tag or drawable.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("heads", coin.getTag());
        assertEquals(R.drawable.decisioncoin_yes_icon, shadowOf(coin.getDrawable()).getCreatedFromResId());
    }
}
