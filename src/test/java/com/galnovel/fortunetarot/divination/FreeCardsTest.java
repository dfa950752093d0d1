/*
 * Robolectric tests drive FreeCardsActivity's free-draw table with simulated touches. A card is
 * dragged out of the face-down deck and tapped to turn it, which sets its tag to a card index. A
 * second tap opens a dialog whose text is matched against CardUtil's names and meanings. Static
 * helpers find a deck type's table fragment, collect the cards, build touch sequences and click
 * buttons by the drawable resource they were created from. tearDown resets the shared user info
 * and membership flag, which individual tests change.
 */
package com.galnovel.fortunetarot.divination;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.FreeCardsActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FreeCardsTest {

    @After
    public void tearDown() {
        // A fresh UserBean drops the user id and auth code that the AI-reading test sets, so later
        // tests start logged out.
        UserInfoUtils.sUserInfo = new UserBean();
        // The settings test turns membership on, and the flag is static, so it must be turned off
        // again here.
        AdUtils.isMember = false;
    }

    @Test
    public void aCardDrawnFromTheShuffledDeckTurnsAndShowsItsMeaning() {
        TestApp.backend();
        // setup() runs the lifecycle through resume, so the fragments' views exist before table()
        // looks them up.
        FreeCardsActivity free = Robolectric.buildActivity(FreeCardsActivity.class).setup().get();
        ViewGroup table = table(free, 0);
        // Advances the main looper three seconds so that delayed tasks posted during setup run
        // before the deck is counted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<ImageView> deck = cards(table);
        // Deck type 0 holds the full 78 cards unless the member settings narrow it, as the
        // settings test shows.
        assertEquals(78, deck.size());

        // cards() lists children in order with the deck's top last, so index 77 is the top card,
        // which draw() drags 300 px upward.
        ImageView card = draw(deck.get(77));
        // A card still in the deck has no tag; only the first tap after drawing assigns its index.
        assertEquals(null, card.getTag());
        tap(card);
        // Unboxing a null tag would throw here, so this line also proves that the first tap turned
        // the card.
        int index = (int) card.getTag();
        // The second tap comes only after another second of looper time, and that tap opens the
        // meaning dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(card);
        // Orientation is read from the rotation: a magnitude above 90, such as 180 or -180, means
        // reversed (逆位), while 0 means upright (正位).
        String upright = Math.abs(card.getRotation()) > 90 ? "逆位" : "正位";
        // For example, an upright card with index 5 gives "【正位】" followed by the sixth name of
        // deck 0.
        String title = "【" + upright + "】" + CardUtil.getCardNames(0)[index];
        // The lambda returns null until the latest dialog's text contains the title, and the
        // matching text list becomes the wait's result.
        List<String> meaning = TestApp.waitFor(() -> {
            List<String> texts = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            return texts.toString().contains(title) ? texts : null;
        });
        // getPaiInfos takes 1 for a reversed card and 0 for an upright one, following the side
        // read from the rotation.
        assertTrue(meaning.contains(CardUtil.getPaiInfos(free, 0, index, "逆位".equals(upright) ? 1 : 0, true)));
        // The dialog is dismissed before the shuffle button is clicked on the table.
        ShadowDialog.getLatestDialog().dismiss();

        // shuffling gathers every card back into a new face-down deck
        click(table, R.drawable.tarot_shuffleallcards);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The drawn card view is removed from the table rather than put back, so indexOfChild
        // reports -1.
        assertEquals(-1, table.indexOfChild(card));
        deck = cards(table);
        assertEquals(78, deck.size());
        for (ImageView each : deck) {
            assertEquals(null, each.getTag());
        }
    }

    @Test
    public void theSettingsAreForMembersAndSetTheDeckAndWhichWayItsCardsFace() {
        TestApp.backend();
        FreeCardsActivity free = Robolectric.buildActivity(FreeCardsActivity.class).setup().get();
        // The settings button opens a dialog with choices for deck type and card orientation.
        click(table(free, 0), R.drawable.tarot_card_setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        // The third item of each group is chosen, and later asserts tie it to deck mode 2 and
        // reversed cards.
        settings.findViewById(R.id.cardtype_item3).performClick();
        settings.findViewById(R.id.cardstatus_item3).performClick();
        View confirm = settings.findViewById(R.id.confirm);
        confirm.performClick();
        SharedPreferences prefs = free.getSharedPreferences("TarotPrefs", Context.MODE_PRIVATE);
        // A non-member's confirm only records the "freesettings" purchase channel and saves no
        // deck mode.
        assertEquals("freesettings", PublicUtils.sBuyChannel);
        assertFalse(prefs.contains("tarotdeckmode"));

        // With membership on, the same confirm stores the choice and restarts the activity.
        AdUtils.isMember = true;
        confirm.performClick();
        // The default 0 lets the assert tell a stored 2 apart from a missing key.
        assertEquals(2, prefs.getInt("tarotdeckmode", 0));
        // The restart intent is captured and then used to build the new activity, because the old
        // one finishes.
        Intent again = TestApp.nextStarted(free);
        assertTrue(free.isFinishing());

        // the wands alone, every card reversed; the other decks keep their size
        free = Robolectric.buildActivity(FreeCardsActivity.class, again).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<ImageView> deck = cards(table(free, 0));
        assertEquals(14, deck.size());
        ImageView card = draw(deck.get(13));
        tap(card);
        int index = (int) card.getTag();
        // Indices 22 through 35 are exactly 14 values, matching the 14 cards left in the deck.
        assertTrue(index >= 22 && index < 36);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(card);
        String title = "【逆位】" + CardUtil.getCardNames(0)[index];
        TestApp.waitFor(() -> TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(title));
        assertEquals(36, cards(table(free, 1)).size());
        assertEquals(45, cards(table(free, 2)).size());
    }

    @Test
    public void theTurnedCardsGetAnAIReadingKeptAsARecord() {
        Backend backend = TestApp.backend();
        // The user is logged in as id 8 with an auth code, and the stored record is later checked
        // for userid "8".
        UserInfoUtils.sUserInfo.setUserId(8);
        UserInfoUtils.sUserInfo.setAuthCode("code8");
        FreeCardsActivity free = Robolectric.buildActivity(FreeCardsActivity.class).setup().get();
        ViewGroup table = table(free, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ImageView card = draw(cards(table).get(77));
        tap(card);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int index = (int) card.getTag();
        // Side "1" means reversed and "0" means upright, by the same rotation rule, and is
        // compared with the record's position.
        String side = Math.abs(card.getRotation()) > 90 ? "1" : "0";

        // The ask button starts RecordAIActivity, passing the new record's id as "recordid".
        click(table, R.drawable.tarot_freecards_ask);
        Intent reading = TestApp.nextStarted(free);
        assertEquals(RecordAIActivity.class.getName(), reading.getComponent().getClassName());
        Map<String, Object> record = backend.findId("records", reading.getIntExtra("recordid", -1));
        assertEquals("8", record.get("userid"));
        // The record's result holds one map per turned card, with the index and position stored as
        // strings.
        assertEquals(String.valueOf(index), ((List<Map<String, Object>>) record.get("result")).get(0).get("index"));
        assertEquals(side, ((List<Map<String, Object>>) record.get("result")).get(0).get("position"));
    }

    /** The free-draw table of one deck. */
    static ViewGroup table(FragmentActivity activity, int cardType) {
        // The host fragment is tagged "content", and each child page carries a "card_type"
        // argument. The root view of the first page whose type matches is returned.
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("content");
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("card_type") == cardType) {
                return (ViewGroup) page.getView();
            }
        }
        throw new AssertionError("no table for " + cardType);
    }

    /** The cards on the table, the deck's top last. */
    static List<ImageView> cards(ViewGroup table) {
        List<ImageView> cards = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // Image views with click listeners are buttons, so leaving them out keeps only the
            // cards, in child order.
            if (child instanceof ImageView && !child.hasOnClickListeners()) {
                cards.add((ImageView) child);
            }
        }
        return cards;
    }

    /**
     * Pressing at the origin, moving 300 px up and releasing there drags the card off the deck.
     * The same view is returned so the call can be chained.
     */
    static ImageView draw(ImageView card) {
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        touch(card, MotionEvent.ACTION_MOVE, 0, -300);
        touch(card, MotionEvent.ACTION_UP, 0, -300);
        return card;
    }

    /**
     * Pressing and releasing at the point where draw() left the card, with no move in between,
     * reads as a tap on the drawn card.
     */
    static void tap(View card) {
        touch(card, MotionEvent.ACTION_DOWN, 0, -300);
        touch(card, MotionEvent.ACTION_UP, 0, -300);
    }

    static void touch(View view, int action, float x, float y) {
        // Both event times and the meta state are 0. The event is recycled after dispatch because
        // it was obtained from the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the table's button that shows this picture. */
    static void click(ViewGroup table, int drawable) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // A child that is a ViewGroup is checked through its first child, so a button wrapped
            // in a layout is also found.
            ViewGroup group = child instanceof ViewGroup ? (ViewGroup) child : null;
            View button = group != null ? group.getChildAt(0) : child;
            // The null check keeps shadowOf from being handed a missing drawable.
            if (button instanceof ImageView && ((ImageView) button).getDrawable() != null
                    && shadowDrawable((ImageView) button) == drawable) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button");
    }

    static int shadowDrawable(ImageView view) {
        // Robolectric's shadow drawable records the resource id it was loaded from, so buttons are
        // matched by picture rather than by view id.
        return org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
