/*
 * Robolectric tests that open the main screen's daily tab, the horoscope page, the tests grid and
 * the tarot news screen against the backend that TestApp.backend() prepares, polling asynchronous
 * loads with TestApp.waitFor before asserting on views. Activities opened through open() have
 * their controllers recorded in opened, so tearDown can take each one down after the test. The
 * horoscope tests reach the page through XingZuoYunShiFragment.newInstance().getView(), so they
 * rely on that call handing back the instance the main screen shows. withText walks a view tree to
 * find a visible label to click or read.
 */
package com.galnovel.fortunetarot.cardsdaily;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.AnswerBookActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.TarotInfoActivity;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.fragment.XingZuoYunShiFragment;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.webpage.WebAcvitity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily tab: today's card, history and news; a sign's horoscope; the tests grid; tarot news. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * Holds, in opening order, the controllers of activities opened through open(). Activities
     * built directly with Robolectric are added here by hand, as the recreate test does, or
     * tearDown never reaches them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // The tab fragments are kept as single instances: free them for the next test's screen.
        for (ActivityController<?> controller : opened) {
            // setup() left each activity resumed, so pause, stop and destroy walk it back down the
            // lifecycle in order.
            controller.pause().stop().destroy();
        }
        TestApp.backend();
    }

    /**
     * setup() runs create, start and resume before the controller is kept. A null intent, as most
     * tests pass, leaves Robolectric to build a default launch intent.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The visible text view showing this text (alone or as its first line). */
    static TextView withText(View root, String text) {
        // Only the root's own visibility is checked at each level, and a non-visible subtree is
        // skipped whole. A label inside a hidden page never matches, even when its text would.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A newline is appended to both sides so only whole first lines match. Searching for "abc"
        // matches "abc" and "abc\nmore", but not "abcd", since "abcd\n" does not start with
        // "abc\n".
        if (root instanceof TextView && (((TextView) root).getText().toString() + "\n").startsWith(text + "\n")) {
            return (TextView) root;
        }
        // The search is depth-first in child order, and the first match found is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDailyPageShowsTodaysCardItsReadingHistoryAndNews() throws Exception {
        TestApp.backend();
        MainActivity main = open(MainActivity.class, null);
        LinearLayout news = main.findViewById(R.id.info_layout);
        // Waits for exactly five news rows before any row is read or clicked.
        TestApp.waitFor(() -> news.getChildCount() == 5);
        LinearLayout history = main.findViewById(R.id.history_layout);
        TestApp.waitFor(() -> history.getChildCount() > 0);
        String card = ((TextView) main.findViewById(R.id.daily_cardname)).getText().toString();
        // The reading arrives later than the card name. Mapping empty text to null marks it as not
        // ready yet, and the filled text becomes the result of the wait.
        String reading = TestApp.waitFor(() -> {
            String text = ((TextView) main.findViewById(R.id.daily_yunshi)).getText().toString();
            return text.isEmpty() ? null : text;
        });
        // The card label carries a suffix that starts at '【', and only the part before it must
        // follow the reading's prefix. A label without '【' would make indexOf return -1, and
        // substring would throw.
        assertTrue(reading, reading.startsWith("今日的牌是" + card.substring(0, card.indexOf('【'))));
        assertEquals("新手如何开始学习塔罗", ((TextView) news.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        // Tapping the second news row must start WebAcvitity with that article's address in the
        // weburl_tag extra.
        news.getChildAt(1).performClick();
        Intent article = TestApp.nextStarted(main);
        assertEquals(WebAcvitity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("weburl_tag").endsWith("main_page=taluozixun_info&id=1"));
        // the page loads the article's URL with the app's parameters appended ("&a=1&...")
        String url = shadowOf((WebView) open(WebAcvitity.class, article).findViewById(R.id.webview)).getLastLoadedUrl();
        // Fetching the address the page really loaded checks that the backend still serves the
        // article body with the appended parameters.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("正位与逆位有什么区别"));
    }

    @Test
    public void theHoroscopeShowsTheChosenSignForToday() {
        TestApp.backend();
        MainActivity main = open(MainActivity.class, null);
        // Switches to the horoscope page by clicking its visible title in the tab strip. If the
        // title is not shown, withText returns null and this line throws.
        withText(main.findViewById(R.id.viewPagerIndicator), main.getString(R.string.xingzuo)).performClick();
        View page = XingZuoYunShiFragment.newInstance().getView();
        // The default sign's reading must appear before a different sign is chosen.
        TestApp.waitFor(() -> TestApp.texts(page).stream().anyMatch(t -> t.startsWith("白羊座今日：")));

        page.findViewById(R.id.xingzuo_infolayout).performClick();
        // Picks the fifth sign face in the dialog. The stored preference then holds its zero-based
        // index, 4, which is checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogitem_face5).performClick();
        TestApp.waitFor(() -> TestApp.texts(page).stream().anyMatch(t -> t.startsWith("狮子座今日：")));
        assertEquals("4", SPUtil.get(main, "yunshi_xingzuoid_key", "0"));
        assertEquals(main.getString(R.string.xingzuo_name5), ((TextView) page.findViewById(R.id.xingzuo_name)).getText().toString());
        assertTrue(TestApp.texts(page).contains("综合运势"));
    }

    @Test
    public void theHoroscopeComesBackWhenTheMainScreenIsRecreated() {
        TestApp.backend();
        // Built directly rather than through open() so recreate() can be called on the controller;
        // it is added to opened by hand for tearDown.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        TestApp.waitFor(() -> TestApp.texts(XingZuoYunShiFragment.newInstance().getView()).stream().anyMatch(t -> t.startsWith("白羊座今日：")));
        main.recreate();
        // The page view is fetched again after recreate() rather than reusing an earlier
        // reference.
        View page = XingZuoYunShiFragment.newInstance().getView();
        TestApp.waitFor(() -> TestApp.texts(page).stream().anyMatch(t -> t.startsWith("白羊座今日：")));
    }

    @Test
    public void aLowerRatingEmptiesTheStarsAboveIt() {
        TestApp.backend();
        open(MainActivity.class, null);
        View page = XingZuoYunShiFragment.newInstance().getView();
        TestApp.waitFor(() -> TestApp.texts(page).stream().anyMatch(t -> t.startsWith("白羊座今日：")));
        // A five-star rating followed by a two-star one on the same page checks that the second
        // call empties stars the first one filled, not only that it fills new ones.
        XingZuoYunShiFragment.newInstance().showYunshiData(rated("5"));
        XingZuoYunShiFragment.newInstance().showYunshiData(rated("2"));
        View stars = page.findViewById(R.id.info01);
        int filled = 0;
        for (int id : new int[]{R.id.xing01, R.id.xing02, R.id.xing03, R.id.xing04, R.id.xing05}) {
            // A star counts as filled only when its background was inflated from the filled-star
            // mipmap. Any other background counts as empty.
            if (shadowOf(stars.findViewById(id).getBackground()).getCreatedFromResId() == R.mipmap.yunshi_xing) {
                filled++;
            }
        }
        // Five and then two must leave exactly two filled stars.
        assertEquals(2, filled);
    }

    /** Today's horoscope as the server sends it, with only the overall rating. */
    private static YunShiEntity rated(String stars) {
        // The rating is spliced into the JSON as a string, so rated("2") yields one main item with
        // "xing":"2" and an empty soninfos list.
        return JsonUtils.jsonStringToEntity("{\"jinri\":{\"mainsitem\":[{\"title\":\"综合指数\",\"xing\":\"" + stars
                + "\"}],\"soninfos\":[]}}", YunShiEntity.class);
    }

    @Test
    public void aFailedHoroscopeCallShowsTheRetryTip() throws Exception {
        TestApp.freeTabs();
        // Binding port 0 gets a free port from the OS. The socket closes at the end of the try, so
        // nothing listens there and connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // HttpUtils is pointed at the dead port before the main screen opens, so the horoscope
            // request fails from its first attempt.
            HttpUtils.sDomainName = "127.0.0.1:" + closed.getLocalPort();
        }
        MainActivity main = open(MainActivity.class, null);
        View page = XingZuoYunShiFragment.newInstance().getView();
        TextView tip = page.findViewById(R.id.yunshi_ctrl_tip);
        // After the failure, the tip must show the click-to-retry text and be clickable, while the
        // content area stays INVISIBLE.
        TestApp.waitFor(() -> tip.getText().toString().equals(main.getString(R.string.xingzuo_ctrltip_click)));
        assertTrue(tip.isClickable());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.yunshi_content).getVisibility());
    }

    @Test
    public void aTestsGridItemOpensItsScreen() {
        TestApp.backend();
        // The tab is shown before the config arrives; its grid is built again when it does.
        SPUtil.put(RuntimeEnvironment.getApplication(), "BaseConfig", "");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification_clicked_to_main", 4));
        // withText returns null until the grid has built the item, and the TextView it finally
        // finds becomes the result of the wait.
        TextView item = TestApp.waitFor(() -> withText(main.findViewById(R.id.recycle_view), "答案之书"));
        ImageView picture = ((View) item.getParent()).findViewById(R.id.customImageView_card);
        // The item is clicked only after its picture has loaded, so the click lands on the grid
        // built with the arrived config.
        TestApp.waitFor(() -> picture.getDrawable() != null);
        ((View) item.getParent()).performClick();
        assertEquals(AnswerBookActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void tarotNewsLoadsOnePageMoreAtEachTap() {
        TestApp.backend();
        // A push-style intent that names TarotInfoActivity. The main screen must start that
        // screen, and the test then opens it from the captured intent.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", MainActivity.PUSH_ACTION).putExtra("className", TarotInfoActivity.class.getName());
        MainActivity main = open(MainActivity.class, push);
        TarotInfoActivity info = open(TarotInfoActivity.class, TestApp.nextStarted(main));
        LinearLayout news = info.findViewById(R.id.info_layout);
        // Each load-more tap adds up to five rows. The third page holds only two, so the count
        // goes 5, then 10, then 12, and the sixth row is the first item of page two.
        TestApp.waitFor(() -> news.getChildCount() == 5);
        info.findViewById(R.id.loadmore).performClick();
        TestApp.waitFor(() -> news.getChildCount() == 10);
        assertEquals("宫廷牌怎么读", ((TextView) news.getChildAt(5).findViewById(R.id.item_title)).getText().toString());
        info.findViewById(R.id.loadmore).performClick();
        TestApp.waitFor(() -> news.getChildCount() == 12);
    }
}
