/*
 * Drives the answer-book screen end to end: a signed-in user opens it from the main tab, taps the
 * book button once to draw an answer, then taps again to ask about it. The drawn text is parsed
 * and checked against the answerbooks string array. It is then followed through the record screen
 * into the AI reading, so the same text has to survive each hop. The @After hook ends every
 * started screen and signs the user out, so tests share neither screens nor user.
 */
package com.galnovel.fortunetarot.oracle;

import android.content.Intent;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.AnswerBookActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnswerBookTest {

    @After
    public void close() {
        CeCe.close();
    }

    @Test
    public void anAnswerIsDrawnAndKeptAsARecord() {
        CeCe.signIn("书友");
        AnswerBookActivity book = CeCe.open("答案之书", AnswerBookActivity.class);
        TextView button = book.findViewById(R.id.openbookbtn);
        button.performClick();
        // Advances the main looper three seconds so work the tap posted with a delay has run
        // before the answer text is read.
        shadowOf(book.getMainLooper()).idleFor(Duration.ofSeconds(3));

        String shown = ((TextView) book.findViewById(R.id.answer)).getText().toString();
        Matcher page = Pattern.compile("第(\\d+)号答案：(.+)").matcher(shown);
        assertTrue(shown, page.matches());
        String[] answers = book.getResources().getStringArray(R.array.answerbooks);
        // The shown number counts from 1 while the array counts from 0, so page 第3号答案 maps to
        // answers[2].
        int index = Integer.parseInt(page.group(1)) - 1;
        assertEquals(answers[index].trim(), page.group(2));
        // After a draw the same button takes the ask label, which is why its second tap below
        // starts the record screen instead of drawing again.
        assertEquals(book.getString(R.string.answerbook_ask), button.getText().toString());

        button.performClick();
        Intent ask = TestApp.nextStarted(book);
        assertEquals(RecordAIActivity.class.getName(), ask.getComponent().getClassName());
        RecordAIActivity kept = CeCe.start(RecordAIActivity.class, ask);
        // The record screen must show the drawn text before a question is typed, so the reading is
        // asked against the loaded record.
        TestApp.waitFor(() -> TestApp.texts(kept.getWindow().getDecorView()).contains(shown));
        ((TextView) kept.findViewById(R.id.taroter_edittext)).setText("我该不该换工作？");
        String reading = CeCe.aiReading(kept);
        assertTrue(reading, reading.contains("你翻到了" + shown));
    }
}
