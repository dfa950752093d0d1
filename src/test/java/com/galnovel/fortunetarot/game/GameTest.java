/*
 * Drives the tarot reading screens end to end under Robolectric. Board presses engine buttons,
 * drags cards onto slots and taps them, while TestApp supplies the backend, the waits and the text
 * readers. A reading is checked against the row the backend keeps, free picks against their given
 * order, and the deck size against the mode and kind extras. The daily card and spread detail
 * screens are checked by their texts, rotation and saved file. Each test starts and ends with
 * Board.freshStart, so the user, picture folder and deck kind kept in statics never carry over;
 * readingItem and paiName are shared with ModuleTest.
 */
package com.galnovel.fortunetarot.game;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.CardSprite;
import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.DailyCardActivity;
import com.galnovel.zyytarot.DaliyCardDetailActivity;
import com.galnovel.zyytarot.TarotMatrixDetailActivity;
import com.galnovel.zyytarot.TartorMainActivity;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.TarotGameActivity;
import com.tarot.tarotreading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Opens spread item 1 with the items Config loads, then plays the game screen that the begin
     * click starts. The newest records row must then match both the first tapped card's dialog and
     * the intent that starts the AI reading.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aReadingOnASpreadIsDealtOpenedAndKept() {
        Backend backend = TestApp.backend();
        // The record is kept under this user, so the last check expects userid "7".
        UserInfoUtils.sUserInfo.setUserId(7);
        UserInfoUtils.sUserInfo.setAuthCode("code7");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DivinationItemActivity.class)
                .putExtra("id", 1).putExtra("cardtype", 0)
                .putParcelableArrayListExtra("DivinationItemEntityList", Config.loadDivinationItems(RuntimeEnvironment.getApplication(), 0, 0, null));
        DivinationItemActivity item = Robolectric.buildActivity(DivinationItemActivity.class, open).setup().get();
        item.findViewById(com.galnovel.fortunetarot.R.id.begin).performClick();

        // TestApp.nextStarted hands over the intent the begin click started, so the game screen
        // gets the extras the app itself would pass.
        Board board = Board.start(TarotGameActivity.class, TestApp.nextStarted(item));
        // Waits for the loading cover to be hidden before the title is read and any button is
        // pressed.
        TestApp.waitFor(() -> board.activity.findViewById(R.id.loadingview).getVisibility() == View.GONE);
        assertEquals("时间之流", ((TextView) board.activity.findViewById(R.id.tarot_top_title)).getText().toString());
        // Each press sends a down and an up at the button's centre and then runs the engine 30
        // half-second updates, so its modifiers finish before the next step; choose(3) drags three
        // cards onto the blinking slots.
        board.press(0).press(3).press(4).choose(3).press(5);

        List<CardSprite> table = board.table();
        assertEquals(3, table.size());
        // The newest row in records is the one this reading made; matrixid is held as a string.
        Map<String, Object> record = backend.rows("records").get(backend.rows("records").size() - 1);
        assertEquals("2", record.get("matrixid"));
        // The lambda rereads the captured row map, so this wait ends only when the backend marks
        // that same map stored.
        TestApp.waitFor(() -> "1".equals(record.get("stored")));
        Map<String, Object> past = ((List<Map<String, Object>>) record.get("result")).get(0);
        List<String> shown = board.tap(table.get(0));
        // A position of "1" reads reversed and any other value upright. For example, position "1"
        // with index 5 expects 【逆位】 followed by names[5] of CardUtil.getCardNames(0), as the third
        // text of the dialog.
        assertEquals(("1".equals(past.get("position")) ? "【逆位】" : "【正位】") + cardName(past.get("index")), shown.get(2));
        assertTrue(shown.contains("过去"));

        // The AI reading opens with the record's id as recordid, so it shows this same reading.
        board.activity.findViewById(R.id.begin_jiedu).performClick();
        Intent toRecord = TestApp.nextStarted(board.activity);
        assertEquals(RecordAIActivity.class.getName(), toRecord.getComponent().getClassName());
        assertEquals(record.get("id"), toRecord.getIntExtra("recordid", 0));
        assertEquals("7", record.get("userid"));
    }

    /**
     * Runs both before and after every test, so statics one test sets are reset for the next.
     */
    @Before
    @After
    public void freshStart() {
        Board.freshStart();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void freelyPickedCardsAreLaidOutAsPicked() {
        Backend backend = TestApp.backend();
        // The picks arrive out of idx order (2, 1, 3); each has a desc, x and y fractions, a card
        // index and a position.
        String picks = "[{\"idx\":\"2\",\"desc\":\"现在\",\"x\":\"0.5\",\"y\":\"0.3\",\"index\":\"5\",\"position\":\"1\"},"
                + "{\"idx\":\"1\",\"desc\":\"过去\",\"x\":\"0.2\",\"y\":\"0.3\",\"index\":\"40\",\"position\":\"0\"},"
                + "{\"idx\":\"3\",\"desc\":\"未来\",\"x\":\"0.8\",\"y\":\"0.3\",\"index\":\"77\",\"position\":\"0\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotGameActivity.class)
                .putExtra("zhanbutypekey", "1").putExtra("matrixid", "2").putExtra("gametype", 2)
                .putExtra("pickfree", picks).putExtra("gamecardtype", 0).putExtra("is_78mode_key", "-1");
        Board board = Board.start(TarotGameActivity.class, intent);
        // Keeps running the engine until three cards are placed. table() sorts by spread index, so
        // get(0) is the idx 1 pick (card 40, upright) even though it was listed second.
        List<CardSprite> table = TestApp.waitFor(() -> board.run().table().size() == 3 ? board.table() : null);

        assertEquals("【正位】" + cardName(40), board.tap(table.get(0)).get(2));
        assertEquals("【逆位】" + cardName(5), board.tap(table.get(1)).get(2));
        Map<String, Object> record = backend.rows("records").get(backend.rows("records").size() - 1);
        // The kept result is sorted by idx and holds only idx, index and position; desc, x and y
        // are dropped.
        assertEquals("[{idx=1, index=40, position=0}, {idx=2, index=5, position=1}, {idx=3, index=77, position=0}]",
                String.valueOf(record.get("result")));
    }

    /**
     * cards() counts every CardSprite, placed or not. Matrix 2 deals 22 with is_78mode_key "-1"
     * and 78 with "1"; matrix 201 with gamecardtype 1 deals 36.
     */
    @Test
    public void theDeckOnTheBoardFollowsTheModeAndTheKind() {
        TestApp.backend();
        Intent tarot = new Intent(RuntimeEnvironment.getApplication(), TarotGameActivity.class)
                .putExtra("zhanbutypekey", "1").putExtra("matrixid", "2");
        // Each start copies the base intent, so the extras set for one board do not reach the
        // next.
        assertEquals(22, Board.start(TarotGameActivity.class, new Intent(tarot).putExtra("is_78mode_key", "-1")).cards().size());
        assertEquals(78, Board.start(TarotGameActivity.class, new Intent(tarot).putExtra("is_78mode_key", "1")).cards().size());
        Intent lenormand = new Intent(tarot).putExtra("matrixid", "201").putExtra("gamecardtype", 1).putExtra("is_78mode_key", "1");
        assertEquals(36, Board.start(TarotGameActivity.class, lenormand).cards().size());
    }

    /**
     * The load of matrix 4040 fails and the loading text reports it; a click on the loading cover
     * starts a new load and puts the loading text back at once.
     */
    @Test
    public void aSpreadThatCannotBeLoadedIsRetriedOnATap() {
        TestApp.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotGameActivity.class)
                .putExtra("zhanbutypekey", "1").putExtra("matrixid", "4040");
        Board board = Board.start(TarotGameActivity.class, intent);
        TextView loading = board.activity.findViewById(R.id.loadingtext);
        TestApp.waitFor(() -> loading.getText().toString().startsWith("获取信息失败"));
        board.activity.findViewById(R.id.loadingview).performClick();
        assertEquals("正在加载中...", loading.getText().toString());
    }

    /**
     * Draws the daily card from the first grid item, saves it from its detail screen, then taps
     * the same item again and expects the detail to open directly with the same card.
     */
    @Test
    public void theDailyCardIsDrawnAndItsDetailShownAllDay() {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        // freshStart left PIC_DIR null, and the save below is read back from PIC_DIR after this
        // init.
        PublicUtils.init(main);
        readingItem(main, 0);
        Board board = Board.start(DailyCardActivity.class, TestApp.nextStarted(main)).run();
        CardSprite drawn = board.table().get(0);
        String name = paiName(drawn.getCardType().getCardResIndex());
        // This tap opens no dialog; it starts the detail screen, taken from the started intents
        // below.
        board.tapOnly(drawn);

        DaliyCardDetailActivity detail = Robolectric.buildActivity(DaliyCardDetailActivity.class, TestApp.nextStarted(board.activity)).setup().get();
        List<String> shown = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(name));
        detail.findViewById(R.id.tarot_menu_tip).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tarot_pop_item01).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The pattern is built from today's date string, a time of digits, dashes, colons and
        // spaces, 22, and then the drawn card's resource index, isUp and tag.
        assertTrue(Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt").matches("△2▽" + Utils.getTodayStr() + "▽[-: 0-9]+▽22▽"
                + drawn.getCardType().getCardResIndex() + "▽" + drawn.getCardType().getIsUp() + "▽" + drawn.getCardType().getStrTag()));
        readingItem(main, 0);
        Intent again = TestApp.nextStarted(main);
        assertEquals(DaliyCardDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(drawn.getCardType().getCardResIndex(), ((CardType) again.getSerializableExtra("type_key")).getCardResIndex());
    }

    /**
     * Runs once with isUp 0 and once with isUp 1. With 0, the text after the 正逆位 label is 逆位 and
     * the image is turned 180 degrees; with 1, it is 正位 and there is no turn.
     */
    @Test
    public void aDailyCardOfIsUpZeroReadsReversedAndIsTurned() {
        for (int isUp = 0; isUp < 2; isUp++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaliyCardDetailActivity.class)
                    .putExtra("type_key", new CardType(3, isUp, "c3")).putExtra("cardtypekey", "0");
            DaliyCardDetailActivity detail = Robolectric.buildActivity(DaliyCardDetailActivity.class, intent).setup().get();
            List<String> shown = TestApp.texts(detail.getWindow().getDecorView());
            assertEquals(isUp == 0 ? "逆位" : "正位", shown.get(shown.indexOf("正逆位") + 1));
            assertEquals(isUp == 0 ? 180f : 0f, detail.findViewById(R.id.card_imageview).getRotation(), 0);
        }
    }

    /**
     * createTempFile makes a plain file, so tarotpics under it can never be made a directory. Two
     * taps show that the failed save leaves nothing behind that makes a later tap report success.
     */
    @Test
    public void aDailyCardThatCouldNotBeSavedIsNotCalledSavedOnTheNextTap() throws Exception {
        // A picture folder that cannot be made, as on a full or missing card.
        PublicUtils.PIC_DIR = new File(File.createTempFile("full", ""), "tarotpics").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaliyCardDetailActivity.class)
                .putExtra("type_key", new CardType(3, 1, "c3")).putExtra("cardtypekey", "0");
        DaliyCardDetailActivity detail = Robolectric.buildActivity(DaliyCardDetailActivity.class, intent).setup().get();
        for (int tap = 0; tap < 2; tap++) {
            detail.findViewById(R.id.tarot_menu_tip).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tarot_pop_item01).performClick();
            assertEquals("保存失败，请检查存储空间", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The spreads tab lists three spreads, and row 2 opens a four-card detail. Tapping table index
     * 1 shows position 2 of 4, because table() is sorted by spread index.
     */
    @Test
    public void aSpreadsPositionsAreShownFromTheSpreadsTab() {
        TartorMainActivity main = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
        main.findViewById(R.id.tarot_matrix_item).performClick();
        ListView spreads = main.findViewById(R.id.tartor_matrix_listview);
        assertEquals(3, spreads.getAdapter().getCount());
        spreads.getAdapter().getView(2, null, spreads).performClick();

        Board board = Board.start(TarotMatrixDetailActivity.class, TestApp.nextStarted(main)).run();
        assertEquals("恋人牌阵", ((TextView) board.activity.findViewById(R.id.tarot_top_title)).getText().toString());
        List<CardSprite> table = board.table();
        assertEquals(4, table.size());
        assertEquals("[关闭, 牌位, 2 (共4张牌), 牌位名称, 对方的想法, 牌位含义, 对方对这段感情的看法]", board.tap(table.get(1)).toString());
    }

    /**
     * Clicks the image button of the given item in the grid on the pager's current page. getView
     * is given no view to reuse, so it builds a new item view whose click listener is exercised
     * directly.
     */
    static void readingItem(TartorMainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.ceshimain_viewpager);
        GridView grid = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.tarot_main_grid);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.type_imagebutton).performClick();
    }

    /**
     * painame_res holds '#'-separated entries, with each name before its first '@'. For text
     * "A@x#B@y", index 1 gives "B".
     */
    static String paiName(int resIndex) {
        return RuntimeEnvironment.getApplication().getString(R.string.painame_res).split("#")[resIndex].split("@")[0];
    }

    /**
     * Record values may be numbers or strings, so they go through String.valueOf and parseInt;
     * both 40 and "40" give names[40].
     */
    private static String cardName(Object index) {
        return CardUtil.getCardNames(0)[Integer.parseInt(String.valueOf(index))];
    }
}
