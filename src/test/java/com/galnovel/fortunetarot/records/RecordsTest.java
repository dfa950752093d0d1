/*
 * Tests the records section: listing saved readings per spread, opening a reading with its cards,
 * AI interpretations and their payment gates, notes, deleting, clearing and paging. logIn() runs
 * before each test, gives it a new numbered user and resets membership, so rows from earlier tests
 * belong to other users. savedReading() builds a reading as the game does: a new backend record
 * row, then GameDataUtils.updateRecord, then a wait for the row's stored flag. The static helpers
 * drive screens as a person would: menu() opens the top-right menu dialog, row() finds a list row
 * by text, and confirm() taps a dialog's 确定 button.
 */
package com.galnovel.fortunetarot.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.controller.RecordActivity;
import com.galnovel.fortunetarot.controller.RecordBiJiActivity;
import com.galnovel.fortunetarot.controller.RecordCheckBiJiActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.WenDaActivity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.utils.GameDataUtils;
import com.galnovel.zyytarot.utils.GameDataer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.RecordPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Ids start above 7100 and go up by one for each test, so no two tests in a run share a user.
     */
    private static final AtomicInteger USERS = new AtomicInteger(7100);

    /**
     * Holds the current test's user id; the points test replaces it with the id the backend
     * assigns to its own account.
     */
    static int user;

    @Before
    public void logIn() {
        TestApp.backend();
        // Resets the shared member flag so every test starts as a non-member and meets the payment
        // gates.
        AdUtils.isMember = false;
        user = USERS.incrementAndGet();
        // A new UserBean drops flags set by an earlier test, such as isshaonian from the
        // minor-account test.
        UserInfoUtils.sUserInfo = new UserBean();
        UserInfoUtils.sUserInfo.setUserId(user);
        UserInfoUtils.sUserInfo.setName("读者" + user);
        UserInfoUtils.sUserInfo.setAuthCode("code" + user);
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
    }

    /** A reading as the game saves it: drawn on the server, then stored by the game's own call. */
    public static int savedReading(String matrixid, String... indexPositions) {
        Backend backend = TestApp.backend();
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(UserInfoUtils.sUserInfo.getUserId()));
        params.put("useridstr", PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication()));
        params.put("cardtype", "0");
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Map<String, Object>> result = new ArrayList<>();
        // Only three places exist, so at most three index/position pairs may be passed.
        String[] places = {"过去", "现在", "未来"};
        for (int i = 0; i < indexPositions.length; i++) {
            Map<String, Object> card = new HashMap<>();
            card.put("idx", String.valueOf(i + 1));
            card.put("desc", places[i]);
            card.put("tips", places[i] + "的状况");
            // Cards are spread across the layout at x about 0.2, 0.5 and 0.8 for the three places.
            card.put("x", String.valueOf(0.2 + 0.3 * i));
            card.put("y", "0.3");
            cards.add(card);
            Map<String, Object> drawn = new HashMap<>();
            drawn.put("idx", String.valueOf(i + 1));
            // Each argument has the form index/position: "19/1" stores card index 19 with position
            // 1, which the interpretation test shows as 太阳（逆位）.
            drawn.put("index", indexPositions[i].split("/")[0]);
            drawn.put("position", indexPositions[i].split("/")[1]);
            result.add(drawn);
        }
        Map<String, Object> row = RecordPages.newRecord(backend, params, matrixid, "时间之流", cards, result);
        // A new GameDataer per reading carries just the new record id into the game's own save
        // call.
        GameDataUtils.sGameDataer = new GameDataer();
        GameDataUtils.sGameDataer.mDivineBean.setRecordId(String.valueOf(row.get("id")));
        GameDataUtils.updateRecord(RuntimeEnvironment.getApplication());
        // The wait for stored to become "1" means the row is complete before its id is returned.
        TestApp.waitFor(() -> "1".equals(row.get("stored")));
        return (Integer) row.get("id");
    }

    /**
     * Opens the record list for matrix id 92 under the dice-record title; readings saved under
     * other ids are reached through the menu's switch item.
     */
    static RecordActivity diceRecords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("matrixname", "占星骰子记录").putExtra("matrixid", "92");
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    /**
     * Only laid-out children are searched, not the whole adapter, so the wanted row must be on
     * screen; the first child with any text containing the given text is returned.
     */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.iRecyclerView);
        return TestApp.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (String shown : TestApp.texts(child)) {
                    if (shown.contains(text)) {
                        return child;
                    }
                }
            }
            return null;
        });
    }

    static List<String> shownTexts(Activity activity) {
        return TestApp.texts(activity.getWindow().getDecorView());
    }

    /**
     * The menu item is looked up in the latest dialog, so the tap on the top-right button has to
     * be what opened it.
     */
    static void menu(Activity activity, int item) {
        activity.findViewById(R.id.img_base_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View view : all(dialog.getWindow().getDecorView())) {
            // A view must both have a click listener and carry 确定 among its texts, so the label
            // inside a clickable parent is not tapped by mistake.
            if (view.hasOnClickListeners() && TestApp.texts(view).contains("确定")) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm button in " + TestApp.texts(dialog.getWindow().getDecorView()));
    }

    /** The texts of the latest dialog, its list rows included (they scroll below the card). */
    static void dialogShows(String... texts) {
        // Each ListView row is rebuilt through getView with no view to reuse, so the texts are
        // read from the adapter rather than from what is laid out.
        TestApp.waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (View view : all(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
                if (view instanceof ListView) {
                    ListView list = (ListView) view;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        shown.addAll(TestApp.texts(list.getAdapter().getView(i, null, list)));
                    }
                }
            }
            // Matching is by substring: a wanted text passes when any collected text contains it,
            // and the wait lasts until all of them pass.
            return List.of(texts).stream().allMatch(t -> shown.stream().anyMatch(v -> v.contains(t)));
        });
    }

    /**
     * Collects the view and all its descendants depth first, the view itself first.
     */
    static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    @Test
    public void aSavedReadingIsListedAndOpensWithItsCardsAndMeanings() {
        // Three cards saved under matrix id 2: indexes 0, 19 and 21, only 19 at position 1.
        int id = savedReading("2", "0/0", "19/1", "21/0");
        RecordActivity records = diceRecords();
        // The dice list (matrix 92) holds nothing for this user, so its empty tip shows before the
        // switch.
        TestApp.waitFor(() -> shownTexts(records).contains(records.getString(R.string.record_no_tip)));

        menu(records, R.id.tv_switch);
        row(records, "经典塔罗").performClick();

        Intent opened = TestApp.nextStarted(records);
        assertEquals(RecordAIActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("recordid", 0));
        RecordAIActivity reading = Robolectric.buildActivity(RecordAIActivity.class, opened).setup().get();
        // The reading screen must show the spread name given in savedReading and the three place
        // names.
        TestApp.waitFor(() -> shownTexts(reading).containsAll(List.of("时间之流", "过去", "现在", "未来")));

        View future = all(reading.findViewById(R.id.contentlayout)).stream()
                .filter(v -> v.hasOnClickListeners() && TestApp.texts(v).contains("未来")).findFirst().get();
        future.performClick();
        // The card dialog has to show the card name, the place's tips text and a meaning line.
        dialogShows("世界", "未来的状况", "一个阶段圆满完成");
    }

    /**
     * Opens a reading as the records list does, with fromrecord 1, and waits until the place 现在
     * shows, so questions are asked against a loaded reading.
     */
    static RecordAIActivity openReading(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAIActivity.class)
                .putExtra("fromrecord", 1).putExtra("recordid", id);
        RecordAIActivity reading = Robolectric.buildActivity(RecordAIActivity.class, intent).setup().get();
        TestApp.waitFor(() -> shownTexts(reading).contains("现在"));
        return reading;
    }

    static void ask(RecordAIActivity reading, String question) {
        ((EditText) reading.findViewById(R.id.taroter_edittext)).setText(question);
        reading.findViewById(R.id.begin_jiedu).performClick();
    }

    @Test
    public void anInterpretationOfAReadingIsShownAndKept() {
        int id = savedReading("2", "0/0", "19/1", "21/0");
        RecordAIActivity reading = openReading(id);

        // The question holds both Chinese and ASCII quotes, checking that they come back unchanged
        // in the answer.
        ask(reading, "下个月的“新项目”和\"加班\"会顺利吗？");

        TextView answer = reading.findViewById(R.id.tarot_content);
        TestApp.waitFor(() -> answer.getVisibility() == View.VISIBLE);
        String text = answer.getText().toString();
        assertTrue(text, text.contains("下个月的“新项目”和\"加班\"会顺利吗？") && text.contains("【现在】太阳（逆位）"));
        // The exact shown answer must also be stored on the record as aianswer.
        assertEquals(text, TestApp.backend().findId("records", id).get("aianswer"));

        reading.findViewById(R.id.begin_taroter).performClick();
        Intent deeper = TestApp.nextStarted(reading);
        assertEquals(RecordDetailActivity.class.getName(), deeper.getComponent().getClassName());
        // The record reaches RecordDetailActivity as a serialized RecordEntity whose id is a
        // string, hence String.valueOf.
        assertEquals(String.valueOf(id), ((RecordEntity) deeper.getSerializableExtra("record")).getBaseinfos().getId());
    }

    @Test
    public void myQuestionsListTheAskedReadingsAndReopenTheirAnswers() {
        // An unasked reading is saved first, so the questions list has to leave it out and show
        // only the asked one.
        savedReading("2", "3/0", "4/0", "5/0");
        int asked = savedReading("2", "0/0", "19/1", "21/0");
        RecordAIActivity reading = openReading(asked);
        ask(reading, "我该换工作吗？");
        TestApp.waitFor(() -> reading.findViewById(R.id.tarot_content).getVisibility() == View.VISIBLE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenDaActivity.class).putExtra("isorderpage", true);
        WenDaActivity questions = Robolectric.buildActivity(WenDaActivity.class, intent).setup().get();
        row(questions, "我该换工作吗？").performClick();
        // Adapter count minus the 3 fixed rows leaves exactly one asked reading.
        assertEquals(1, ((RecyclerView) questions.findViewById(R.id.iRecyclerView)).getAdapter().getItemCount() - 3);

        Intent opened = TestApp.nextStarted(questions);
        RecordAIActivity again = Robolectric.buildActivity(RecordAIActivity.class, opened).setup().get();
        // The reopened screen loads the stored answer, which includes the 未来 card.
        TestApp.waitFor(() -> ((TextView) again.findViewById(R.id.tarot_content)).getText().toString().contains("【未来】世界"));
        assertTrue(shownTexts(again).contains("我该换工作吗？"));
    }

    @Test
    public void aPaidReadingWithoutAnswersShowsThatTheReaderIsAnswering() {
        int id = savedReading("2", "0/0", "19/1", "21/0");
        // The record is marked paid straight in the backend row; with no reader answer yet, the
        // detail screen shows the default answering tip.
        TestApp.backend().findId("records", id).put("ispay", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra("recordid", id);
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        TestApp.waitFor(() -> shownTexts(detail).contains(detail.getString(R.string.taroter_defaultcontent_tip)));
        assertTrue(shownTexts(detail).contains(detail.getString(R.string.taroter_name2_tip)));
    }

    @Test
    public void leavingAReadingThatCouldNotLoadClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAIActivity.class)
                .putExtra("fromrecord", 1).putExtra("recordid", 999999);
        RecordAIActivity reading = Robolectric.buildActivity(RecordAIActivity.class, intent).setup().get();
        TestApp.waitFor(() -> shownTexts(reading).contains(reading.getString(R.string.taroter_recordloadfail_tip)));
        reading.onBackPressed();
        assertTrue(reading.isFinishing());
    }

    @Test
    public void aNoteIsSavedAndShown() {
        int id = savedReading("2", "0/0", "19/1", "21/0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class)
                .putExtra("recordid", id).putExtra("isscrollbottom", true);
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        TestApp.waitFor(() -> shownTexts(detail).contains("未来"));
        menu(detail, R.id.menu_02);

        Intent toNote = TestApp.nextStarted(detail);
        RecordCheckBiJiActivity note = Robolectric.buildActivity(RecordCheckBiJiActivity.class, toNote).setup().get();
        note.findViewById(R.id.img_base_right).performClick();
        Intent toEdit = TestApp.nextStarted(note);
        RecordBiJiActivity edit = Robolectric.buildActivity(RecordBiJiActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.biji_edittext)).setText("太阳逆位要多留意");
        edit.findViewById(R.id.img_base_right).performClick();

        TestApp.waitFor(edit::isFinishing);
        assertEquals("太阳逆位要多留意", TestApp.backend().findId("records", id).get("biji"));
        // The edit screen's result is handed to the note screen by hand, because separately built
        // Robolectric activities exchange no results on their own.
        shadowOf(note).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(shownTexts(note).toString().contains("太阳逆位要多留意"));
    }

    @Test
    public void deletingAReadingRemovesIt() {
        // Saved under matrix 92, the list that diceRecords opens, so the row is there without a
        // switch.
        int id = savedReading("92", "6/0", "7/0", "8/1");
        RecordActivity records = diceRecords();

        row(records, "经典塔罗").findViewById(R.id.item_del).performClick();
        confirm();

        // With its only row gone the list shows the empty tip again, and the backend row must be
        // gone too.
        TestApp.waitFor(() -> shownTexts(records).contains(records.getString(R.string.record_no_tip)));
        assertNull(TestApp.backend().findId("records", id));
    }

    /** A person keeps scrolling to the end of the list (the footer delivers the next page). */
    static boolean scrolledDown(RecyclerView list) {
        // Scrolls far past the end and idles 100 ms; returning true lets it lead a && chain, so a
        // scroll happens on every poll.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    @Test
    public void pagingStopsWhenTheServerHasNoMore() {
        // Twelve one-card readings under matrix 5, two more than the first page of 10 holds.
        for (int i = 0; i < 12; i++) {
            savedReading("5", i + "/0");
        }
        RecordActivity records = diceRecords();
        menu(records, R.id.tv_switch);
        RecyclerView list = records.findViewById(R.id.iRecyclerView);
        // 10 entries plus the 3 fixed rows.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10 + 3);

        // One more scroll brings the second page of 2, giving 12 + 3 rows; later scrolls bring the
        // end text once the server has no more.
        TestApp.waitFor(() -> scrolledDown(list) && list.getAdapter().getItemCount() == 12 + 3);
        TestApp.waitFor(() -> scrolledDown(list) && shownTexts(records).contains(records.getString(R.string.load_more_the_end)));
        // Scrolls after the end added nothing, so the count stays at 15 rows.
        assertEquals(12 + 3, list.getAdapter().getItemCount());
    }

    @Test
    public void clearingOneSpreadLeavesTheOthers() {
        // One reading under id 2 and one under 92; clearing the 92 list must leave the other.
        int kept = savedReading("2", "0/0");
        int cleared = savedReading("92", "1/0");
        RecordActivity records = diceRecords();
        // Waits for the list to load before the menu is opened.
        row(records, "经典塔罗");

        menu(records, R.id.tv_clear);
        confirm();

        TestApp.waitFor(() -> TestApp.backend().findId("records", cleared) == null);
        assertNotNull(TestApp.backend().findId("records", kept));
        // the screen answers a request by the one it started last: its answer has to be in before
        // the next tap, as it is for a person
        long cleanedAt = System.currentTimeMillis();
        TestApp.waitFor(() -> System.currentTimeMillis() - cleanedAt > 1000);
        menu(records, R.id.tv_switch);
        // The reading under the other spread still lists after the switch.
        row(records, "经典塔罗");
    }

    @Test
    public void theInterpretationStaysClosedWhenTheFreeOneIsSpentAndPaymentAnswersUnpaid() {
        RecordAIActivity first = openReading(savedReading("2", "0/0", "1/0", "2/0"));
        ask(first, "第一个问题");
        // The first question uses up the free interpretation.
        TestApp.waitFor(() -> first.findViewById(R.id.tarot_content).getVisibility() == View.VISIBLE);

        int id = savedReading("2", "3/0", "4/0", "5/0");
        RecordAIActivity second = openReading(id);
        ask(second, "第二个问题");
        // The second question is gated: instead of an answer, the payment dialog with wxpay
        // appears.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wxpay) != null);
        // The tier offered is three interpretations for 15.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("三次解读", "AI解读三次 ￥15")));
        ShadowDialog.getLatestDialog().findViewById(R.id.wxpay).performClick();

        Map<String, Object> order = TestApp.waitFor(() -> TestApp.backend().find("orders",
                o -> Integer.valueOf(id).equals(o.get("recordid"))).stream().findFirst().orElse(null));
        // The order made for this record has price 15 and stays unpaid, so the answer stays hidden
        // and no aianswer is stored.
        assertEquals("15", order.get("price"));
        assertEquals("0", order.get("paid"));
        assertEquals(View.GONE, second.findViewById(R.id.tarot_content).getVisibility());
        assertNull(TestApp.backend().findId("records", id).get("aianswer"));
    }

    /** Opens the points exchange from the AI tiers of a reading whose free interpretation is spent, and exchanges. */
    static void spendPoints(RecordAIActivity reading) {
        ask(reading, "用积分问的问题");
        // Waits for the tiers dialog, recognized by its tarotct_tips view and showing; that view
        // opens the points exchange whose checkout is then tapped.
        Dialog tiers = TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tarotct_tips) != null ? ShadowDialog.getLatestDialog() : null);
        tiers.findViewById(R.id.tarotct_tips).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tarotpt_checkout).performClick();
    }

    @Test
    public void pointsBuyAnInterpretationOnlyWhenTheAccountsPointsCoverThem() {
        Map<String, Object> account = new HashMap<>();
        account.put("authcode", "code");
        account.put("points", 20);
        // user takes the new account's id so that the aicredits key "u" + user below matches it.
        user = (Integer) TestApp.backend().insert("users", account).get("id");
        UserInfoUtils.sUserInfo.setUserId(user);
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
        // the app's own count of points (rewarded ads) lets the exchange be asked
        SPUtil.put(RuntimeEnvironment.getApplication(), "tarotpt_key", 60);
        RecordAIActivity first = openReading(savedReading("2", "0/0", "1/0", "2/0"));
        ask(first, "免费的一次");
        TestApp.waitFor(() -> first.findViewById(R.id.tarot_content).getVisibility() == View.VISIBLE);
        RecordAIActivity reading = openReading(savedReading("2", "3/0", "4/0", "5/0"));

        // With 20 points the exchange is refused with 积分不足 and the balance stays at 20.
        spendPoints(reading);
        TestApp.waitFor(() -> TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("积分不足"));
        assertEquals(20, account.get("points"));
        // At 40 points the exchange goes through and leaves 10, so one exchange costs 30, and
        // exactly one aicredits row is written for the user.
        account.put("points", 40);
        spendPoints(reading);
        TestApp.waitFor(() -> Integer.valueOf(10).equals(account.get("points")));
        assertEquals(1, TestApp.backend().find("aicredits", c -> ("u" + user).equals(c.get("key"))).size());
    }

    @Test
    public void aMinorAccountCannotAsk() {
        // isshaonian 1 marks the account as a minor; the new UserBean in logIn clears it for other
        // tests.
        UserInfoUtils.sUserInfo.isshaonian = 1;
        int id = savedReading("2", "0/0", "1/0", "2/0");
        RecordAIActivity reading = openReading(id);

        ask(reading, "未成年人的问题");

        TestApp.waitFor(() -> true);
        // The minor tip is shown and no answer is stored on the record.
        assertEquals(reading.getString(R.string.public_shaonian_tip), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.backend().findId("records", id).get("aianswer"));
    }
}
