/*
 * Covers the two question flows reached from the main tab: a natal-chart topic list whose listed
 * question is sent as it stands, and a synastry list whose typed question must not be empty. Each
 * flow goes from the list screen to the QSAskActivity form and then to a RecordAIActivity record.
 * At each hop it checks the intent extras (type, nickname, question) and the profile label the
 * form shows. saved() is the shared last hop: it starts the record screen from the form's intent
 * and waits until the expected titles appear, so a later AI reading runs against a loaded record.
 */
package com.galnovel.fortunetarot.oracle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.QSActivity;
import com.galnovel.fortunetarot.controller.QSAskActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AstrologyQuestionsTest {

    @After
    public void close() {
        CeCe.close();
    }

    /** Opens the record the question was saved as, as the app opens it, until it shows the texts. */
    static RecordAIActivity saved(Intent ask, String... texts) {
        assertEquals(RecordAIActivity.class.getName(), ask.getComponent().getClassName());
        RecordAIActivity kept = CeCe.start(RecordAIActivity.class, ask);
        // The caller names every title the record must show; with no texts given, containsAll is
        // met at once and nothing is waited for.
        TestApp.waitFor(() -> TestApp.texts(kept.getWindow().getDecorView()).containsAll(List.of(texts)));
        return kept;
    }

    @Test
    public void aListedNatalQuestionIsAskedAndSaved() {
        CeCe.signIn("小月");
        QSActivity topics = CeCe.open("占星问答", QSActivity.class);
        View screen = topics.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(screen).containsAll(List.of("个性", "事业", "感情")));
        RecyclerView questions = TestApp.waitFor(() -> (RecyclerView) screen.findViewById(R.id.recycle_view));
        // The natal list is expected to hold 7 rows; the tap on position 1 picks a listed question
        // that the form then prefills.
        assertEquals(7, questions.getAdapter().getItemCount());
        questions.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = TestApp.nextStarted(topics);
        // Type 0 marks the natal flow here and 1 the synastry flow below; the default of -1 makes
        // a missing extra fail the check instead of passing as 0.
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals("小月", intent.getStringExtra("nickname"));
        QSAskActivity form = CeCe.start(QSAskActivity.class, intent);
        assertTrue(TestApp.texts(form.getWindow().getDecorView()).contains("当前档案：小月"));
        String question = ((EditText) form.findViewById(R.id.ask_edittext)).getText().toString();
        // The form prefills its box from the question extra, so a listed question needs no typing
        // before begin_ask.
        assertEquals(intent.getStringExtra("question"), question);
        form.findViewById(R.id.begin_ask).performClick();

        Intent ask = TestApp.nextStarted(form);
        // The question in the box is passed on unchanged to the record screen's intent.
        assertEquals(question, ask.getStringExtra("question"));
        String reading = CeCe.aiReading(saved(ask, "本命盘", "小月的本命盘"));
        // The reading is expected to carry the chart title, topic and question heading joined by "
        // · ".
        assertTrue(reading, reading.contains("小月的本命盘 · 个性 · 个性特质"));
    }

    @Test
    public void aSynastryQuestionNeedsAText() {
        CeCe.signIn("阿星");
        QSActivity topics = CeCe.open("合盘问答", QSActivity.class);
        View screen = topics.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(screen).containsAll(List.of("相处", "未来")));
        // The ask button opens the form without a listed question, so the box starts empty, which
        // the toast check below depends on.
        topics.findViewById(R.id.ask).performClick();
        Intent intent = TestApp.nextStarted(topics);
        assertEquals(1, intent.getIntExtra("type", -1));
        QSAskActivity form = CeCe.start(QSAskActivity.class, intent);
        assertTrue(TestApp.texts(form.getWindow().getDecorView()).contains("当前合盘：阿星与TA"));

        form.findViewById(R.id.begin_ask).performClick();
        // With the box empty the tap is answered with the short-question toast; only the tap after
        // setText goes on to the saved record.
        assertEquals(form.getString(R.string.tarotct_edittext_shorttip), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ask_edittext)).setText("我们适合长期在一起吗？");
        form.findViewById(R.id.begin_ask).performClick();
        saved(TestApp.nextStarted(form), "合盘", "阿星与TA的合盘");
    }
}
