/*
 * Drives the ask screen: a typed question gets a suggested spread, and a second tap starts the
 * tarot game with the question, the spread id and the deck. The tests also cover the gates in
 * front of that (login, the teen flag and an empty question) and check that the chosen deck page
 * survives recreation. Login is faked by writing the static UserInfoUtils.sUserInfo, which
 * tearDown replaces with a fresh UserBean after every test. logIn and tarotPage are reused by the
 * other tests of this package.
 */
package com.galnovel.fortunetarot.divination;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.AskActivity;
import com.galnovel.fortunetarot.controller.MainConversationActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.zyytarot.TarotGameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

    @After
    public void tearDown() {
        // logIn writes to the static sUserInfo, so without this reset one test's login would carry
        // into the next.
        UserInfoUtils.sUserInfo = new UserBean();
    }

    @Test
    public void aQuestionGetsASpreadThatStartsTheReading() {
        TestApp.backend();
        logIn();
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        // The page is looked up once and kept, and every click below acts on this same view tree.
        View page = tarotPage(ask);
        ((EditText) page.findViewById(R.id.ask_edittext)).setText("我和前任还能复合吗");
        page.findViewById(R.id.begin_ask).performClick();

        // The spread box stays hidden until the suggestion arrives, so its visibility shows that
        // the answer came back.
        TestApp.waitFor(() -> page.findViewById(R.id.ask_matrix).getVisibility() == View.VISIBLE);
        assertEquals("当前牌阵：复合之路（点击切换）", text(page, R.id.ask_matrix_switch));
        assertEquals("分开的原因、彼此的心意，以及复合的可能。", text(page, R.id.ask_content));
        // A second tap on the same button, now with a spread shown, starts the game instead of
        // asking again.
        page.findViewById(R.id.begin_ask).performClick();
        Intent game = TestApp.nextStarted(ask);
        assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("7", game.getStringExtra("matrixid"));
        assertEquals("我和前任还能复合吗", game.getStringExtra("question"));
        // The default -1 makes the check fail if the deck extra is missing, instead of passing on
        // 0.
        assertEquals(0, game.getIntExtra("gamecardtype", -1));
    }

    @Test
    public void onlyALoggedInAdultAsksAndTheQuestionMustNotBeEmpty() {
        Backend backend = TestApp.backend();
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        View page = tarotPage(ask);
        View begin = page.findViewById(R.id.begin_ask);
        begin.performClick();
        // When not logged in, the screen shows a toast and a login dialog and asks for no spread.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        logIn();
        // A logged-in user in teen mode is still refused.
        UserInfoUtils.sUserInfo.isshaonian = 1;
        ((EditText) page.findViewById(R.id.ask_edittext)).setText("今天运势如何");
        begin.performClick();
        assertEquals("青少年模式下无法使用该功能", ShadowToast.getTextOfLatestToast());

        UserInfoUtils.sUserInfo.isshaonian = 0;
        ((EditText) page.findViewById(R.id.ask_edittext)).setText("");
        begin.performClick();
        assertEquals("问题太短了，请再多写几个字", ShadowToast.getTextOfLatestToast());
        // The empty question is refused before any request, so the spread box stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.ask_matrix).getVisibility());

        // a question with no keyword gets the deck's first spread; the list ends with a reader
        ((EditText) page.findViewById(R.id.ask_edittext)).setText("说说我吧");
        begin.performClick();
        TestApp.waitFor(() -> page.findViewById(R.id.ask_matrix).getVisibility() == View.VISIBLE);
        assertEquals("当前牌阵：单张牌（点击切换）", text(page, R.id.ask_matrix_switch));
        page.findViewById(R.id.ask_matrix_switch).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DivinationTest.click(DivinationTest.text(picker.getWindow().getDecorView(), "请塔罗师为你解读"));
        assertEquals(MainConversationActivity.class.getName(), TestApp.nextStarted(ask).getComponent().getClassName());
        // Choosing the reader opens the conversation and leaves a huodong row for user 7.
        // Meanwhile the spread shown stays as it was and no further screen is started.
        TestApp.waitFor(() -> !backend.find("huodong", row -> "7".equals(row.get("userid"))).isEmpty());
        assertEquals("当前牌阵：单张牌（点击切换）", text(page, R.id.ask_matrix_switch));
        assertNull(shadowOf(ask).getNextStartedActivity());
    }

    @Test
    public void theAskScreenComesBackOnTheChosenDeckWhenRecreated() {
        TestApp.backend();
        ActivityController<AskActivity> controller = Robolectric.buildActivity(AskActivity.class,
                new Intent().putExtra("cardtype", 1)).setup();
        // Recreating the activity checks that the deck page picked by the cardtype extra of 1 is
        // restored, not reset to the first page.
        controller.recreate();
        Fragment father = controller.get().getSupportFragmentManager().findFragmentByTag("content");
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
        // 1 is the second deck page.
        View page = father.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        assertEquals(controller.get().getString(R.string.ask_tip_lenormand), text(page, R.id.ask_content));
    }

    static void logIn() {
        // Setting an id and an auth code on the shared user is what lets the gated buttons below
        // pass the login check. tearDown undoes it.
        UserInfoUtils.sUserInfo.setUserId(7);
        UserInfoUtils.sUserInfo.setAuthCode("code7");
    }

    /** The tarot page of the ask screen, the one it opens on. */
    static View tarotPage(AskActivity ask) {
        Fragment father = ask.getSupportFragmentManager().findFragmentByTag("content");
        // Looks up position 0 of the pager inside the content fragment, using the same switcher
        // tag format as above.
        return father.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
