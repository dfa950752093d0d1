package com.galnovel.fortunetarot.oracle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.adapter.CeCeArrayAdapter;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The way in: the 测测 tab of the main screen, whose items come from the base config. */
class CeCe {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen; close() ends it again, so the app's single fragments are free for the next test. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        login(-1, "");
    }

    /** Taps the item named name on the 测测 tab and starts the screen it opens. */
    static <T extends Activity> T open(String name, Class<T> screen) {
        TestApp.backend();
        MainActivity main = start(MainActivity.class, null);
        TestApp.waitFor(() -> !SPUtil.get(main, "BaseConfig", "").toString().isEmpty());
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        RecyclerView items = TestApp.waitFor(() -> find(main.getWindow().getDecorView()));
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            int position = i;
            View item = TestApp.waitFor(() -> items.findViewHolderForAdapterPosition(position)).itemView;
            if (TestApp.texts(item).contains(name)) {
                item.performClick();
                break;
            }
        }
        return start(screen, TestApp.nextStarted(main));
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CeCeArrayAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets the user as the app does after a login (a negative id signs out). */
    static void login(int id, String name) {
        UserInfoUtils.sUserInfo.setUserId(id);
        UserInfoUtils.sUserInfo.setName(name);
        UserInfoUtils.sUserInfo.setAuthCode(id < 0 ? "" : "auth" + id);
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
    }

    /** A new user of the stand-in, signed in on the device. */
    static int signIn(String name) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        int id = (Integer) TestApp.backend().insert("users", user).get("id");
        login(id, name);
        return id;
    }

    /** Asks the AI reading of the record the screen shows (its question set in the box) and answers its text. */
    static String aiReading(RecordAIActivity kept) {
        kept.findViewById(R.id.begin_jiedu).performClick();
        TextView content = kept.findViewById(R.id.tarot_content);
        return TestApp.waitFor(() -> content.getVisibility() == View.VISIBLE ? content.getText().toString() : null);
    }
}
