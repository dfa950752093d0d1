/*
 * Robolectric tests for MainActivity's AI assistant tab and the request screens it leads to:
 * posting a request, listing one's requests, following a plan to an expert, and deleting. They
 * extend Screens and use its login, open, screen, find, text and click helpers, and check its
 * backend tables after UI actions. aiTab waits for the "BaseConfig" preference before selecting
 * tab 5. post checks a topic, submits, picks a level when one is given, and returns the AIEntity
 * from the edit screen's result. Logged-in tests take a fresh id from nextUser so their backend
 * rows stay apart.
 */
package com.galnovel.fortunetarot.experts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.AIEditActivity;
import com.galnovel.fortunetarot.controller.AIXQActivity;
import com.galnovel.fortunetarot.controller.AIXQListActivity;
import com.galnovel.fortunetarot.controller.ExpertDetailActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.publicutils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AIAssistantTest extends Screens {

    private MainActivity aiTab() {
        MainActivity main = main();
        // Tab 5 is selected only once a non-empty value is stored under "BaseConfig".
        TestApp.waitFor(() -> !"".equals(SPUtil.get(main, "BaseConfig", "")));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(5);
        return main;
    }

    /** The edit screen as the AI tab starts it; picks the topic and, when offered, the level. */
    private AIEntity post(AIEditActivity edit, int topic, int level) {
        ((RadioButton) edit.findViewById(topic)).setChecked(true);
        edit.findViewById(R.id.begin_ai).performClick();
        // A level of 0 means no level dialog is expected. Otherwise the latest dialog is the level
        // picker, and tijiao submits the chosen level.
        if (level != 0) {
            Dialog levels = ShadowDialog.getLatestDialog();
            levels.findViewById(level).performClick();
            levels.findViewById(R.id.tijiao).performClick();
        }
        // After the edit screen finishes, it must report RESULT_OK and carry the posted entity
        // under "aientity".
        TestApp.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return (AIEntity) shadowOf(edit).getResultIntent().getSerializableExtra("aientity");
    }

    private AIXQListActivity myRequests(String matched) {
        AIXQListActivity list = open(AIXQListActivity.class, new Intent());
        // Waiting for a match count such as "已匹配2位专家" ensures the list has loaded the new request.
        TestApp.waitFor(() -> find(screen(list), matched));
        return list;
    }

    @Test
    public void theAssistantAndItsRatingsAreShown() {
        MainActivity main = aiTab();
        // Waiting for one rating's text ensures the tab's data has arrived before the whole screen
        // is read.
        TestApp.waitFor(() -> find(screen(main), "AI推荐的塔罗师很合适，解读很细致。"));
        String shown = text(screen(main));
        assertTrue(shown, shown.contains("AI塔罗助手") && shown.contains("他心里还有我吗？我们还有可能吗？"));
        assertTrue(shown, shown.contains("1|2|8|0|"));

        // asking needs a login
        main.findViewById(R.id.tijiao).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no login, a dialog appears and nothing is started, so the edit screen is never
        // reached.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPostedRequestShowsItsPlansAndIsInMyList() {
        login(nextUser++);
        MainActivity main = aiTab();
        // The generic wait returns the button once it exists, and the button is clicked at once.
        TestApp.<View>waitFor(() -> main.findViewById(R.id.tijiao)).performClick();
        Intent editIntent = TestApp.nextStarted(main);
        AIEditActivity edit = open(AIEditActivity.class, editIntent);
        AIEntity posted = post(edit, R.id.airb01, R.id.tarot3);
        assertEquals("爱情问题", posted.getXuqiu().getContent());

        // Robolectric does not deliver activity results on its own, so the edit screen's result is
        // handed to the main screen here.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestApp.waitFor(() -> find(screen(main), "温言"));
        String shown = text(screen(main));
        assertTrue(shown, shown.contains("爱情问题") && shown.contains("林雨桐") && shown.contains("¥298 年度情感规划"));
        // Only matched experts are shown, so an unmatched name must be absent.
        assertFalse(shown.contains("周牧之"));

        main.findViewById(R.id.xq_right).performClick();
        assertEquals(AIXQListActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
        assertTrue(text(screen(myRequests("已匹配2位专家"))).contains("爱情问题"));
    }

    @Test
    public void theRecreatedAITabStillStartsARequest() {
        login(nextUser++);
        // The controller is kept so that the activity can be recreated after the tab is selected.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> !"".equals(SPUtil.get(main.get(), "BaseConfig", "")));
        ((BottomNavigationBar) main.get().findViewById(R.id.bottom_navigation_bar)).selectTab(5);
        // Recreating after the tab switch checks that the rebuilt tab still wires the ask button.
        main.recreate();
        TestApp.<View>waitFor(() -> main.get().findViewById(R.id.tijiao)).performClick();
        assertEquals(AIEditActivity.class.getName(), TestApp.nextStarted(main.get()).getComponent().getClassName());
        // Running the lifecycle down to destroy ends this test's activity.
        main.pause().stop().destroy();
    }

    @Test
    public void myRequestsComeBackWhenRecreated() {
        login(nextUser++);
        // Level 0 is passed because this topic offers no level dialog, as post() expects.
        post(open(AIEditActivity.class, new Intent().putExtra("aientity", new AIEntity())), R.id.airb02, 0);
        ActivityController<AIXQListActivity> list = Robolectric.buildActivity(AIXQListActivity.class, new Intent()).setup();
        // Recreating the list must load the requests again, as the wait for the match count
        // confirms.
        list.recreate();
        TestApp.waitFor(() -> find(screen(list.get()), "已匹配3位专家"));
    }

    @Test
    public void fromARequestsPlanToTheExpertsProfile() {
        int me = login(nextUser++);
        post(open(AIEditActivity.class, new Intent().putExtra("aientity", new AIEntity())), R.id.airb02, 0);
        AIXQListActivity list = myRequests("已匹配3位专家");
        // The request is opened by clicking its topic text in the list.
        click(screen(list), "事业问题");
        AIXQActivity request = open(AIXQActivity.class, TestApp.nextStarted(list));
        TestApp.waitFor(() -> find(screen(request), "沈墨言"));
        click(screen(request), "沈墨言");

        ExpertDetailActivity detail = open(ExpertDetailActivity.class, TestApp.nextStarted(request));
        TestApp.waitFor(() -> find(screen(detail), "事业抉择解读"));
        // The falayout section is shown when the profile is opened from a request's plan.
        assertTrue(detail.findViewById(R.id.falayout).isShown());
        detail.findViewById(R.id.begin).performClick();
        // The begin button must add an ai_toexpert row for this user, whose userid is stored as a
        // string.
        TestApp.waitFor(() -> !backend.find("ai_toexpert", row -> String.valueOf(me).equals(row.get("userid"))).isEmpty());
    }

    @Test
    public void deletingARequestRemovesIt() {
        int me = login(nextUser++);
        post(open(AIEditActivity.class, new Intent().putExtra("aientity", new AIEntity())), R.id.airb05, 0);
        AIXQListActivity list = myRequests("已匹配2位专家");
        list.findViewById(R.id.xqdel).performClick();
        // Deletion asks for confirmation, and the dialog's 确定 button is clicked.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestApp.waitFor(() -> find(screen(list), "财运提升") == null);
        TestApp.waitFor(() -> backend.find("ai_requests", row -> String.valueOf(me).equals(row.get("userid"))).isEmpty());
        // Deleting the request also removes its plans, so no plan row with that content remains.
        assertTrue(backend.find("ai_plans", row -> "财运提升".equals(row.get("content"))).isEmpty());
    }

    @Test
    public void aRequestWithoutATopicIsRefused() {
        int me = login(nextUser++);
        AIEditActivity edit = open(AIEditActivity.class, new Intent().putExtra("aientity", new AIEntity()));
        edit.findViewById(R.id.begin_ai).performClick();
        // Without a checked topic, a toast refuses the request, the screen stays open and no row
        // is written.
        assertEquals("请选择一个问题类型", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(backend.find("ai_requests", row -> String.valueOf(me).equals(row.get("userid"))).isEmpty());
    }
}
