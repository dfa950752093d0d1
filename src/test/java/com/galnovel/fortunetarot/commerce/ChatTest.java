/*
 * Robolectric tests of the chat screen's plug-ins and cards, of another user's message button, and
 * of push messages routed through the main screen. open() starts the app from LogoActivity,
 * accepts its first dialog, logs in a fresh user and opens a conversation from a reader's page,
 * storing it in chat. plugin(), button(), tap() and shown() then act on that conversation's
 * window. Each plug-in's screen result is fed back by hand with receiveResult, and the chat must
 * then show a card that opens the matching screen. push() keeps one main screen in main across a
 * test, creating it on the first push and sending later ones through newIntent.
 */
package com.galnovel.fortunetarot.commerce;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.ExpertCreateOrderActivity;
import com.galnovel.fortunetarot.controller.ExpertDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderActivity;
import com.galnovel.fortunetarot.controller.LogoActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TarotInfoActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.receiver.JPushReceiver;
import com.galnovel.fortunetarot.records.RecordsTest;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.userinfo.OtherUserInfoActivity;
import com.galnovel.webpage.WebAcvitity;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.controller.MatrixChooseActivity;
import com.galnovel.fortunetarot.controller.RecordActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.ConversationActivity;
import io.rong.otherplugin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Set by open() or by the other-user test, and null before that; plugin() checks it to open
     * the conversation only once per test.
     */
    private ConversationActivity chat;

    /** Starts the app (which registers the chat kit's modules), logs in, and opens a reader's chat from the reader's page. */
    private void open() {
        TestApp.backend();
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The first launch shows a dialog, and its confirm must be clicked before the logo screen
        // goes on to start the next screen.
        ShadowDialog.getLatestDialog().findViewById(com.galnovel.fortunetarot.R.id.confirm).performClick();
        TestApp.nextStarted(logo);
        BuyTest.login(TestApp.backend(), 0);
        // The reader's userid is nanoTime modulo 100000, plus 1, so it lies between 1 and 100000
        // and is never 0.
        StringBuilder json = new StringBuilder("{\"id\":\"3\",\"userid\":\"" + (System.nanoTime() % 100000 + 1) + "\",\"name\":\"星月\",\"begintip\":\"立即咨询\"");
        // Each listed field gets the filler value "1". The test checks none of them.
        for (String field : new String[]{"zhiliangstar", "statustip", "face", "fuwustar", "nianxian", "tedian", "shanchang", "jieshao",
                "jingli", "zizhi", "anli", "qiye", "shili", "jieda", "pingjia", "fensi", "star", "minprice", "yuanjia", "status",
                "jieshaopic", "jinglititle", "zizhititle", "sudustar", "expertinfotips", "checkalltip", "other"}) {
            json.append(",\"").append(field).append("\":\"1\"");
        }
        // The object is closed with empty service-item and review lists.
        ExpertEntity expert = JsonUtils.jsonStringToEntity(json.append(",\"xmitems\":[],\"pjitems\":[]}").toString(), ExpertEntity.class);
        Activity page = Robolectric.buildActivity(ExpertDetailActivity.class,
                new Intent().putExtra("expert", expert)).setup().get();
        // Clicking begin on the reader's page starts the conversation, which is then built from
        // the captured intent.
        page.findViewById(com.galnovel.fortunetarot.R.id.begin).performClick();
        chat = Robolectric.buildActivity(ConversationActivity.class, TestApp.nextStarted(page)).setup().get();
    }

    /** Taps the plug-in titled titleId, in the reader's chat opened first; returns the screen it starts. */
    private Intent plugin(int titleId) {
        if (chat == null) {
            open();
        }
        // Plug-in buttons stay hidden behind "+" until it is clicked. "+" is clicked only when the
        // wanted title is not already on screen.
        if (button(chat.getString(titleId)) == null) {
            button("+").performClick();
        }
        button(chat.getString(titleId)).performClick();
        return TestApp.nextStarted(chat);
    }

    private Button button(String title) {
        for (View button : chat.getWindow().getDecorView().getTouchables()) {
            // contentEquals compares the title with the button's CharSequence directly, without
            // building a String first.
            if (button instanceof Button && title.contentEquals(((Button) button).getText())) {
                return (Button) button;
            }
        }
        return null;
    }

    private List<String> shown() {
        // Runs one round of waitFor before the window's texts are read.
        TestApp.waitFor(() -> true);
        return TestApp.texts(chat.getWindow().getDecorView());
    }

    /** Taps the chat's card that shows text; returns the screen it starts. */
    private Intent tap(String text) {
        for (View card : chat.getWindow().getDecorView().getTouchables()) {
            // Only touchables that have a click listener and whose subtree shows the exact text
            // count, and the first one in touchables order is clicked.
            if (card.hasOnClickListeners() && TestApp.texts(card).contains(text)) {
                card.performClick();
                return TestApp.nextStarted(chat);
            }
        }
        // Fails with the card's text instead of a null intent further on.
        throw new AssertionError("no card " + text);
    }

    @Test
    public void aSpreadsCardShowsAndOpensThatSpread() {
        Intent choose = plugin(R.string.rc_plugins_matrix_tip);
        assertEquals(MatrixChooseActivity.class.getName(), choose.getComponent().getClassName());
        MatrixChooseActivity chooser = Robolectric.buildActivity(MatrixChooseActivity.class, choose).setup().get();
        // find() returns null until a shown RecyclerView exists, so the wait ends with the
        // chooser's list.
        RecyclerView list = TestApp.waitFor(() -> find(chooser.getWindow().getDecorView()));
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView create and bind
        // its rows, so position 0 has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent item = TestApp.nextStarted(chooser);
        assertEquals(DivinationItemActivity.class.getName(), item.getComponent().getClassName());
        DivinationItemActivity detail = Robolectric.buildActivity(DivinationItemActivity.class, item).setup().get();
        detail.findViewById(com.galnovel.fortunetarot.R.id.begin).performClick();
        // Results go back by hand, innermost first: the detail's result to the chooser, then the
        // chooser's result to the chat.
        shadowOf(chooser).receiveResult(item, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(chat).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The spread carried in the detail's result supplies the title that the chat card must
        // show.
        DivinationItemEntity spread = shadowOf(detail).getResultIntent().getParcelableExtra("divinationitementity");
        assertTrue(shown().contains(chat.getString(R.string.rc_plugins_matrix)));

        DivinationItemActivity opened = Robolectric.buildActivity(DivinationItemActivity.class, tap(spread.getTitle())).setup().get();
        assertTrue(TestApp.texts(opened.getWindow().getDecorView()).contains(spread.getTitle()));
    }

    private static RecyclerView find(View view) {
        // isShown() requires every ancestor to be visible, so lists on hidden pages are skipped.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void sendRecord(String id, String name, String matrixid) {
        Intent records = plugin(R.string.rc_plugins_recordname);
        assertEquals(RecordActivity.class.getName(), records.getComponent().getClassName());
        RecordEntity record = JsonUtils.jsonStringToEntity("{\"baseinfos\":{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"matrixid\":\"" + matrixid
                + "\",\"time\":\"2026-12-01\"}}", RecordEntity.class);
        // The record reaches the chat as the records screen's RESULT_OK result, the way the real
        // screen would return it.
        shadowOf(chat).receiveResult(records, Activity.RESULT_OK, new Intent().putExtra("record", record));
    }

    /** A record's card opens that record; a dice record's opens the dice screen with it, as the records list does. */
    @Test
    public void aRecordsCardShowsAndOpensThatRecord() {
        open();
        // The first record is a saved reading, so its detail screen has data to load. The second,
        // with matrixid 92, is the one whose card must open TouZiActivity with recordid 32.
        sendRecord(String.valueOf(RecordsTest.savedReading("2", "0/0", "19/1", "21/0")), "圣三角牌阵", "2");
        sendRecord("32", "占星骰子", "92");

        assertTrue(shown().contains(chat.getString(R.string.rc_plugins_record)));
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, tap("圣三角牌阵")).setup().get();
        TestApp.waitFor(() -> TestApp.texts(detail.getWindow().getDecorView()).contains("未来"));
        Intent dice = tap("占星骰子");
        assertEquals(TouZiActivity.class.getName(), dice.getComponent().getClassName());
        // The record id travels as an int extra, even though it was passed here as the string
        // "32".
        assertEquals(32, dice.getIntExtra("recordid", 0));
    }

    /** An unpaid order of the chat's user with a reader, as the server keeps it; returns its id. */
    private static String storedOrder(String ordernum) {
        Map<String, Object> row = new HashMap<>();
        // Must run after open(), so sUserInfo holds the chat's logged-in user. The id is stored as
        // a string, as the other order fields are.
        row.put("userid", String.valueOf(UserInfoUtils.sUserInfo.getUserId()));
        row.put("expertid", "3");
        row.put("expertuserid", "9003");
        row.put("name", "感情解读");
        row.put("price", "30");
        row.put("orderstatus", "0");
        row.put("created", System.currentTimeMillis());
        row.put("timestr", "今天");
        row.put("ordernum", ordernum);
        // Returns the id that insert gave the row, as a string ready to splice into the order
        // JSON.
        return String.valueOf(TestApp.backend().insert("expert_orders", row).get("id"));
    }

    private static void showsOrder(Intent detail, String ordernum) {
        assertEquals(ExpertOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ExpertOrderDetailActivity.class, detail).setup().get();
        // The detail screen loads the order by itself and must show the order number.
        TestApp.waitFor(() -> TestApp.texts(screen.getWindow().getDecorView()).contains(ordernum));
    }

    @Test
    public void anOrdersCardShowsItsButtonAndOpensThatOrder() {
        Intent create = plugin(R.string.rc_plugins_expertorder);
        assertEquals(ExpertCreateOrderActivity.class.getName(), create.getComponent().getClassName());
        // storedOrder runs while the JSON is built, so the card points at an order row that really
        // exists.
        ExpertHandlerEntity order = JsonUtils.jsonStringToEntity("{\"orderid\":\"" + storedOrder("E20261201") + "\",\"ordernum\":\"E20261201\",\"expertuserid\":\"9003\","
                + "\"expertname\":\"苏念\",\"expertface\":\"\",\"name\":\"感情解读\",\"detail\":\"三张牌\",\"price\":\"30\",\"pricetip\":\"30元\",\"timestr\":\"今天\"}", ExpertHandlerEntity.class);
        shadowOf(chat).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("expertorder", order));

        assertTrue(shown().contains(chat.getString(com.galnovel.fortunetarot.R.string.expert_orderdetail_tip)));
        showsOrder(tap("E20261201"), "E20261201");
    }

    @Test
    public void aClientsOrderCardShowsAndOpensThatOrder() {
        Intent orders = plugin(R.string.rc_plugins_userorder_tip);
        assertEquals(ExpertOrderActivity.class.getName(), orders.getComponent().getClassName());
        OrderEntity order = JsonUtils.jsonStringToEntity("{\"id\":\"" + storedOrder("U20261202") + "\",\"ordernum\":\"U20261202\",\"username\":\"小明\",\"expertuserid\":\"9003\","
                + "\"expertname\":\"苏念\",\"expertface\":\"\",\"price\":\"30\",\"pricetip\":\"30元\",\"name\":\"事业解读\",\"orderstatus\":\"0\","
                + "\"orderstatustip\":\"待付款\",\"timestr\":\"今天\",\"lables\":\"\",\"hinttip\":\"\"}", OrderEntity.class);
        shadowOf(chat).receiveResult(orders, Activity.RESULT_OK, new Intent().putExtra("order", order));

        showsOrder(tap("U20261202"), "U20261202");
    }

    /** 发消息 on another user's page opens the chat with that user. */
    @Test
    public void anotherUsersPageOpensAChatWithThatUser() {
        // The first login makes the user whose page is opened. The second makes a new current
        // user, so the page belongs to someone else.
        int other = (Integer) BuyTest.login(TestApp.backend(), 0).get("id");
        BuyTest.login(TestApp.backend(), 0);
        Activity page = Robolectric.buildActivity(OtherUserInfoActivity.class, new Intent().putExtra("currentid", other)).setup().get();
        View send = page.findViewById(com.galnovel.userinfo.R.id.detail_msg);
        TestApp.waitFor(send::hasOnClickListeners);
        send.performClick();

        // The chat is started on the application rather than on the page, so the application's
        // started-activity queue is polled until it is non-null.
        Intent toChat = TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        chat = Robolectric.buildActivity(ConversationActivity.class, toChat).setup().get();
        // The conversation's target must be the other user's id, as a string.
        assertEquals(String.valueOf(other), chat.getConversationFragment().getRongExtension().getTargetId());
    }

    /**
     * Shared by the push() calls of one test, and null before the first push.
     */
    private ActivityController<MainActivity> main;

    /**
     * A push message as the push service delivers it: the first starts the main screen, later ones
     * reach the running one. Returns the screen the main screen opens for it.
     */
    private Intent push(String json, int tab) {
        // The receiver gets the message action with the JSON in the message extra, and it must
        // start MainActivity on the application.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", json));
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The first push builds the main screen from that intent. Later pushes reach the running
        // screen through newIntent, as a live activity would receive them.
        if (main == null) {
            TestApp.freeTabs();
            main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        } else {
            main.newIntent(toMain);
        }
        BottomNavigationBar tabs = main.get().findViewById(com.galnovel.fortunetarot.R.id.bottom_navigation_bar);
        // Each push must also leave the given bottom tab selected.
        assertEquals(tab, tabs.getCurrentSelectedPosition());
        // Null when the main screen starts no further screen for this push.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void eachPushOpensItsScreenThroughTheMainScreen() {
        TestApp.backend();
        // Types 1 and 6 only switch tabs, to 3 and to 0, and start nothing.
        assertNull(push("{\"pushtype\":1}", 3));
        assertNull(push("{\"pushtype\":6}", 0));
        assertEquals(TarotInfoActivity.class.getName(), push("{\"pushtype\":4}", 0).getComponent().getClassName());
        // Type 5 opens a web page for contentid 2. Its served body must contain the article.
        Intent web = push("{\"pushtype\":5,\"contentid\":\"2\"}", 0);
        assertEquals(WebAcvitity.class.getName(), web.getComponent().getClassName());
        assertTrue(TestApp.page(web).contains("圣三角牌阵的用法"));
        Intent spread = push("{\"pushtype\":7,\"contentid\":\"5\"}", 0);
        assertEquals(DivinationItemActivity.class.getName(), spread.getComponent().getClassName());
        assertEquals("5", spread.getStringExtra("matrixid"));
        // Type 12 opens a record. An istouzi of "1" sends it to TouZiActivity with pagestatus 3,
        // while "0" opens RecordDetailActivity.
        Intent record = push("{\"pushtype\":12,\"contentid\":\"31\",\"istouzi\":\"0\"}", 0);
        assertEquals(RecordDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(31, record.getIntExtra("recordid", 0));
        Intent dice = push("{\"pushtype\":12,\"contentid\":\"32\",\"istouzi\":\"1\"}", 0);
        assertEquals(TouZiActivity.class.getName(), dice.getComponent().getClassName());
        assertEquals(3, dice.getIntExtra("pagestatus", 0));
        TestApp.freeTabs();
    }
}
