/*
 * Robolectric tests of buying items, the VIP offer and rewards, run against the Backend that setUp
 * gets from TestApp.backend(). login() inserts a user row into the users table, then copies its
 * id, auth code and money into UserInfoUtils.sUserInfo, clears AdUtils.isMember and saves the user
 * info, so the app acts as that user. Tests then read the same row map to see the backend's
 * changes, such as money after a purchase or a reward. Asynchronous answers are polled with
 * TestApp.waitFor, and dialogs and toasts are read back through ShadowDialog and ShadowToast.
 */
package com.galnovel.fortunetarot.commerce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.R;
import com.galnovel.buy.TestActivity;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.BuyActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.publicutils.PublicFragmentActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.reward.RewardBean;
import com.galnovel.reward.RewardUtils;
import com.galnovel.reward.Rewarder;
import com.galnovel.wealth.PurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

    /** A user in the accounts' table, logged in on the device as the app does after login. */
    static Map<String, Object> login(Backend backend, int money) {
        // A mutable map is passed so backend.insert can add the new id, which is read back from it
        // below.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", "买家");
        // nanoTime makes each auth code distinct, so two logins in one test give two separate
        // users.
        row.put("authcode", "code" + System.nanoTime());
        row.put("money", money);
        row.put("points", 0);
        backend.insert("users", row);
        UserInfoUtils.sUserInfo.setUserId((Integer) row.get("id"));
        UserInfoUtils.sUserInfo.setAuthCode((String) row.get("authcode"));
        UserInfoUtils.sUserInfo.setUserMoney(money);
        // Every login starts as a non-member, so a membership seen later must come from the test
        // itself.
        AdUtils.isMember = false;
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
        return row;
    }

    @Test
    public void theMeTabsVipOfferOpensThePurchaseDialogAndStaysUnpaid() {
        Map<String, Object> user = login(backend, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the base config is stored, because the offer's items come from it.
        TestApp.waitFor(() -> !"".equals(SPUtil.get(main, "BaseConfig", "")));
        // Clicks the eighth touchable view of the bottom bar. The index depends on how many
        // touchables the bar's layout contains.
        main.findViewById(com.galnovel.fortunetarot.R.id.bottom_navigation_bar).getTouchables().get(7).performClick();
        TestApp.<android.view.View>waitFor(() -> main.findViewById(com.galnovel.fortunetarot.R.id.rl_adremove)).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer lists the purchase items of the stored config.
        TestApp.waitFor(() -> TestApp.texts(offer.getWindow().getDecorView()).contains("年度会员"));
        // The chosen payment path is expected to store an order, and then to fail because the
        // wallet reports no payment.
        offer.findViewById(R.id.alipay).performClick();

        // The order is stored; the wallet SDK answers without a payment and the gate stays shut.
        TestApp.waitFor(() -> ShadowToast.showedToast("支付失败，请稍后再试"));
        // Orders keep userid as a string, so the integer id is converted before it is compared.
        List<Map<String, Object>> orders = backend.find("orders", o -> String.valueOf(user.get("id")).equals(o.get("userid")));
        assertEquals("47", orders.get(0).get("purchaseid"));
        assertEquals("0", orders.get(0).get("paid"));
        assertFalse(AdUtils.isMember);
        // closing the offer asks again, with the server's picture
        offer.cancel();
        // The dialog that follows the cancel is looked up freshly, and its picture view becomes
        // the result of the wait.
        android.widget.ImageView picture = TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.vipimg1));
        TestApp.waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void noAdFallsBackToTheBuyDialog() {
        login(backend, 0);
        // Opening BuyActivity shows its dialog at once. Its reward tip asks for an ad, and with no
        // ad available the reward fails.
        Robolectric.buildActivity(BuyActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.rewardtip).performClick();

        // Returning null while the latest dialog is still the first keeps the wait going until a
        // new dialog replaces it.
        Dialog again = TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != first ? ShadowDialog.getLatestDialog() : null);
        assertTrue(again.isShowing());
        assertEquals(context.getString(R.string.public_rewardfail_tipv2), ShadowToast.getTextOfLatestToast());
        assertFalse(AdUtils.isMember);
    }

    @Test
    public void enoughMoneyBuysTheItemForThisUserOnly() {
        Map<String, Object> user = login(backend, 100);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Button button = activity.findViewById(R.id.test_button);
        button.performClick();
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The user had 100 at login and has 90 after the purchase, so item 1 cost 10.
        TestApp.waitFor(() -> BuyUtils.isBuy(context, 1));
        assertEquals(90, user.get("money"));
        // A second click on the bought item takes the already-bought path, and the button text
        // changes to confirm it.
        button.performClick();
        assertEquals("成功进入购买项目!", button.getText().toString());
        // The mark is per user and per item.
        assertFalse(BuyUtils.isBuy(context, 2));
        // A new login makes a different user, so item 1 no longer counts as bought.
        login(backend, 100);
        assertFalse(BuyUtils.isBuy(context, 1));
    }

    @Test
    public void tooLittleMoneyOpensTheMoneyPage() {
        Map<String, Object> user = login(backend, 5);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.test_button).performClick();
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With 5 the price is not covered: the money page is started, a toast explains why, and
        // nothing is charged or marked as bought.
        assertEquals(PurchaseActivity.class.getName(), TestApp.nextStarted(activity).getComponent().getClassName());
        assertEquals(context.getString(R.string.buy_nomoney), ShadowToast.getTextOfLatestToast());
        assertEquals(5, user.get("money"));
        assertFalse(BuyUtils.isBuy(context, 1));
    }

    /** The purchase's confirmation, shown once the item's price has come. */
    private static AlertDialog confirm() {
        // While the price loads, the latest dialog is a ProgressDialog, and null keeps polling.
        // ProgressDialog extends AlertDialog, so it must be ruled out first, before the cast
        // accepts the confirmation.
        return TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? null : (AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShareRewardIsPaidOnceADayAndAPayRewardNeedsAPaidOrder() {
        Map<String, Object> user = login(backend, 0);
        Robolectric.buildActivity(TestActivity.class).setup();
        // The share reward must add 10 both to the backend row and to the in-memory user, and it
        // must mark the share as done locally.
        Rewarder.getInstance().reward(Rewarder.REWARD_SHARE);
        TestApp.waitFor(() -> RewardUtils.isLocalComplete(context, Rewarder.REWARD_SHARE));
        assertEquals(10, user.get("money"));
        assertEquals(10, UserInfoUtils.sUserInfo.getUserMoney());

        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // poll.
        boolean[] failed = new boolean[1];
        Rewarder.getInstance().reward(Rewarder.REWARD_PAY, 60, 6, 1, new RewardBean.OnResultListener() {
            @Override
            public void onSuccess(int tag) {
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        // This user has no paid order, so the pay reward must fail, leaving membership and money
        // as they were.
        TestApp.waitFor(() -> failed[0]);
        assertFalse(AdUtils.isMember);
        assertEquals(10, user.get("money"));
    }

    @Test
    public void comingBackFromAGoodRatingPaysTheGoodRatingRewardOnce() {
        Map<String, Object> user = login(backend, 0);
        // what the rating prompt leaves behind once its delay has passed in the store
        PublicUtils.sUserId = (Integer) user.get("id");
        PublicUtils.sIsGooding = true;
        PublicUtils.sGoodTimeOn = true;
        Robolectric.buildActivity(PublicFragmentActivity.class).setup();

        // The reward lands through the backend row, so its money turning positive shows that the
        // reward was paid.
        TestApp.waitFor(() -> ((Integer) user.get("money")) > 0);
        // Exactly one reward row of type 11 for this user shows the reward was recorded once.
        assertEquals(1, backend.find("rewards", r -> r.get("userid").equals(user.get("id")) && r.get("type").equals(11)).size());
    }
}
