/*
 * Tests the account flows end to end through the real login and profile activities against the
 * local Backend. Covered: registration from the me tab, nickname, signature and sign changes,
 * password change and reset, logout, refused registrations, a wrong password, third-party sign-in,
 * and the feedback and agreement links. Setup goes through signUp and logIn, which call LoginUtils
 * directly; call turns the handler callback into a status string by polling with waitFor.
 * UserInfoUtils.sUserInfo is static and the backend's users keep growing between tests, so each
 * test signs up under its own nickname. Robolectric does not pass results between activities, so
 * tests hand each result intent back with receiveResult.
 */
package com.galnovel.fortunetarot.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.login.FindPwdActivity;
import com.galnovel.login.LoginActivity;
import com.galnovel.login.ModifyNiChengActivity;
import com.galnovel.login.ModifyQianMingActivity;
import com.galnovel.login.ModifyPwdActivity;
import com.galnovel.login.RegisterActivity;
import com.galnovel.login.UserInfoActivity;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.webpage.WebAcvitity;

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

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private Backend backend;
    /**
     * Set only by meTab, so tearDown can destroy the main screen; stays null in tests that never
     * open it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        UserInfoUtils.readUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registeringFromTheMeTabLogsInAndShowsTheName() {
        ActivityController<MainActivity> main = meTab();
        // While logged out, tapping the name opens a dialog; its tv_other entry leads to
        // LoginActivity, whose intent is taken from the queue.
        main.get().findViewById(R.id.tv_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_other).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestApp.nextStarted(main.get())).setup().get();

        login.findViewById(R.id.reg_tip).performClick();
        Intent toRegister = TestApp.nextStarted(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.email_edittext, "moon@mail.example");
        // The nickname is typed with a space, and the checks below expect it stored and shown as
        // "月亮" without it.
        type(register, R.id.nicheng_edittext, "月 亮");
        type(register, R.id.pwd_edittext, "secret");
        type(register, R.id.pwdagain_edittext, "secret");
        register.findViewById(R.id.register_button).performClick();
        TestApp.waitFor(register::isFinishing);
        // The result intent RegisterActivity set is handed back by hand, as Robolectric does not
        // deliver it.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        TestApp.waitFor(login::isFinishing);

        // Pausing and resuming stands for returning from the login screens before the tab's texts
        // are read.
        main.pause().resume();
        assertTrue(TestApp.texts(main.get().getWindow().getDecorView()).contains("月亮"));
        Map<String, Object> stored = backend.find("users", u -> "月亮".equals(u.get("name"))).get(0);
        assertEquals("moon@mail.example", stored.get("email"));
        // The stored password must differ from the one typed.
        assertNotEquals("secret", stored.get("password"));
        assertEquals(stored.get("authcode"), UserInfoUtils.sUserInfo.getAuthCode());
        // rctoken arrives later than the login, so the test waits until it is non-empty.
        TestApp.waitFor(() -> !UserInfoUtils.sUserInfo.rctoken.isEmpty());
    }

    @Test
    public void aNewNicknameIsSavedAndShownAndATakenOneIsRefused() {
        signUp("星星");
        // Each signUp also logs in, so the profile below belongs to the second user, and the first
        // user's nickname is the taken one.
        signUp("太阳");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        ListView rows = info.findViewById(R.id.userinfo_listview);
        // populateItems makes the ListView create its rows so getChildAt can reach them.
        shadowOf(rows).populateItems();
        // Row 1 is chosen by position, so reordering the profile rows breaks this test.
        rows.getChildAt(1).performClick();
        Intent toModify = TestApp.nextStarted(info);
        ModifyNiChengActivity modify = Robolectric.buildActivity(ModifyNiChengActivity.class, toModify).setup().get();

        type(modify, R.id.nicheng_edittext, "星星");
        modify.findViewById(R.id.modify_nicheng_button).performClick();
        // The refused name gives a toast and leaves the screen open for a second try.
        TestApp.waitFor(() -> modify.getString(R.string.login_modfiy_nicheng_existtip).equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.nicheng_edittext, "太阳神");
        modify.findViewById(R.id.modify_nicheng_button).performClick();
        TestApp.waitFor(modify::isFinishing);
        shadowOf(info).receiveResult(toModify, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        shadowOf(rows).populateItems();
        assertTrue(TestApp.texts(rows).contains("太阳神"));
        // Exactly one user must now hold the new nickname.
        assertEquals(1, backend.find("users", u -> "太阳神".equals(u.get("name"))).size());
    }

    @Test
    public void aNewSignatureIsSavedAndShown() {
        signUp("新月");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView rows = info.findViewById(R.id.userinfo_listview);
        shadowOf(rows).populateItems();
        String signatureTip = info.getString(R.string.userinfo_qianming_tip);
        // The signature row is found by its tip text; if none matches, nothing is clicked and
        // nextStarted fails on its time limit.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestApp.texts(rows.getChildAt(i)).contains(signatureTip)) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent toModify = TestApp.nextStarted(info);
        ModifyQianMingActivity modify = Robolectric.buildActivity(ModifyQianMingActivity.class, toModify).setup().get();

        type(modify, R.id.qianming, "今天也要好好生活");
        modify.findViewById(R.id.action_button).performClick();
        TestApp.waitFor(modify::isFinishing);
        shadowOf(info).receiveResult(toModify, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        shadowOf(rows).populateItems();
        assertTrue(TestApp.texts(rows).contains("今天也要好好生活"));
        assertEquals("今天也要好好生活", backend.find("users", u -> "新月".equals(u.get("name"))).get(0).get("qianming"));
    }

    @Test
    public void aChosenSignIsSavedFromTheProfile() {
        signUp("双子");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView rows = info.findViewById(R.id.userinfo_listview);
        shadowOf(rows).populateItems();
        // Row 4 by position opens the sign list dialog, in which entry 2 is picked before saving.
        rows.getChildAt(4).performClick();
        ListView signs = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        shadowOf(signs).populateItems();
        signs.getChildAt(2).performClick();
        info.findViewById(R.id.userinfo_save_button).performClick();

        TestApp.waitFor(() -> UserInfoUtils.sUserInfo.xingzuoId == 2);
        // The int 2 is boxed to Integer and compared with equals, so the backend must store an
        // Integer; a Long 2 would fail.
        assertEquals(2, backend.find("users", u -> "双子".equals(u.get("name"))).get(0).get("xingzuoid"));
        shadowOf(rows).populateItems();
        // The row must show entry 2 of public_xingzuo, the same index that was picked.
        assertTrue(TestApp.texts(rows).contains(info.getResources().getStringArray(R.array.public_xingzuo)[2]));
    }

    @Test
    public void aPasswordChangesOnlyWithTheRightOldOne() {
        signUp("月食");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // First a wrong old password, then the real one, "pwd" plus the nickname as signUp sets
        // it.
        for (String old : new String[]{"wrong", "pwd月食"}) {
            type(modify, R.id.oldpwd_edittext, old);
            type(modify, R.id.newpwd_edittext, "newmoon");
            type(modify, R.id.newpwdagain_edittext, "newmoon");
            modify.findViewById(R.id.modify_pwd_button).performClick();
            TestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
            if (old.equals("wrong")) {
                assertEquals(modify.getString(R.string.login_modfiy_pwd_oldpwderror_tip), ShadowToast.getTextOfLatestToast());
                // Clearing the toast count makes the second round wait for a new toast instead of
                // passing on this one.
                ShadowToast.reset();
            }
        }
        TestApp.waitFor(modify::isFinishing);
        // After the change, the new password must give "4", the status logIn expects.
        assertEquals("4", call(h -> LoginUtils.loginNow(0, "月食", "newmoon", h)));
    }

    @Test
    public void theFeedbackAndAgreementLinksOpenTheServersPages() throws Exception {
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.rl_fankui).performClick();
        // The feedback page must contain a form field named content.
        assertTrue(page(main.get()).contains("<textarea name=\"content\""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.xieyi).performClick();
        assertTrue(page(login).contains("<h2>用户协议</h2>"));
    }

    /** The page the web screen the activity started loads, as the stand-in serves it. */
    private static String page(Activity from) throws Exception {
        // Same steps as TestApp.page, but the web screen's intent is taken from the given
        // activity's queue.
        WebAcvitity web = Robolectric.buildActivity(WebAcvitity.class, TestApp.nextStarted(from)).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loggingOutOfTheMeTabShowsTheLoginEntryAgain() {
        signUp("彗星");
        ActivityController<MainActivity> main = meTab();
        assertTrue(TestApp.texts(main.get().getWindow().getDecorView()).contains("彗星"));

        main.get().findViewById(R.id.tv_logout).performClick();
        // In the logout dialog, tv_update is the entry that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();

        assertTrue(TestApp.texts(main.get().getWindow().getDecorView()).contains(main.get().getString(R.string.click_to_login)));
        assertFalse(UserInfoUtils.checkLogined(main.get()));
    }

    @Test
    public void loggingOutOfTheProfileEndsTheLoginOnTheServerToo() {
        signUp("日冕");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.action_button).performClick();
        // The profile's logout asks through an AlertDialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        TestApp.waitFor(info::isFinishing);
        assertEquals("loginout", shadowOf(info).getResultIntent().getStringExtra("tag"));
        assertFalse(UserInfoUtils.isLogined());
        // The server must have cleared the user's authcode to an empty string.
        assertEquals("", backend.find("users", u -> "日冕".equals(u.get("name"))).get(0).get("authcode"));
    }

    @Test
    public void registrationRefusesAnEmptyOrIllegalEmailUnequalPasswordsAndATakenNickname() {
        signUp("银河");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds email, nickname, password, repeated password and the expected toast:
        // empty email, email without "@", unequal passwords, then a taken nickname.
        String[][] cases = {
                {"", "银河二", "abc", "abc", register.getString(R.string.public_emailnull_tip)},
                {"galaxy.mail.example", "银河二", "abc", "abc", register.getString(R.string.public_emailillegal_tip)},
                {"galaxy@mail.example", "银河二", "abc", "abd", register.getString(R.string.public_pwdnotsame_tip)},
                {"galaxy@mail.example", "银河", "abc", "abc", "该昵称已被使用"}};
        for (String[] c : cases) {
            type(register, R.id.email_edittext, c[0]);
            type(register, R.id.nicheng_edittext, c[1]);
            type(register, R.id.pwd_edittext, c[2]);
            type(register, R.id.pwdagain_edittext, c[3]);
            register.findViewById(R.id.register_button).performClick();
            // Each case waits for its own toast text; this works only because each expected text
            // differs from the one before, otherwise the wait would pass on the earlier toast.
            TestApp.waitFor(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the cases may finish the screen or add a second user under the taken nickname.
        assertFalse(register.isFinishing());
        assertEquals(1, backend.find("users", u -> "银河".equals(u.get("name"))).size());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserStaysLoggedOut() {
        signUp("流星");
        // Only the local login is cleared; the user still exists on the server.
        UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.nicheng_edittext, "流星");
        type(login, R.id.pwd_edittext, "wrong");
        login.findViewById(R.id.login_button).performClick();

        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfoUtils.isLogined());
    }

    @Test
    public void aThirdPartySignInEndsInTheFailureTipAsNoPlatformSignsAnyoneIn() {
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.tv_name).performClick();
        // The third-party entry in the login choice dialog must end in the failure tip without
        // logging anyone in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();

        TestApp.waitFor(() -> main.get().getString(R.string.userinfo_authfail_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoUtils.isLogined());
    }

    @Test
    public void findingThePasswordShowsWhereTheNewOneWasSent() {
        signUp("晨星");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // The button is pressed without typing anything on this screen.
        find.findViewById(R.id.findpwd_button).performClick();

        TextView tip = find.findViewById(R.id.findpwd_succtip);
        TestApp.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // The tip must name the email of the user signed up above.
        assertTrue(tip.getText().toString().contains(UserInfoUtils.sUserInfo.getEmail()));
        // Afterwards the old password gives status "2", not the "4" that logIn expects.
        assertEquals("2", call(h -> LoginUtils.loginNow(0, "晨星", "pwd晨星", h)));
    }

    /** Registers through the app's own call, then logs in. */
    static void signUp(String name) {
        // The email comes from the nickname's hashCode, which can be negative, so each nickname
        // gets its own address; the password is "pwd" plus the nickname, which logIn and the
        // password tests rely on.
        assertEquals("5", call(h -> LoginUtils.registerNow(name.hashCode() + "@mail.example", name, "pwd" + name, "", "device-" + name, h)));
        logIn(name);
    }

    /** Logs in through the app's own call and saves the user as LoginActivity does. */
    static void logIn(String name) {
        // Any status other than "4" fails the setup here, before the test's own steps run.
        assertEquals("4", call(h -> LoginUtils.loginNow(0, name, "pwd" + name, h)));
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
    }

    /** The status of the bean a call hands to its handler (what 0). */
    static String call(java.util.function.Consumer<Handler> request) {
        // A one-slot array lets the handler lambda store the status.
        String[] status = new String[1];
        // The handler is bound to the main looper, so its message only arrives while waitFor idles
        // that looper.
        request.accept(new Handler(Looper.getMainLooper(), msg -> {
            // Messages with any other what value are consumed and ignored.
            if (msg.what == 0) {
                status[0] = ((HttpRetBean) msg.obj).getStatus();
            }
            return true;
        }));
        // Returns once a status is stored; a call that never sends what 0 fails on waitFor's time
        // limit.
        return TestApp.waitFor(() -> status[0]);
    }

    /** The main screen opened on the me tab, as a notification opens it; closed after the test. */
    private ActivityController<MainActivity> meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification_clicked_to_main", 7);
        // Kept in the field so tearDown closes this screen even if the test fails.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main;
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Destroying the main screen detaches it so the next test starts without it;
            // TestApp.backend also frees its tabs.
            main.pause().stop().destroy();
        }
    }

    /**
     * setText sets the field directly without key events; listeners on the text still see the
     * change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
