package com.galnovel.fortunetarot.experts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.fragment.ExpertFragment;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** What the experts and AI tests share: the user, the main screen and finding what is shown. */
@Config(qualifiers = "w400dp-h900dp")
abstract class Screens {

    static int nextUser = 500;
    Backend backend;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Sets the user as the app does after a login. */
    static int login(int userId) {
        UserInfoUtils.sUserInfo.setUserId(userId);
        UserInfoUtils.sUserInfo.setName("用户" + userId);
        UserInfoUtils.sUserInfo.setAuthCode("auth" + userId);
        return userId;
    }

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @After
    public void tearDown() {
        // the main screen's tab fragments are single instances: a later main screen takes them over
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
    }

    MainActivity main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(main);
        return main.get();
    }

    /** The expert tab of the main screen, once the config its tabs come from is stored. */
    static ExpertFragment expertTab(MainActivity main) {
        TestApp.waitFor(() -> !"".equals(SPUtil.get(main, "BaseConfig", "")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        TestApp.waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExpertFragment) {
                return (ExpertFragment) f;
            }
        }
        throw new AssertionError("no expert tab");
    }

    /** The list page of the i-th tab, after selecting it. */
    static View page(ExpertFragment tab, int i) {
        ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(i).select();
        return TestApp.waitFor(() -> {
            Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            return page == null ? null : page.getView();
        });
    }

    static String text(View root) {
        return String.join("|", TestApp.texts(root));
    }

    /** Clicks the nearest clickable view holding the text, as a finger on it would. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

}
