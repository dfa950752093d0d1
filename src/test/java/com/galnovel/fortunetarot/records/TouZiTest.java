/*
 * Robolectric tests that drive TouZiActivity against the test backend reached through
 * TestApp.backend(), and each test starts logged in through RecordsTest. The static helpers
 * thrown, faces, storedFaces and lastThrow form the shared path. thrown opens the screen with no
 * extras and throws, lastThrow fetches the newest backend record of that throw, and the tests
 * compare the faces shown on screen with the faces decoded from that record. Other tests reopen a
 * stored record by id, open the example record from an AI reading, and follow the membership,
 * rating and payment flows; several change backend rows directly before the screen reads them.
 */
package com.galnovel.fortunetarot.records;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.ExpertOrderPingJiaActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.controller.RecordActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.OrderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TouZiTest {

    /**
     * Used for its logIn; everything else comes from RecordsTest's static helpers and its static
     * user id.
     */
    private final RecordsTest records = new RecordsTest();

    @Before
    public void logIn() {
        records.logIn();
    }

    /** Opens the dice screen as the 测测 tab's item does (no extras) and throws. */
    static TouZiActivity thrown() {
        TouZiActivity touzi = Robolectric.buildActivity(TouZiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TouZiActivity.class)).setup().get();
        touzi.findViewById(R.id.begin_taroter).performClick();
        // The throw finishes asynchronously, and the helper treats an Integer tag on taroter_tip
        // as the sign it is done, so callers can read the faces and the new record right away.
        TestApp.waitFor(() -> touzi.findViewById(R.id.taroter_tip).getTag() instanceof Integer);
        return touzi;
    }

    /**
     * Flattens the texts of each child of contentlayout in child order, so the list lines up die
     * by die with storedFaces; the equality checks assume each die shows only its face name.
     */
    static List<String> faces(TouZiActivity touzi) {
        List<String> faces = new ArrayList<>();
        ViewGroup dice = touzi.findViewById(R.id.contentlayout);
        for (int i = 0; i < dice.getChildCount(); i++) {
            faces.addAll(TestApp.texts(dice.getChildAt(i)));
        }
        return faces;
    }

    @SuppressWarnings("unchecked")
    static List<String> storedFaces(Map<String, Object> row) {
        // Each stored result names a table by index and an entry by position, so a result with
        // index 1 and position 4 becomes xznames[4]. Both values go through String.valueOf and
        // parseInt, so Integer values and digit strings both work, and anything else throws
        // NumberFormatException.
        String[][] names = {
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.xxnames),
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.xznames),
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gwnames)};
        List<String> faces = new ArrayList<>();
        for (Map<String, Object> result : (List<Map<String, Object>>) row.get("result")) {
            faces.add(names[Integer.parseInt(String.valueOf(result.get("index")))][Integer.parseInt(String.valueOf(result.get("position")))]);
        }
        return faces;
    }

    static Map<String, Object> lastThrow() {
        // userid is compared as a string and istouzi must be "1", so rows of other users and
        // records of other kinds are skipped.
        List<Map<String, Object>> mine = TestApp.backend().find("records",
                row -> String.valueOf(RecordsTest.user).equals(row.get("userid")) && "1".equals(row.get("istouzi")));
        // The last row that find returns is taken as the newest throw; with no matching row,
        // get(-1) throws IndexOutOfBoundsException.
        return mine.get(mine.size() - 1);
    }

    @Test
    public void aThrowShowsThreeFacesAndIsKeptAmongTheDiceRecords() {
        TouZiActivity touzi = thrown();

        Map<String, Object> row = lastThrow();
        assertEquals(storedFaces(row), faces(touzi));
        // The lambda rereads the same map, so it ends only when the backend sets "stored" on that
        // row object; the records list is opened only after that.
        TestApp.waitFor(() -> "1".equals(row.get("stored")));
        RecordsTest.menu(touzi, R.id.menu_01);
        Intent toRecords = TestApp.nextStarted(touzi);
        assertEquals("92", toRecords.getStringExtra("matrixid"));
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, toRecords).setup().get();
        RecordsTest.row(records, "占星骰子");

        touzi.findViewById(R.id.jiaocheng_layout).performClick();
        // The tutorial link opens a page whose text must contain the planet die entry.
        assertTrue(TestApp.page(TestApp.nextStarted(touzi)).contains("行星骰：太阳（自我、目标、活力）"));
    }

    @Test
    public void aStoredThrowReopensWithTheSameFaces() {
        List<String> thrownFaces = faces(thrown());
        Map<String, Object> row = lastThrow();

        // The cast needs the backend id stored as an Integer; with recordid and pagestatus 3, the
        // screen loads that record instead of throwing anew.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouZiActivity.class)
                .putExtra("recordid", (Integer) row.get("id")).putExtra("pagestatus", 3);
        TouZiActivity again = Robolectric.buildActivity(TouZiActivity.class, intent).setup().get();

        // Loading is asynchronous, so the faces are polled until they equal those of the first
        // throw.
        TestApp.waitFor(() -> faces(again).equals(thrownFaces));
    }

    @Test
    public void aDiesMeaningNeedsMembership() {
        TouZiActivity touzi = thrown();
        // The first die of the throw; its first child is the view whose click asks for the
        // meaning.
        ViewGroup planet = (ViewGroup) ((ViewGroup) touzi.findViewById(R.id.contentlayout)).getChildAt(0);

        planet.getChildAt(0).performClick();
        // Without membership, a dialog still opens, but it has no tarot_info_list.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tarot_info_list));

        AdUtils.saveMember(touzi, true);
        planet.getChildAt(0).performClick();
        RecordsTest.dialogShows(faces(touzi).get(0), "含义");
        AdUtils.saveMember(touzi, false);
    }

    @Test
    public void theExampleThrowOfferedWithAnInterpretationShowsTheReadersAnswersWithTheirVoice() {
        // The first record whose userid is "0" is taken as the example throw.
        Map<String, Object> example = TestApp.backend().find("records", row -> "0".equals(row.get("userid"))).get(0);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the one started by the voice
        // button is expected at index 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RecordAIActivity reading = RecordsTest.openReading(RecordsTest.savedReading("2", "0/0", "1/0", "2/0"));
        RecordsTest.ask(reading, "我适合学占星吗？");
        // The lambda yields null until item1 is visible and then yields the view itself, which
        // becomes tool.
        View tool = TestApp.waitFor(() -> reading.findViewById(R.id.item1).getVisibility() == View.VISIBLE ? reading.findViewById(R.id.item1) : null);
        assertTrue(TestApp.texts(tool).contains("占星骰子示例"));

        tool.performClick();
        Intent intent = TestApp.nextStarted(reading);
        // The example is opened through the recordidstr string extra, not the Integer recordid
        // used in the other tests.
        assertEquals(String.valueOf(example.get("id")), intent.getStringExtra("recordidstr"));
        TouZiActivity touzi = Robolectric.buildActivity(TouZiActivity.class, intent).setup().get();

        ViewGroup answers = touzi.findViewById(R.id.taroter_daan_content_layout);
        // The readers' answers load asynchronously, so the check waits until both names and "8s"
        // appear among the texts.
        TestApp.waitFor(() -> TestApp.texts(answers).containsAll(List.of("林雨桐", "周牧之", "8s")));
        assertEquals(storedFaces(example), faces(touzi));
        assertTrue(TestApp.texts(touzi.getWindow().getDecorView()).contains("这份新工作适合我吗？"));

        String voice = "http://" + TestApp.backend().domain() + "/records/voice/";
        // The voice URL is the backend domain, then /records/voice/, then the id of the example's
        // first jieda row and .wav. MediaInfo gives that source 8000 ms of length and no
        // preparation delay, and it must be registered before the click hands the source to a
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice + TestApp.backend().find("jieda",
                a -> String.valueOf(example.get("id")).equals(a.get("recordid"))).get(0).get("id") + ".wav"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        answers.getChildAt(0).findViewById(R.id.voice_layout).performClick();
        // The shadow player reports isPlaying only once it has been started, so this waits for
        // playback to begin.
        TestApp.waitFor(() -> players.get(0).isPlaying());
    }

    @Test
    public void aReadersAnswerToMyThrowCanBeRated() {
        thrown();
        Map<String, Object> row = lastThrow();
        // The live row is marked paid and given a question, so the reopened screen treats the
        // throw as one sent to a reader.
        row.put("ispay", "1");
        row.put("question", "我的考试能通过吗？");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("recordid", String.valueOf(row.get("id")));
        answer.put("reader", 1);
        answer.put("content", "宫位落在第九宫，考试运不错。");
        answer.put("soundtime", "0");
        answer.put("time", System.currentTimeMillis());
        // The rating check reads answer's "id" afterwards, so it relies on insert writing the new
        // id into this map.
        TestApp.backend().insert("jieda", answer);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouZiActivity.class)
                .putExtra("recordid", (Integer) row.get("id")).putExtra("pagestatus", 3);
        TouZiActivity touzi = Robolectric.buildActivity(TouZiActivity.class, intent).setup().get();
        ViewGroup answers = touzi.findViewById(R.id.taroter_daan_content_layout);
        TestApp.waitFor(() -> TestApp.texts(answers).contains("宫位落在第九宫，考试运不错。"));
        answers.getChildAt(0).findViewById(R.id.right_imageview).performClick();
        // The answer's right image opens a menu dialog whose menu_01 leads to the rating screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_01).performClick();

        Intent rate = TestApp.nextStarted(touzi);
        assertEquals(ExpertOrderPingJiaActivity.class.getName(), rate.getComponent().getClassName());
        OrderEntity order = (OrderEntity) rate.getSerializableExtra("order");
        assertEquals(String.valueOf(answer.get("id")), order.getId());
        // The expert name is expected to come from reader 1 in the backend data.
        assertEquals("周牧之", order.getExpertname());
    }

    @Test
    public void askingAReaderAboutAThrowStaysUnpaid() {
        TouZiActivity touzi = thrown();
        // After the throw, the button is pressed once, a question is typed, and the button is
        // pressed again to ask.
        touzi.findViewById(R.id.begin_taroter).performClick();
        ((EditText) touzi.findViewById(R.id.taroter_edittext)).setText("我该去外地发展吗？");
        touzi.findViewById(R.id.begin_taroter).performClick();

        // Waits for the payment dialog, which also carries the price tier.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wxpay) != null);
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("中级占星师解答 ￥39"));
        ShadowDialog.getLatestDialog().findViewById(R.id.wxpay).performClick();

        // the wallet gets the tier's order, which stays unpaid
        Map<String, Object> order = TestApp.waitFor(() -> TestApp.backend().find("orders",
                o -> lastThrow().get("id").equals(o.get("recordid"))).stream().findFirst().orElse(null));
        assertEquals("39", order.get("price"));
        assertEquals("0", order.get("paid"));
        // With the order left unpaid, the answer area stays hidden and the record keeps ispay at
        // "0".
        assertEquals(View.GONE, touzi.findViewById(R.id.taroter_daan_layout).getVisibility());
        assertEquals("0", lastThrow().get("ispay"));
    }
}
