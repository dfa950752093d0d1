/*
 * Builds each module's test screen under Robolectric. Each test then checks the screen it starts,
 * the dialog or toast it shows, or the rows it leaves in the test backend. setUp takes the backend
 * from TestApp before every test, BuyTest.login supplies a user where a step needs one, and
 * started activities are read through TestApp.nextStarted. The last test clears TestApp's tab
 * state on both sides of its run.
 */
package com.galnovel.fortunetarot.commerce;

import android.app.Activity;
import android.app.Dialog;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.WXTestActivity;
import com.galnovel.fortunetarot.controller.TaroterActivity;
import com.galnovel.fortunetarot.fragment.AIXQListFragment;
import com.galnovel.fortunetarot.fragment.YunShiFragment;
import com.galnovel.login.LoginActivity;
import com.galnovel.login.UserInfoActivity;
import com.galnovel.userinfo.OtherUserInfoActivity;
import com.galnovel.zyytarot.TarotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /**
     * Assigned in setUp before each test from whatever TestApp.backend() returns at that point.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

    /**
     * Gives the class name of the next activity this one started, for checks where only the target
     * screen matters and not its extras.
     */
    private static String started(Activity activity) {
        return TestApp.nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void thePayTestScreenAsksForALoginThenPaysUnpaid() {
        // With no user logged in, the pay test screen goes straight to the login screen.
        Activity out = Robolectric.buildActivity(com.galnovel.alipay.TestActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(out));

        Map<String, Object> user = BuyTest.login(backend, 0);
        // A fresh instance is built after logging in, because the first one already acted on the
        // logged-out state.
        Activity in = Robolectric.buildActivity(com.galnovel.alipay.TestActivity.class).setup().get();
        in.findViewById(com.galnovel.alipay.R.id.test_textview).performClick();
        // The order row is still expected below, so the order is written before the payment fails
        // and this toast shows.
        TestApp.waitFor(() -> ShadowToast.showedToast("支付失败，请稍后再试"));
        // String.valueOf turns the user's id into text so it can match a userid stored as text,
        // because String.equals never matches a value of another type.
        assertEquals("1", backend.find("orders", o -> String.valueOf(user.get("id")).equals(o.get("userid"))).get(0).get("purchaseid"));
    }

    @Test
    public void theWeChatTestScreenOrdersAndStaysUnpaid() {
        Map<String, Object> user = BuyTest.login(backend, 0);
        Robolectric.buildActivity(WXTestActivity.class).setup();
        // Returning null keeps waitFor polling until the screen's request has written an order row
        // for this user.
        List<Map<String, Object>> orders = TestApp.waitFor(() -> {
            List<Map<String, Object>> found = backend.find("orders", o -> String.valueOf(user.get("id")).equals(o.get("userid")));
            return found.isEmpty() ? null : found;
        });
        // The order is expected with purchase id 2 and pay type 7, and stays unpaid because
        // nothing here completes the payment.
        assertEquals("2", orders.get(0).get("purchaseid"));
        assertEquals("7", orders.get(0).get("paytype"));
        assertEquals("0", orders.get(0).get("paid"));
    }

    @Test
    public void theLoginTestScreenOpensTheProfileOnlyWhenLoggedIn() {
        // The same screen is built before and after login: first it opens login, then it opens the
        // profile once a user exists.
        assertEquals(LoginActivity.class.getName(), started(Robolectric.buildActivity(com.galnovel.login.TestActivity.class).setup().get()));
        BuyTest.login(backend, 0);
        assertEquals(UserInfoActivity.class.getName(), started(Robolectric.buildActivity(com.galnovel.login.TestActivity.class).setup().get()));
    }

    @Test
    public void theUserTestScreenOpensAUsersPage() {
        Activity activity = Robolectric.buildActivity(com.galnovel.userinfo.TestActivity.class).setup().get();
        android.content.Intent page = TestApp.nextStarted(activity);
        assertEquals(OtherUserInfoActivity.class.getName(), page.getComponent().getClassName());
        // The default 0 makes the check fail if the currentid extra is missing, rather than
        // matching by chance.
        assertEquals(21, page.getIntExtra("currentid", 0));
    }

    @Test
    public void theCommentTestScreenShowsTheCommentToReview() {
        Robolectric.buildActivity(com.galnovel.publicutils.TestActivity.class).setup();
        // The check gathers every text in the latest dialog's window, so it does not depend on
        // which view holds the comment.
        List<String> texts = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.contains("怎么地你管我治不治，我看你应该去精神科看看"));
    }

    @Test
    public void theRewardTestScreenShowsTheRewardTip() {
        Activity activity = Robolectric.buildActivity(com.galnovel.reward.TestActivity.class).setup().get();
        activity.findViewById(com.galnovel.reward.R.id.test).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        List<String> texts = TestApp.texts(tip.getWindow().getDecorView());
        // The tip must show the title, the content and both numbers 40 and +10 somewhere in its
        // view tree.
        assertTrue(texts.containsAll(List.of("测试标题", "测试奖励内容", "40", "+10")));
    }

    @Test
    public void theCardTestScreenShowsTheCardReversed() {
        Activity activity = Robolectric.buildActivity(com.galnovel.zyytarot.TestActivity.class).setup().get();
        TarotView card = activity.findViewById(com.tarot.tarotreading.R.id.tarot_view);
        // The reversed state is read from the whole view's 180 degree rotation, with the picture
        // still visible.
        assertEquals(180f, card.getRotation(), 0f);
        assertEquals(android.view.View.VISIBLE, card.findViewById(com.tarot.tarotreading.R.id.tarot_pic_content).getVisibility());
    }

    @Test
    public void theAppTestScreenShowsTheAiListUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(com.galnovel.fortunetarot.controller.TestActivity.class).setup().get();
        assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("测试"));
        // The list fragment is found by the tag content, under which the screen places it.
        assertTrue(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("content") instanceof AIXQListFragment);
    }

    @Test
    public void theReaderHostSwitchesToItsSecondTab() {
        // TestApp.freeTabs runs before and again after this test, so tab state left by another
        // test cannot decide what is visible here.
        TestApp.freeTabs();
        TaroterActivity activity = Robolectric.buildActivity(TaroterActivity.class).setup().get();
        BottomNavigationBar tabs = activity.findViewById(com.galnovel.fortunetarot.R.id.bottom_navigation_bar);
        // The second touchable view of the bar is taken as the second tab.
        tabs.getTouchables().get(1).performClick();
        TestApp.waitFor(() -> true);
        assertTrue(YunShiFragment.getInstance().isVisible());
        TestApp.freeTabs();
    }
}
