/*
 * Exercises the tarot module's own screens. A five-card spread is picked from a kind's list,
 * played and saved, and a save into a folder that cannot be made must fail on every tap. Saved
 * readings are reopened from the saved file, card meaning dialogs are read, and a locked spread's
 * purchase offer is tried while logged out. It reuses Board to drive the engine scenes and read
 * dialogs, and GameTest.readingItem to open menu grid items. It resets the module's statics around
 * every test with Board.freshStart.
 */
package com.galnovel.fortunetarot.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovel.fortunetarot.TestApp;
import com.galnovel.buy.BuyUtils;
import com.galnovel.login.LoginActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.CardSprite;
import com.galnovel.zyytarot.DaliyCardDetailActivity;
import com.galnovel.zyytarot.TarotDisplayActivity;
import com.galnovel.zyytarot.TarotGameActivity;
import com.galnovel.zyytarot.TarotMatrixDetailActivity;
import com.galnovel.zyytarot.TarotSavedSpreadsActivity;
import com.galnovel.zyytarot.TartorListActivity;
import com.galnovel.zyytarot.TartorMainActivity;
import com.galnovel.zyytarot.beans.KindBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    /**
     * Resets before and after each test, so a broken PIC_DIR or a changed deck kind does not carry
     * over.
     */
    @Before
    @After
    public void freshStart() {
        Board.freshStart();
    }

    @Test
    public void aSpreadOfAKindIsPlayedAndSaved() {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        PublicUtils.init(main);
        // Grid item 1 opens the kind's spread list rather than a game, so the list screen is built
        // from the started intent.
        GameTest.readingItem(main, 1);
        TartorListActivity list = Robolectric.buildActivity(TartorListActivity.class, TestApp.nextStarted(main)).setup().get();
        assertEquals("[综合占卜, 时间之流, 用三张牌看一件事的过去、现在和未来，适合大多数问题。, 问题解决, 五张牌从现状、阻碍、根源、助力和结果几方面分析一个问题。]",
                TestApp.texts(list.getWindow().getDecorView()).toString());
        ListView spreads = list.findViewById(R.id.tartor_listview);
        // Row 1 opens a five-card spread, which choose(5) and the size check below rely on.
        spreads.getAdapter().getView(1, null, spreads).performClick();

        Board board = Board.start(TarotGameActivity.class, TestApp.nextStarted(list));
        board.press(0).press(3).press(4).choose(5).press(5);
        List<CardSprite> table = board.table();
        assertEquals(5, table.size());
        assertTrue(board.tap(table.get(1)).contains("你面对的困难"));
        board.activity.findViewById(R.id.tarot_menu_tip).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tarot_pop_item01).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String saved = Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt");
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Builds the expected tail: for each card, its 1-based position, '#', the CardType's
            // string form and '@'. Two cards give "1#<first>@2#<second>@".
            cards.append(i + 1).append('#').append(table.get(i).getCardType()).append('@');
        }
        // Only the head and the tail are fixed; whatever lies between them, such as a save time,
        // is not checked.
        assertTrue(saved, saved.startsWith("△1▽2▽") && saved.endsWith("▽22▽" + cards));
    }

    @Test
    public void aSpreadThatCouldNotBeSavedIsNotCalledSavedOnTheNextTap() throws Exception {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        GameTest.readingItem(main, 1);
        TartorListActivity list = Robolectric.buildActivity(TartorListActivity.class, TestApp.nextStarted(main)).setup().get();
        ListView spreads = list.findViewById(R.id.tartor_listview);
        spreads.getAdapter().getView(1, null, spreads).performClick();
        Board board = Board.start(TarotGameActivity.class, TestApp.nextStarted(list));
        board.press(0).press(3).press(4).choose(5).press(5);

        // A picture folder that cannot be made, as on a full or missing card.
        PublicUtils.PIC_DIR = new File(File.createTempFile("full", ""), "tarotpics").getPath();
        for (int tap = 0; tap < 2; tap++) {
            board.activity.findViewById(R.id.tarot_menu_tip).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tarot_pop_item01).performClick();
            assertEquals("保存失败，请检查存储空间", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aSavedReadingIsListedAndOpened() {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        PublicUtils.init(main);
        // Writes one record of each kind straight into the saved file, so the list is filled
        // without playing.
        Utils.writeStrToFile(PublicUtils.PIC_DIR, "spreadsaved.pt", "△1▽1▽2024-01-02 10:00:00▽22▽1#0#1@2#5#0@3#12#0@"
                + "△2▽2024-01-03▽2024-01-03 08:00:00▽22▽4▽0▽c4", false);
        main.findViewById(R.id.tarot_menu_tip).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tarot_pop_item01).performClick();
        TarotSavedSpreadsActivity saved = Robolectric.buildActivity(TarotSavedSpreadsActivity.class, TestApp.nextStarted(main)).setup().get();
        ListView readings = saved.findViewById(R.id.tartor_savedspreads_listview);
        // The adapter is set and filled after setup, so the check waits until both rows are there.
        TestApp.waitFor(() -> readings.getAdapter() != null && readings.getAdapter().getCount() == 2);
        // The record written second is listed first, with its time under its name.
        assertEquals("[我的占卜记录, 菜单, 1. 每日一卡, 2024-01-03 08:00:00, 2. 时间之流, 2024-01-02 10:00:00]",
                TestApp.texts(saved.getWindow().getDecorView()).toString());

        // Row 0 opens the daily detail, which must show the saved time and the name for resource
        // index 4.
        readings.getAdapter().getView(0, null, readings).performClick();
        DaliyCardDetailActivity daily = Robolectric.buildActivity(DaliyCardDetailActivity.class, TestApp.nextStarted(saved)).setup().get();
        List<String> shown = TestApp.texts(daily.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("2024-01-03 08:00:00") && shown.contains(GameTest.paiName(4)));
        readings.getAdapter().getView(1, null, readings).performClick();
        Board spread = Board.start(TarotMatrixDetailActivity.class, TestApp.nextStarted(saved)).run();
        List<CardSprite> table = spread.table();
        assertEquals(3, table.size());
        List<String> first = spread.tap(table.get(0));
        assertTrue(first.contains(GameTest.paiName(0)));
        // The saved first card must read reversed and be turned 180 degrees, while the second
        // stays upright.
        assertEquals("逆位", first.get(first.indexOf("正逆位") + 1));
        assertEquals(180f, table.get(0).getOpenedCardSprite().getRotation(), 0);
        assertEquals(0f, table.get(1).getOpenedCardSprite().getRotation(), 0);
    }

    @Test
    public void aCardsMeaningIsShown() {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        main.findViewById(R.id.tarot_allkinds_item).performClick();
        GridView cards = main.findViewById(R.id.tarot_cards_grid);
        cards.getAdapter().getView(1, null, cards).findViewById(R.id.card_imageview).performClick();
        // A null before makes the dialog wait accept any open dialog, since none was shown earlier
        // in this test.
        List<String> shown = Board.dialog(null);
        assertTrue(shown.toString(), shown.contains("魔术师"));

        KindBean deck = new KindBean();
        deck.kindDirName = "0";
        deck.kindName = "经典塔罗";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotDisplayActivity.class).putExtra("kindbeankey", deck);
        TarotDisplayActivity display = Robolectric.buildActivity(TarotDisplayActivity.class, intent).setup().get();
        GridView grid = display.findViewById(R.id.tarot_cards_grid);
        assertEquals(78, grid.getAdapter().getCount());
        // Records the current dialog so the wait below returns only the one this click opens.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        grid.getAdapter().getView(22, null, grid).findViewById(R.id.card_imageview).performClick();
        shown = Board.dialog(before);
        assertTrue(shown.toString(), shown.contains("圣杯一"));
    }

    @Test
    public void theWholeDeckStaysLockedUnpaid() {
        TestApp.backend();
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        main.findViewById(R.id.tarot_right_arrow).performClick();
        // After the right arrow click, the module counts the whole 78-card deck.
        assertEquals(78, Utils.sCardCount);
        GameTest.readingItem(main, 1);
        // A ProgressDialog shows first, so the wait skips it until the offer dialog is the latest
        // one.
        List<String> offer = TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? null : Board.dialog(null));
        assertTrue(offer.toString(), offer.get(1).startsWith("购买“全部牌阵解锁”"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work posted by the positive button runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(com.galnovel.buy.R.string.login_notlogin_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(BuyUtils.isBuy(main, 2));
        // Logged out, the purchase is refused and the login screen is started exactly once; the
        // next start queue is then empty.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
