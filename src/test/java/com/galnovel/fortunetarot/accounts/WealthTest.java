/*
 * Drives the wealth screens of the app under Robolectric against an in-process backend: the web
 * tab, points and money pages, the rank list, missions and rewards, invitation codes, recharge
 * orders, network and parse failures, the rating prompt and the picture viewer. Each test first
 * sets up server rows through `stored` or `AccountsTest` sign-ups and log-ins, then builds an
 * activity and waits with `TestApp.waitFor` for the asynchronous HTTP results to reach the views.
 * Web pages are checked by fetching the URL the WebView was given and reading the HTML. JavaScript
 * links are followed by calling the matching Java bridge method through `bridge`. Some tests point
 * `HttpUtils.sDomainName` at a port with no listener to force network errors.
 */
package com.galnovel.fortunetarot.accounts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.login.YanZhengActivity;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionActivity;
import com.galnovel.mission.MissionShareActivity;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PicViewerActivity;
import com.galnovel.publicutils.PublicFragmentActivity;
import com.galnovel.publicutils.WebPageActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.RewardUtils;
import com.galnovel.reward.Rewarder;
import com.galnovel.userinfo.OtherUserInfoActivity;
import com.galnovel.wealth.MissionNewUserActivity;
import com.galnovel.wealth.MoneyActivity;
import com.galnovel.wealth.PointsActivity;
import com.galnovel.wealth.PurchaseActivity;
import com.galnovel.wealth.RankActivity;
import com.galnovel.wealth.RankItemBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WealthTest {

    /**
     * Backend shared with `TestApp`; tests read and change its tables ("users", "orders") to
     * arrange state and to check what the screens caused.
     */
    private Backend backend;
    /**
     * Set only by the web-tab test, so `tearDown` has to skip it when it is null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        // Reloads the saved user into `UserInfoUtils.sUserInfo` before each test, so the screens
        // see the user the previous steps stored.
        UserInfoUtils.readUserInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Runs the main screen through its end of life so its tab fragments and handlers do
            // not carry over into the next test.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void theXingYunTabPageShowsTheUsersWealthAndItsBridgeOpensTheMissions() throws Exception {
        AccountsTest.signUp("行者");
        stored("行者").put("money", 35);
        // Extra 6 makes the main screen open on the tab that holds the WebView.
        Intent toWeb = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification_clicked_to_main", 6);
        main = Robolectric.buildActivity(MainActivity.class, toWeb).setup();
        WebView web = main.get().findViewById(R.id.webview);
        // Robolectric's WebView renders nothing, so the page is checked by downloading the HTML
        // from the URL the view last loaded.
        String html = fetch(shadowOf(web).getLastLoadedUrl());

        assertTrue(html.contains("行者") && html.contains("35星币"));
        // Follows the page's "我的任务" link by invoking its bridge method, which should start the
        // missions screen.
        bridge(web, html, "我的任务");
        assertEquals(MissionActivity.class.getName(), TestApp.nextStarted(main.get()).getComponent().getClassName());
    }

    @Test
    public void moneyPointsAndTheWayToTheNextLevelAreShownForTheUser() {
        AccountsTest.signUp("学徒");
        stored("学徒").put("points", 120);
        stored("学徒").put("money", 1234);
        AccountsTest.logIn("学徒");

        PointsActivity points = Robolectric.buildActivity(PointsActivity.class).setup().get();
        TextView tip = points.findViewById(R.id.leveluptip_textview);
        // The tip is filled in only after the level request returns, so the test waits for any
        // text before checking it.
        TestApp.waitFor(() -> tip.getText().length() > 0);
        // With 120 points the tip asks for 80 more, so the next level starts at 200 points.
        assertEquals("再获得80积分即可升级", tip.getText().toString());
        assertEquals(46, ((ProgressBar) points.findViewById(R.id.level_progress)).getProgress());
        assertEquals("等级Lv2，积分120", ((TextView) points.findViewById(R.id.levelinfo_textview)).getText().toString());
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // Commas are removed first so the check passes whether or not 1234 is shown with a
        // thousands separator.
        assertTrue(((TextView) money.findViewById(R.id.xingbi)).getText().toString().replace(",", "").contains("1234"));
    }

    @Test
    public void theRankListPagesOnAndOpensAnotherUsersPage() {
        // Twelve users with points 1000 to 1011 and distinct signatures, so the list needs more
        // than one page of ten.
        for (int i = 0; i < 12; i++) {
            AccountsTest.signUp("排名" + i);
            stored("排名" + i).put("points", 1000 + i);
            stored("排名" + i).put("qianming", "签名" + i);
        }
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.rank_listview);
        // The first page holds ten users plus one extra row, which is why the count is 1 + 10.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1 + 10);
        // The last user signed up, "排名11", is the current user and has the most points (1011), so
        // it ranks first.
        assertEquals("我的排名：第1名", ((TextView) rank.findViewById(R.id.myrank_textview)).getText().toString());

        // Asks for footer pages until the server answers with the "没有更多数据了" toast. The toast is
        // cleared before each request so the wait can tell a new answer from an old one.
        while (!"没有更多数据了".equals(ShadowToast.getTextOfLatestToast())) {
            int shown = list.getAdapter().getCount();
            ShadowToast.reset();
            rank.onFooterRefresh(rank.findViewById(R.id.rank_pullview));
            // Either the list grew or a toast appeared; both end the wait so the loop can decide
            // whether to go on.
            TestApp.waitFor(() -> list.getAdapter().getCount() > shown || ShadowToast.getTextOfLatestToast() != null);
        }
        // After the last page every stored user is listed once, on top of the one extra row.
        assertEquals(1 + backend.rows("users").size(), list.getAdapter().getCount());

        shadowOf(list).populateItems();
        // Row 1 is the top-ranked user, "排名11"; row 0 is the extra row.
        list.getChildAt(1).performClick();
        Intent toOther = TestApp.nextStarted(rank);
        OtherUserInfoActivity other = Robolectric.buildActivity(OtherUserInfoActivity.class, toOther).setup().get();
        // The user's name is loaded asynchronously. The signature sits in a list whose rows must
        // be populated before their text can be read.
        TestApp.waitFor(() -> TestApp.texts(other.getWindow().getDecorView()).contains("排名11"));
        shadowOf((ListView) other.findViewById(R.id.userinfo_listview)).populateItems();
        assertTrue(TestApp.texts(other.getWindow().getDecorView()).contains("签名11"));
    }

    @Test
    public void aMissionRewardIsGrantedOnceAndTheMissionListShowsItDone() throws Exception {
        AccountsTest.signUp("牧羊人");
        MissionActivity before = Robolectric.buildActivity(MissionActivity.class).setup().get();
        Rewarder.getInstance().reward(Rewarder.REWARD_SHARE);
        // The reward request runs in the background; the test waits until the local record marks
        // the share mission complete before checking the 10 points.
        TestApp.waitFor(() -> RewardUtils.isLocalComplete(before, Rewarder.REWARD_SHARE));
        assertEquals(10, UserInfoUtils.sUserInfo.getUserPoints());

        String[] again = new String[1];
        // Asks for the same share reward directly; the handler stores the reply status so the test
        // can wait for it.
        RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), Rewarder.REWARD_SHARE,
                new Handler(Looper.getMainLooper(), msg -> (again[0] = ((HttpRetBean) msg.obj).getStatus()) != null));
        // A second claim of an already paid reward is answered with status "3".
        assertEquals("3", TestApp.waitFor(() -> again[0]));
        // installing an app the stand-in does not recommend pays nothing
        String[] install = new String[1];
        RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), Rewarder.REWARD_INSTALL, 4321,
                new Handler(Looper.getMainLooper(), msg -> (install[0] = ((HttpRetBean) msg.obj).getStatus()) != null));
        // The install claim for app 4321 gets status "1", yet the stored points stay at 10 from
        // the share, so nothing was paid for it.
        assertEquals("1", TestApp.waitFor(() -> install[0]));
        assertEquals(10, stored("牧羊人").get("points"));

        MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
        ListView list = missions.findViewById(R.id.mission_listview);
        shadowOf(list).populateItems();
        // One of the five daily missions is counted as done after the share.
        assertTrue(TestApp.texts(list).contains("每日任务（1/5）"));
        // Row 2 opens the share mission's web page, whose HTML should show it as completed.
        list.getChildAt(2).performClick();
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, TestApp.nextStarted(missions)).setup().get();
        assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).contains("状态：已完成"));
    }

    @Test
    public void aMissionRowReusedAfterTheHiddenInstallRowShowsItsReward() {
        AccountsTest.signUp("复用者");
        MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
        ListView list = missions.findViewById(R.id.mission_listview);
        ListAdapter adapter = list.getAdapter();
        // the list scrolls: the fortune row (type 12) becomes the install row (type 8), then the daily row
        View row = adapter.getView(9, null, list);
        row = adapter.getView(6, row, list);
        // The install row is hidden, and the recycled view keeps that hidden state until `getView`
        // sets it again.
        assertEquals(View.GONE, row.getVisibility());
        row = adapter.getView(0, row, list);
        // Reusing the view for the daily row must make the row and its money label visible again
        // and show that row's "+5" reward.
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mission_money).getVisibility());
        assertEquals("+5", ((TextView) row.findViewById(R.id.mission_money)).getText().toString());
    }

    @Test
    public void aFailedPullDownOfTheRankListStillLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            AccountsTest.signUp("榜单" + i);
        }
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.rank_listview);
        // Waits for the first page (ten users plus the extra row) before breaking the connection.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1 + 10);

        String server = HttpUtils.sDomainName;
        // Opens and at once closes a socket on a free port, so nothing listens there and every
        // request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtils.sDomainName = "127.0.0.1:" + closed.getLocalPort();
        }
        ShadowToast.reset();
        rank.onHeaderRefresh(rank.findViewById(R.id.rank_pullview));
        // The pull-down refresh fails and shows the network error tip.
        TestApp.waitFor(() -> rank.getString(R.string.public_neterror_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The real address is restored before paging on, so only the header refresh failed.
        HttpUtils.sDomainName = server;
        rank.onFooterRefresh(rank.findViewById(R.id.rank_pullview));
        TestApp.waitFor(() -> list.getAdapter().getCount() > 1 + 10);
        // Every loaded row must carry a different user id, so the failed refresh may not leave the
        // list with repeated or shifted pages.
        java.util.Set<Integer> users = new java.util.HashSet<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue(users.add(((RankItemBean) list.getAdapter().getItem(i)).id));
        }
    }

    @Test
    public void anInvitationCodeRewardsTheInviterOncePerDeviceAndIsListedInTheEarnings() {
        AccountsTest.signUp("邀请人");
        // The inviter's user id is their invitation code; signing up "新朋友" afterwards makes the
        // new user current.
        int inviter = UserInfoUtils.sUserInfo.getUserId();
        AccountsTest.signUp("新朋友");
        YanZhengActivity code = Robolectric.buildActivity(YanZhengActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.yanzheng_edittext)).setText(String.valueOf(inviter));
        code.findViewById(R.id.begin).performClick();
        // A progress dialog is shown while the code is sent; the result dialog replaces it, and
        // the test waits for that.
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("邀请人"));
        // The inviter receives 50 星币 for the first use of the code.
        assertEquals(50, stored("邀请人").get("money"));

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A second use from the same device gives a new dialog with the already-rewarded tip and
        // no further payment.
        code.findViewById(R.id.begin).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(code.getString(R.string.login_sharemission_reward_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AccountsTest.logIn("邀请人");
        MissionNewUserActivity earnings = Robolectric.buildActivity(MissionNewUserActivity.class).setup().get();
        ListView list = earnings.findViewById(R.id.newuser_listview);
        // The earnings list holds one extra row plus one invited user, and its texts give the 50
        // points and 50 星币 total and the invitee's name.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        List<String> texts = TestApp.texts(earnings.getWindow().getDecorView());
        assertTrue(texts.contains("共获得50积分,50星币") && texts.contains("新朋友"));
    }

    @Test
    public void theInvitationPageOfTheMissionsSharesThroughTheMenuAndNothingIsShared() throws Exception {
        AccountsTest.signUp("分享者");
        MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
        ListView list = missions.findViewById(R.id.mission_listview);
        shadowOf(list).populateItems();
        // Row 8 of the mission list opens the invitation share page.
        list.getChildAt(8).performClick();
        Intent toShare = TestApp.nextStarted(missions);
        MissionShareActivity share = Robolectric.buildActivity(MissionShareActivity.class, toShare).setup().get();
        String html = fetch(shadowOf((WebView) share.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page shows the current user's id as the invitation code.
        assertTrue(html.contains("你的邀请码：" + UserInfoUtils.sUserInfo.getUserId()));

        share.findViewById(R.id.public_menu_view).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        TestApp.waitFor(() -> share.getString(R.string.share_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored("分享者").get("points"));
    }

    @Test
    public void theRechargeListComesFromTheServer() {
        AccountsTest.signUp("充值者");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ListView list = purchase.findViewById(R.id.purchase_listview);
        // The four recharge options come from the server, so the test waits for all of them before
        // reading texts.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 4);
        shadowOf(list).populateItems();
        List<String> texts = TestApp.texts(list);
        assertTrue(texts.contains("300星币") && texts.contains("￥30"));

        // Row 2 is the option the server stores as purchase id "3" (980星币 for 98).
        list.getChildAt(2).findViewById(R.id.buy).performClick();
        ListView pay = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        shadowOf(pay).populateItems();
        // Picks the first payment method in the dialog, which makes the app create an order on the
        // server.
        pay.getChildAt(0).performClick();
        // Waits until an order for purchase id "3" exists that belongs to this user, since other
        // tests may leave orders in the table.
        Map<String, Object> order = TestApp.waitFor(() -> backend.find("orders", o -> "3".equals(o.get("purchaseid"))).stream()
                .filter(o -> String.valueOf(stored("充值者").get("id")).equals(o.get("userid"))).findFirst().orElse(null));
        assertEquals("980星币", order.get("name"));
        assertEquals("98", order.get("price"));
        // The order is stored as unpaid ("0"); no payment is completed in the test.
        assertEquals("0", order.get("paid"));
    }

    @Test
    public void aFailedCallAndAnUnreadableAnswerEachShowTheirTip() throws Exception {
        // A closed free port makes the rank request fail, and the network error tip is expected.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUtils.sDomainName = "127.0.0.1:" + closed.getLocalPort();
        }
        RankActivity offline = Robolectric.buildActivity(RankActivity.class).setup().get();
        TestApp.waitFor(() -> offline.getString(R.string.public_neterror_tip).equals(ShadowToast.getTextOfLatestToast()));

        // A local HTTP server on a free port answers every path with status 1 and a user id of
        // "x"; that answer must show the analyze-error tip instead of the network one.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<root><status>1</status><user><id>x</id></user></root>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        HttpUtils.sDomainName = "127.0.0.1:" + broken.getAddress().getPort();
        try {
            RankActivity unreadable = Robolectric.buildActivity(RankActivity.class).setup().get();
            TestApp.waitFor(() -> unreadable.getString(R.string.public_analyzeerror_tip).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stops the server in `finally` with no delay, so a failed wait does not leave the
            // port bound.
            broken.stop(0);
        }
    }

    @Test
    public void theRatingPromptAsksAUserWhoseRatingIsNotDoneAndNightModeDimsTheScreen() {
        AccountsTest.signUp("评价者");
        // Sets the open counter one short of `sGoodTipCount`, so opening the next screen reaches
        // the threshold for the rating prompt.
        PublicUtils.sCalCount = PublicUtils.sGoodTipCount - 1;
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // Read mode 0 is night mode; with system brightness 200 the screen is expected to dim the
        // window to 30/255.
        PublicUtils.sReadMode = 0;
        // A short delay lets the test reach the point where the user counts as back from the
        // market without waiting 10 seconds.
        PublicUtils.sGoodDelay = 500;
        try {
            ActivityController<PublicFragmentActivity> controller = Robolectric.buildActivity(PublicFragmentActivity.class).setup();
            PublicFragmentActivity screen = controller.get();
            assertEquals(30 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
            Dialog prompt = TestApp.waitFor(ShadowDialog::getLatestDialog);
            assertTrue(TestApp.texts(prompt.getWindow().getDecorView()).contains(screen.getString(R.string.public_gooddialog_title)));

            prompt.findViewById(R.id.haoping).performClick();
            // The "haoping" button opens a market URL for the app.
            assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString().startsWith("market://"));
            // back from the market after the delay: the promised 10星币 and 10积分 are paid
            TestApp.waitFor(() -> PublicUtils.sGoodTimeOn);
            // Pausing and resuming the screen acts as the return from the market after the delay,
            // which pays 10 points and 10 星币.
            controller.pause().resume();
            TestApp.waitFor(() -> Integer.valueOf(10).equals(stored("评价者").get("points")));
            assertEquals(10, stored("评价者").get("money"));
        } finally {
            // These statics outlive the test, so they are reset even when an assertion fails;
            // otherwise later tests would see night mode or a pending prompt.
            PublicUtils.sGoodDelay = 10000;
            PublicUtils.sReadMode = 1;
            PublicUtils.sIsGoodDialog = false;
            PublicUtils.sIsGooding = false;
        }
    }

    @Test
    public void thePictureViewerSavesThePictureItShows() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (OutputStream out = new java.io.FileOutputStream(picture)) {
            // Writes a real 4x4 PNG so the viewer has a decodable file to show and save.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent show = new Intent(RuntimeEnvironment.getApplication(), PicViewerActivity.class).putExtra("picpath", picture.getPath());
        PicViewerActivity viewer = Robolectric.buildActivity(PicViewerActivity.class, show).setup().get();
        viewer.findViewById(R.id.public_baocun).performClick();

        // The toast text is the save prefix followed by the saved file's path; the test cuts off
        // the prefix and checks that the file exists.
        String tip = TestApp.waitFor(ShadowToast::getTextOfLatestToast);
        assertTrue(tip.startsWith(viewer.getString(R.string.public_savepiczhi)));
        assertTrue(new File(tip.substring(viewer.getString(R.string.public_savepiczhi).length())).exists());
    }

    private Map<String, Object> stored(String name) {
        // Returns the first "users" row with that name; tests put fields into it to set the user's
        // server-side state. A name with no row throws.
        return backend.find("users", u -> name.equals(u.get("name"))).get(0);
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8; used for pages that Robolectric's WebView does not
        // render.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the bridge call a link of the page makes (onclick="fortune.name('a',...)") on the view's "fortune" object. */
    private static void bridge(WebView web, String html, String link) throws Exception {
        // Matches the bridge call in an onclick attribute whose link text is exactly `link`: group
        // 1 is the method name, group 2 the raw argument list.
        Matcher call = Pattern.compile("fortune\\.(\\w+)\\(([^)]*)\\)\">" + link + "<").matcher(html);
        assertTrue(call.find());
        // An empty argument list gives no arguments. Otherwise quotes are removed and the list is
        // split on commas; the -1 limit keeps empty trailing arguments, so "'a',''" gives two.
        String[] args = call.group(2).isEmpty() ? new String[0] : call.group(2).replace("'", "").split(",", -1);
        Object fortune = shadowOf(web).getJavascriptInterface("fortune");
        for (Method method : fortune.getClass().getMethods()) {
            // Picks the public method with that name and number of parameters, and passes every
            // argument as a String.
            if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(fortune, (Object[]) args);
                return;
            }
        }
        fail("no bridge method " + call.group(1));
    }
}
