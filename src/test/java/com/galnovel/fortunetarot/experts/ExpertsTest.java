/*
 * Robolectric tests for the expert pages reached from MainActivity: typed expert lists, a profile
 * with follow and ratings, client orders, and coupons. Orders are created by logging in as user
 * 9004 and filling ExpertCreateOrderActivity. createOrder confirms the dialog and returns the
 * order from the form's result, after which a test logs in as the client and opens the order
 * screens. Backend rows are read after UI actions, and an order's status is sometimes written
 * directly before the screens are opened. Results passing between screens are delivered by hand
 * with receiveResult.
 */
package com.galnovel.fortunetarot.experts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.ExpertCouponActivity;
import com.galnovel.fortunetarot.controller.ExpertCreateOrderActivity;
import com.galnovel.fortunetarot.controller.ExpertDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertGuanZhuActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderPingJiaActivity;
import com.galnovel.fortunetarot.controller.ExpertPingJiaActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.publicutils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertsTest extends Screens {

    private ExpertDetailActivity profileFromTheList(String name) {
        MainActivity main = main();
        // Page 1 of the expert tab lists the expert, and the started intent opens the profile that
        // is returned.
        View tab = page(expertTab(main), 1);
        TestApp.waitFor(() -> find(tab, name));
        click(tab, name);
        return open(ExpertDetailActivity.class, TestApp.nextStarted(main));
    }

    @Test
    public void expertsOfATypeAreListed() {
        // Page 3 lists a single expert type, so one name must show while another stays absent.
        View tab = page(expertTab(main()), 3);
        TestApp.waitFor(() -> find(tab, "周牧之"));
        String shown = text(tab);
        assertTrue(shown, shown.contains("温言") && !shown.contains("林雨桐"));
        assertTrue(shown.contains("¥88起"));
    }

    @Test
    public void aProfileShowsServicesExperienceAndRatings() {
        ExpertDetailActivity detail = profileFromTheList("林雨桐");
        String shown = text(screen(detail));
        for (String part : new String[]{"林雨桐", "从业8年", "情感塔罗解读", "¥158", "开始系统学习韦特塔罗", "心理咨询师(三级)", "查看全部2条评价", "小雨"}) {
            // The message carries the whole screen text, so a failure shows what was displayed.
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        click(screen(detail), "情感复合解读实例");
        // The case-study link starts a page whose content must mention the given phrase.
        assertTrue(TestApp.page(TestApp.nextStarted(detail)).contains("挽回前任"));
    }

    @Test
    public void followThenUnfollowAndSeeMyFollowedExperts() {
        int me = login(nextUser++);
        ExpertDetailActivity detail = profileFromTheList("林雨桐");
        TextView guanzhu = detail.findViewById(R.id.guanzhu);
        assertEquals("关注", guanzhu.getText().toString());
        guanzhu.performClick();
        TestApp.waitFor(() -> "已关注".equals(guanzhu.getText().toString()));
        // Following also writes the local "expert_gz_ids" preference, which is compared verbatim.
        assertEquals("-1-", SPUtil.get(detail, "expert_gz_ids", ""));

        ExpertGuanZhuActivity followed = open(ExpertGuanZhuActivity.class, new Intent());
        TestApp.waitFor(() -> find(screen(followed), "林雨桐"));
        assertFalse(text(screen(followed)).contains("周牧之"));

        // The same button unfollows, and afterwards the backend holds no follow row for this user.
        guanzhu.performClick();
        TestApp.waitFor(() -> "关注".equals(guanzhu.getText().toString()));
        assertTrue(backend.find("expert_follows", row -> String.valueOf(me).equals(row.get("userid"))).isEmpty());
    }

    @Test
    public void allRatingsOfAnExpert() {
        ExpertDetailActivity detail = profileFromTheList("林雨桐");
        detail.findViewById(R.id.checkalltip).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        ExpertPingJiaActivity all = open(ExpertPingJiaActivity.class, started);
        TestApp.waitFor(() -> find(screen(all), "阿青"));
        String shown = text(screen(all));
        assertTrue(shown, shown.contains("林雨桐的全部评价") && shown.contains("说中了我一直没说出口的担心，建议也很实在。"));
    }

    /** The expert (user 9004) makes an order for a chat partner, as the chat's order plug-in starts it. */
    private ExpertCreateOrderActivity orderForm(int client) {
        login(9004);
        // The client id is passed as the "targetid" string extra.
        return open(ExpertCreateOrderActivity.class, new Intent().putExtra("targetid", String.valueOf(client)));
    }

    private ExpertHandlerEntity createOrder(int client, String name, String price) {
        ExpertCreateOrderActivity form = orderForm(client);
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.price)).setText(price);
        form.findViewById(R.id.createorder).performClick();
        // The wait needs both a dialog and a 确定 button in it before the click, and only then is
        // the result code checked.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return (ExpertHandlerEntity) shadowOf(form).getResultIntent().getSerializableExtra("expertorder");
    }

    /** My orders, reached from the expert tab's order icon. */
    private ExpertOrderActivity myOrders() {
        MainActivity main = main();
        expertTab(main).getView().findViewById(R.id.expert_right).performClick();
        return open(ExpertOrderActivity.class, TestApp.nextStarted(main));
    }

    @Test
    public void anOrderCreatedShowsInTheClientsListAndDetail() {
        int client = nextUser++;
        ExpertHandlerEntity made = createOrder(client, "塔罗深度解读", "66");
        // Orders made by user 9004 carry 沈墨言 as the expert name.
        assertEquals("沈墨言", made.getExpertname());

        login(client);
        ExpertOrderActivity orders = myOrders();
        TestApp.waitFor(() -> find(screen(orders), "塔罗深度解读"));
        // An unpaid order offers 去支付, which opens its detail screen.
        click(screen(orders), "去支付");
        ExpertOrderDetailActivity detail = open(ExpertOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        TestApp.waitFor(() -> find(screen(detail), made.getOrdernum()));
        String shown = text(screen(detail));
        // A new-user coupon of ¥10 is applied by default, so a ¥66 order shows a payable amount of
        // ¥56.0.
        assertTrue(shown, shown.contains("¥66") && shown.contains("沈墨言") && shown.contains("已使用：新人专享券 ¥10") && shown.contains("¥56.0"));

        // the coupon picker: not using one
        detail.findViewById(R.id.coupon).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        ExpertCouponActivity coupons = open(ExpertCouponActivity.class, pick);
        TestApp.waitFor(() -> find(screen(coupons), "咨询满减券"));
        coupons.findViewById(R.id.notuse).performClick();
        // The picker's result is handed back by hand, and without a coupon the total returns to
        // ¥66.0.
        shadowOf(detail).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(text(screen(detail)).contains("¥66.0"));

        // paying answers unpaid: the order stays unpaid
        ShadowToast.reset();
        detail.findViewById(R.id.zhifubao).performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("应付¥66，支付未完成，订单仍为待支付", ShadowToast.getTextOfLatestToast());
        // Order status "0" means the order is still unpaid in the backend.
        assertEquals("0", backend.findId("expert_orders", made.getOrderid()).get("orderstatus"));
    }

    @Test
    public void myOrdersComeBackWhenRecreated() {
        int client = nextUser++;
        createOrder(client, "塔罗深度解读", "66");
        login(client);
        MainActivity main = main();
        expertTab(main).getView().findViewById(R.id.expert_right).performClick();
        // The orders screen is built from the intent the main screen started, so it keeps the same
        // extras across recreation.
        ActivityController<ExpertOrderActivity> orders = Robolectric.buildActivity(ExpertOrderActivity.class, TestApp.nextStarted(main)).setup();
        orders.recreate();
        TestApp.waitFor(() -> find(screen(orders.get()), "塔罗深度解读"));
    }

    @Test
    public void anExpertPicksOneOfAClientsOrders() {
        int client = nextUser++;
        ExpertHandlerEntity made = createOrder(client, "合盘补充解读", "40");
        // Another client's order is created so that the picker's filtering can be checked.
        createOrder(nextUser++, "别人的订单", "50");

        // as the chat's order plug-in starts it for the chat partner
        ExpertOrderActivity orders = open(ExpertOrderActivity.class,
                new Intent().putExtra("userid", String.valueOf(client)).putExtra("expertid", "9004"));
        TestApp.waitFor(() -> find(screen(orders), "合盘补充解读"));
        assertTrue(text(screen(orders)).startsWith("选择订单") && !text(screen(orders)).contains("别人的订单"));
        click(screen(orders), "合盘补充解读");
        assertTrue(orders.isFinishing());
        assertEquals(made.getOrderid(), ((OrderEntity) shadowOf(orders).getResultIntent().getSerializableExtra("order")).getId());
    }

    @Test
    public void aRatingIsStoredAndListed() {
        int client = nextUser++;
        ExpertHandlerEntity made = createOrder(client, "事业抉择解读", "99");
        // paid elsewhere: no payment passes through this stand-in
        backend.findId("expert_orders", made.getOrderid()).put("orderstatus", "1");

        login(client);
        ExpertOrderActivity orders = myOrders();
        // Once the status is "1", the order offers 去评价 instead of payment.
        TestApp.waitFor(() -> find(screen(orders), "去评价"));
        click(screen(orders), "去评价");
        Intent rateIntent = shadowOf(orders).getNextStartedActivity();
        ExpertOrderPingJiaActivity rate = open(ExpertOrderPingJiaActivity.class, rateIntent);
        ((EditText) rate.findViewById(R.id.edittext)).setText("分析得很透彻");
        rate.findViewById(R.id.fabu).performClick();
        TestApp.waitFor(() -> rate.isFinishing());
        // The rating screen's result is delivered by hand, and the list then shows the order as
        // 已评价.
        shadowOf(orders).receiveResult(rateIntent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        TestApp.waitFor(() -> find(screen(orders), "已评价"));

        // Expert id "4" is opened under the name 沈墨言, the expert who made the order.
        ExpertPingJiaActivity all = open(ExpertPingJiaActivity.class, new Intent().putExtra("expertid", "4").putExtra("expertname", "沈墨言"));
        TestApp.waitFor(() -> find(screen(all), "分析得很透彻"));
        // The rating is listed under "用户" followed by the client's id.
        assertTrue(text(screen(all)).contains("用户" + client));
    }

    @Test
    public void anOrderPriceTheFormRefuses() {
        int client = nextUser++;
        // Each of these prices is refused: an empty one, one with a leading zero ("066"), and one
        // with nine digits, one more than the allowed eight.
        for (String price : new String[]{"", "066", "123456789"}) {
            ExpertCreateOrderActivity form = orderForm(client);
            ((EditText) form.findViewById(R.id.name)).setText("解读");
            ((EditText) form.findViewById(R.id.price)).setText(price);
            form.findViewById(R.id.createorder).performClick();
            assertEquals("请填写正确的价格（不能以0开头，最多8位）", ShadowToast.getTextOfLatestToast());
        }
        TestApp.waitFor(() -> true);
        // After all three attempts, no order row exists for this client.
        assertTrue(backend.find("expert_orders", row -> String.valueOf(client).equals(row.get("userid"))).isEmpty());
    }

    @Test
    public void onlyAnUnpaidOrderCanBeCancelled() {
        int client = nextUser++;
        ExpertHandlerEntity paid = createOrder(client, "已付订单", "120");
        // The first order's status is set to "1" directly, so that only the second order stays
        // unpaid.
        backend.findId("expert_orders", paid.getOrderid()).put("orderstatus", "1");
        ExpertHandlerEntity unpaid = createOrder(client, "未付订单", "80");

        login(client);
        ExpertOrderActivity orders = myOrders();
        ((TabLayout) screen(orders).findViewById(R.id.tablayout)).getTabAt(2).select();
        Fragment tabs = orders.getSupportFragmentManager().findFragmentByTag("content");
        View all = TestApp.waitFor(() -> {
            // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", so
            // this finds the page for tab 2.
            Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
            return page == null ? null : page.getView();
        });
        TestApp.waitFor(() -> find(all, "已付订单") != null && find(all, "未付订单") != null);
        List<String> toasts = new ArrayList<>();
        for (String name : new String[]{"已付订单", "未付订单"}) {
            View row = find(all, name);
            // The code climbs from the name's text view until it reaches an ancestor that contains
            // the delete button, which is the order's row.
            while (row.findViewById(R.id.orderdel) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.orderdel).performClick();
            // The toast record is cleared before each confirm, so each collected toast belongs to
            // its own deletion.
            ShadowToast.reset();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            toasts.add(TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(java.util.Arrays.asList("已支付的订单不能删除", "订单已删除"), toasts);
        TestApp.waitFor(() -> find(all, "未付订单") == null);
        assertTrue(find(all, "已付订单") != null);
        // The cancelled unpaid order stays in the backend with status "-1", while the paid one
        // keeps "1".
        assertEquals("-1", backend.findId("expert_orders", unpaid.getOrderid()).get("orderstatus"));
        assertEquals("1", backend.findId("expert_orders", paid.getOrderid()).get("orderstatus"));
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void aValidCouponScrolledIntoViewIsNotShownAsExpired() {
        int client = login(nextUser++);
        for (int i = 0; i < 10; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", String.valueOf(client));
            row.put("name", (i < 4 ? "过期券" : "有效券") + i);
            row.put("price", 10.0);
            row.put("min", 50.0);
            // Coupons 0 to 3 expired one day ago and coupons 4 to 9 expire in 30 days. For
            // example, i = 2 gives now minus 86,400,000 ms.
            row.put("expires", System.currentTimeMillis() + (i < 4 ? -1L : 30L) * 24 * 3600 * 1000);
            backend.insert("expert_coupons", row);
        }
        ExpertCouponActivity coupons = open(ExpertCouponActivity.class, new Intent());
        TestApp.waitFor(() -> find(screen(coupons), "过期券0"));
        RecyclerView list = coupons.findViewById(R.id.iRecyclerView);
        boolean seenLast = false;
        // The list is scrolled 60 px at a time, for at most 100 steps, until the last valid coupon
        // appears. Every valid coupon visible at each step must read 立即使用, which catches reused
        // rows still showing an expired coupon's state.
        for (int step = 0; step < 100 && !seenLast; step++) {
            list.scrollBy(0, 60);
            TestApp.waitFor(() -> true);
            seenLast = find(list, "有效券9") != null;
            for (int i = 4; i < 10; i++) {
                View name = find(list, "有效券" + i);
                if (name != null) {
                    View row = name;
                    // The climb stops at the RecyclerView's direct child, which is the item row
                    // that holds usenow.
                    while (row.getParent() != list) {
                        row = (View) row.getParent();
                    }
                    assertEquals("有效券" + i, "立即使用", ((TextView) row.findViewById(R.id.usenow)).getText().toString());
                }
            }
        }
        // This confirms that the loop reached the last coupon rather than stopping after 100
        // steps.
        assertTrue(seenLast);
    }
}
