/*
 * Covers the divination tab and the spread pages it leads to. It tests spread groups merged from
 * the server, starting a game from a spread, picking a card for each position, picking numbers, a
 * reader sending back a spread, and the login-then-buy lock on paid spreads. Screens are built one
 * at a time: the intent an activity started is read with TestApp.nextStarted and fed into the next
 * build, and results are handed back by hand with receiveResult. tearDown resets the static user
 * and member flag that the lock tests change.
 */
package com.galnovel.fortunetarot.divination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.LenormandActivity;
import com.galnovel.fortunetarot.controller.LogoActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.MatrixChooseActivity;
import com.galnovel.fortunetarot.controller.PickFreeActivity;
import com.galnovel.fortunetarot.controller.PickFreeCardsActivity;
import com.galnovel.fortunetarot.controller.PickNumberActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.fragment.DivinationListFragmentV2;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DivinationTest {

    @After
    public void tearDown() {
        UserInfoUtils.sUserInfo = new UserBean();
        // Both fields are static and the lock tests set them, so resetting them keeps later tests
        // logged out and not members.
        AdUtils.isMember = false;
    }

    @Test
    public void theTabListsEachDecksSpreadsAndStartsTheOneOpened() {
        TestApp.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab opened after the config came still shows the free draw the config turns on
        TestApp.waitFor(() -> !SPUtil.get(main, "BaseConfig", "").toString().isEmpty());
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        View screen = main.getWindow().getDecorView();
        // text only sees visible views, so waiting on a name means the tab has drawn it.
        TestApp.waitFor(() -> text(screen, "免费抽牌") != null);
        // the server's spread groups follow the shipped one
        TestApp.waitFor(() -> TestApp.texts(screen).containsAll(Arrays.asList("热门牌阵", "爱情", "事业", "更多")));
        assertTrue(text(screen, "雷诺曼三张牌") != null);
        click(text(screen, "神谕卡"));
        TestApp.waitFor(() -> text(screen, "神谕指引") != null);
        // the server's own entries open their screens
        click(text(screen, "更多"));
        // waitFor hands back the text view once it is found, so entry is the label itself and not
        // its row.
        View entry = TestApp.waitFor(() -> text(screen, "雷诺曼牌阵"));
        View row = entry;
        // Climbs from the label to the first ancestor that contains an item_name view, which is
        // the row that holds both pictures.
        while (row.findViewById(R.id.item_name) == null) {
            row = (View) row.getParent();
        }
        // its title and pattern pictures are the server's
        ImageView title = row.findViewById(R.id.item_name);
        ImageView pattern = row.findViewById(R.id.item_pzimg);
        // Both pictures are waited for before the row is clicked, because they arrive later than
        // the row's text.
        TestApp.waitFor(() -> title.getDrawable() != null && pattern.getDrawable() != null);
        click(entry);
        // This server entry opens its own screen, here the Lenormand one.
        assertEquals(LenormandActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
        // Switches back to the hot group, where 时间之流 is listed.
        click(text(screen, "热门牌阵"));

        click(text(screen, "时间之流"));
        Intent open = TestApp.nextStarted(main);
        // The item screen is built from the exact intent the list started, so it gets the list's
        // extras.
        DivinationItemActivity item = Robolectric.buildActivity(DivinationItemActivity.class, open).setup().get();
        assertTrue(TestApp.texts(item.getWindow().getDecorView()).contains("时间之流"));
        item.findViewById(R.id.begin).performClick();
        Intent game = TestApp.nextStarted(item);
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        // The game must receive spread id 2 and deck 0.
        assertEquals("2", game.getStringExtra("matrixid"));
        assertEquals(0, game.getIntExtra("gamecardtype", -1));
    }

    @Test
    public void pickingACardForEveryPositionStartsTheGameWithThePickedCards() {
        TestApp.backend();
        DivinationItemActivity item = openSpread("2");
        item.findViewById(R.id.pickfree).performClick();
        ActivityController<PickFreeCardsActivity> board = Robolectric.buildActivity(PickFreeCardsActivity.class, TestApp.nextStarted(item)).setup();
        ViewGroup positions = board.get().findViewById(R.id.contentlayout);
        // This spread has three positions, named past, present and future.
        TestApp.waitFor(() -> positions.getChildCount() == 3);
        assertTrue(TestApp.texts(positions).containsAll(Arrays.asList("过去", "现在", "未来")));

        // each position gets a card of the first group, the last one reversed
        for (int i = 0; i < 3; i++) {
            positions.getChildAt(i).performClick();
            Intent pick = TestApp.nextStarted(board.get());
            ActivityController<PickFreeActivity> chooser = Robolectric.buildActivity(PickFreeActivity.class, pick).setup();
            RecyclerView grid = chooser.get().findViewById(R.id.list_card);
            // Card i of the first group goes to position i. zw is tapped for the first two
            // positions and nw for the last, which is the reversed one.
            itemAt(grid, i).performClick();
            chooser.get().findViewById(i == 2 ? R.id.nw : R.id.zw).performClick();
            assertTrue(chooser.get().isFinishing());
            // Robolectric does not deliver the chooser's result on its own, so it is handed to the
            // board as RESULT_OK with the chooser's result intent.
            shadowOf(board.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser.get()).getResultIntent());
            // The chooser is torn down before the next position opens a new one.
            chooser.pause().stop().destroy();
        }
        // The board's counter must read 3/3 once every position has a card.
        assertTrue(TestApp.texts(board.get().getWindow().getDecorView()).toString().contains("3/3"));

        board.get().findViewById(R.id.begin_taroter).performClick();
        Intent game = TestApp.nextStarted(board.get());
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("gametype", 0));
        MatrixEntity.Card[] cards = JsonUtils.jsonStringToEntity(game.getStringExtra("pickfree"), MatrixEntity.Card[].class);
        // Each card is written as index then position. The index i comes from the grid item
        // tapped, and the position is 0 after zw and 1 after nw, which gives 0 0, 1 0 and 2 1.
        assertEquals("0 0 1 0 2 1", cards[0].getIndex() + " " + cards[0].getPosition() + " " + cards[1].getIndex() + " "
                + cards[1].getPosition() + " " + cards[2].getIndex() + " " + cards[2].getPosition());
    }

    @Test
    public void thePickBoardComesBackWhenRecreated() {
        TestApp.backend();
        DivinationItemActivity item = openSpread("2");
        item.findViewById(R.id.pickfree).performClick();
        ActivityController<PickFreeCardsActivity> board = Robolectric.buildActivity(PickFreeCardsActivity.class, TestApp.nextStarted(item)).setup();
        // After recreation the board must load its three positions again from the same intent.
        board.recreate();
        ViewGroup positions = board.get().findViewById(R.id.contentlayout);
        TestApp.waitFor(() -> positions.getChildCount() == 3);
    }

    @Test
    public void aPickBoardThatFailedToLoadAsksAgainOnATap() throws Exception {
        TestApp.backend();
        DivinationItemActivity item = openSpread("2");
        item.findViewById(R.id.pickfree).performClick();
        Intent open = TestApp.nextStarted(item);
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try
        // block. Requests to that port then find nothing listening and fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtils.sDomainName = "127.0.0.1:" + closed.getLocalPort();
        }
        PickFreeCardsActivity board = Robolectric.buildActivity(PickFreeCardsActivity.class, open).setup().get();
        TextView tip = board.findViewById(R.id.record_loading_tip);
        // The failed load leaves the reload prompt on the tip.
        TestApp.waitFor(() -> tip.getText().toString().equals(board.getString(R.string.tarot_clickreload)));

        // the tap asks again; that answer fails too and the tip offers the retry once more
        tip.performClick();
        // Straight after the tap the tip shows the loading text, before the repeated request
        // fails.
        assertEquals(board.getString(R.string.taroter_daanloading_tip), tip.getText().toString());
        TestApp.waitFor(() -> tip.getText().toString().equals(board.getString(R.string.tarot_clickreload)));
    }

    @Test
    public void pickingNumbersStartsTheGameWithThoseNumbers() {
        TestApp.backend();
        DivinationItemActivity item = openSpread("2");
        item.findViewById(R.id.picknumber).performClick();
        PickNumberActivity numbers = Robolectric.buildActivity(PickNumberActivity.class, TestApp.nextStarted(item)).setup().get();
        // the deck's size stands at the right of the top bar, which has no icon here
        View size = numbers.findViewById(R.id.txt_base_right);
        // A right edge equal to the parent's width means the text sits flush against the right of
        // the bar.
        assertEquals(((View) size.getParent()).getWidth(), size.getRight());
        RecyclerView grid = numbers.findViewById(R.id.list_card_meaning);
        for (int number : new int[]{3, 7, 12}) {
            // Adapter positions 3, 7 and 12 are tapped in this order, and the game receives them
            // as the JSON array [3,7,12].
            itemAt(grid, number).performClick();
        }
        numbers.findViewById(R.id.kaipai).performClick();
        Intent game = TestApp.nextStarted(numbers);
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("gametype", 0));
        assertEquals("[3,7,12]", game.getStringExtra("picknums"));
        assertEquals("0", game.getStringExtra("force22"));
    }

    @Test
    public void aReaderPicksASpreadToSend() {
        TestApp.backend();
        MatrixChooseActivity choose = Robolectric.buildActivity(MatrixChooseActivity.class).setup().get();
        View screen = choose.getWindow().getDecorView();
        TestApp.waitFor(() -> text(screen, "时间之流") != null);
        click(text(screen, "时间之流"));
        Intent open = TestApp.nextStarted(choose);
        DivinationItemActivity item = Robolectric.buildActivity(DivinationItemActivity.class, open).setup().get();
        // When the page is opened from the reader's picker, the per-position pick is hidden.
        assertEquals(View.GONE, item.findViewById(R.id.pickfree).getVisibility());
        item.findViewById(R.id.begin).performClick();
        // Here begin finishes the item page with a result instead of starting a game.
        assertTrue(item.isFinishing());
        // The result is passed to the picker by hand, and the picker then finishes with the chosen
        // entity as its own result.
        shadowOf(choose).receiveResult(open, Activity.RESULT_OK, shadowOf(item).getResultIntent());

        assertTrue(choose.isFinishing());
        DivinationItemEntity sent = shadowOf(choose).getResultIntent().getParcelableExtra("divinationitementity");
        assertEquals("2", sent.getInfoId());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
    public void theServersEntriesAreInsertedAtTheirIndexOrUpdateTheSpreadOfTheirId() {
        TestApp.backend();
        // Entry 1 replaces the text of spread 6. Entries 2 and 3 add a header at index 0 and a new
        // spread 500 at index 2. The entry of type 2 and the one at index 9 are not expected
        // anywhere in this type 1 list.
        String[] server = {
                "{itemtype:0, type:1, infoId:'6', detailInfo:'新的说明'}",
                "{itemtype:1, type:1, index:0, detailInfo:'第一项'}",
                "{itemtype:2, type:1, index:2, infoId:'500', cardres:'0#1#3#500#1', detailInfo:'新牌阵'}",
                "{itemtype:1, type:2, index:0, detailInfo:'别的分组'}",
                "{itemtype:1, type:1, index:9, detailInfo:'超出范围'}"};
        ArrayList<DivinationItemEntity> items = new ArrayList<>();
        for (String json : server) {
            items.add(JsonUtils.jsonStringToEntity(json, DivinationItemEntity.class));
        }
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putSerializable("divinationitems", items);
        DivinationListFragmentV2 list = new DivinationListFragmentV2();
        list.setArguments(args);
        LenormandActivity host = Robolectric.buildActivity(LenormandActivity.class).setup().get();
        // commitNow attaches the list right away, so its view exists for the reads below.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content, list).commitNow();

        List<String> rows = new ArrayList<>();
        for (String text : TestApp.waitFor(() -> TestApp.texts(list.getView()).isEmpty() ? null : TestApp.texts(list.getView()))) {
            // Keeps what follows the first line break, which is the row's description. A text
            // without a break gives indexOf -1 and is kept whole.
            rows.add(text.substring(text.indexOf('\n') + 1));
        }
        // The rows come in this order: the header inserted at 0, the first shipped spread, the new
        // spread at 2, spread 6 with its new text, then the next shipped spread.
        assertEquals(Arrays.asList("第一项", "你的状态、对方的状态、关系现状与未来发展。", "新牌阵", "新的说明",
                "分开的原因、彼此的心意，以及复合的可能。"), rows);
        // The new spread's card layout string is registered under its id 500.
        assertEquals("0#1#3#500#1", Config.sCardResMap.get("500"));
    }

    @Test
    public void aSpreadThatMustBeBoughtStaysLockedToThoseWhoAreNotMembers() {
        // Passes the logo screen first so the catalogue holding this spread's lock is read.
        start();
        DivinationItemActivity item = openSpread("5");
        item.findViewById(R.id.picknumber).performClick();
        PickNumberActivity numbers = Robolectric.buildActivity(PickNumberActivity.class, TestApp.nextStarted(item)).setup().get();
        RecyclerView grid = numbers.findViewById(R.id.list_card_meaning);
        // Ten numbers, 1 to 10, are picked before opening.
        for (int number = 1; number <= 10; number++) {
            itemAt(grid, number).performClick();
        }
        View kaipai = numbers.findViewById(R.id.kaipai);
        kaipai.performClick();
        // When not logged in, the open button only shows the login dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UserInfoUtils.sUserInfo.setUserId(7);
        UserInfoUtils.sUserInfo.setAuthCode("code7");
        kaipai.performClick();
        // A logged-in non-member is sent to buying with the channel picknum, and no game starts.
        assertEquals("picknum", PublicUtils.sBuyChannel);
        assertNull(shadowOf(numbers).getNextStartedActivity());

        AdUtils.isMember = true;
        kaipai.performClick();
        assertEquals(TarotGameActivity.class.getName(), TestApp.nextStarted(numbers).getComponent().getClassName());
    }

    @Test
    public void aSpreadNamedOnlyByItsIdOpensAmongTheSpreadsOfItsGroupBehindItsLock() {
        start();
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), DivinationItemActivity.class).putExtra("matrixid", "7");
        DivinationItemActivity item = Robolectric.buildActivity(DivinationItemActivity.class, byId).setup().get();
        // From the id alone, the page finds spread 7's group and puts its three spreads in the
        // pager.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) item.findViewById(R.id.viewPager)).getAdapter().getCount());
        // the spread is locked: the begin button asks a non-member to log in, then to buy
        View begin = item.findViewById(R.id.begin);
        begin.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UserInfoUtils.sUserInfo.setUserId(7);
        UserInfoUtils.sUserInfo.setAuthCode("code7");
        begin.performClick();
        // This is the same lock as for picking numbers, with the channel divinationitem.
        assertEquals("divinationitem", PublicUtils.sBuyChannel);
        assertNull(shadowOf(item).getNextStartedActivity());
        AdUtils.isMember = true;
        begin.performClick();
        assertEquals("7", TestApp.nextStarted(item).getStringExtra("matrixid"));
    }

    /** The start as far as the catalogue: it is read once the privacy prompt is accepted. */
    static void start() {
        TestApp.backend();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Accepting the privacy prompt lets the logo screen start the next one, and that start is
        // consumed here.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestApp.nextStarted(logo);
    }

    /** The spread's page as the list opens it: the tarot spreads of its group around it. */
    static DivinationItemActivity openSpread(String matrixid) {
        // The page opens on the entry at index id of this list, which travels whole in the intent.
        ArrayList<DivinationItemEntity> spreads = Config.loadDivinationItems(RuntimeEnvironment.getApplication(), 0, 0, null);
        int id = 0;
        // Linear search for the spread's index. An id absent from the list runs past the end and
        // throws IndexOutOfBoundsException.
        while (!spreads.get(id).getInfoId().equals(matrixid)) {
            id++;
        }
        // These are the extras the list passes: the position, type 1, istaroter 0, cardtype 0 and
        // the list itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivinationItemActivity.class)
                .putExtra("id", id).putExtra("type", 1).putExtra("istaroter", 0).putExtra("cardtype", 0)
                .putParcelableArrayListExtra("DivinationItemEntityList", spreads);
        return Robolectric.buildActivity(DivinationItemActivity.class, intent).setup().get();
    }

    /** The row of the list at this position, laid out. */
    static View itemAt(RecyclerView list, int position) {
        // Measures and lays out the list at its current size so the RecyclerView binds holders for
        // the rows that fit. A position outside them gives no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text view on screen whose text starts with the given text. */
    static TextView text(View view, String start) {
        // Hidden subtrees are skipped whole, INVISIBLE as well as GONE, so texts on pages not
        // shown are never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is by prefix, so a label that runs on past the given text still matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth first in child order, so the first match met wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    static void click(View view) {
        // Labels often carry no listener of their own. Climbing to the first ancestor that has one
        // clicks the row the way a user's tap would.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
