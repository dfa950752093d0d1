/*
 * Tests the dream interpretation screen opened from the main tab. With a signed-in user and a
 * dream text, the first tap of begin_ask shows an interpretation that lists the symbols found and
 * hides the input. A second tap opens the record screen for the saved record, whose AI reading
 * must quote that interpretation. The second test checks both guards: a signed-out tap brings the
 * not-logged-in toast and a dialog, and a signed-in tap with empty text brings the ask tip without
 * showing an interpretation.
 */
package com.galnovel.fortunetarot.oracle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.DreamActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    @After
    public void close() {
        CeCe.close();
    }

    @Test
    public void aDreamGetsItsInterpretationAndIsKeptAsARecord() {
        int user = CeCe.signIn("小月");
        DreamActivity activity = CeCe.open("周公解梦", DreamActivity.class);
        ((EditText) activity.findViewById(R.id.dream_edittext1)).setText("梦见一条蛇在水里游，后来下雨了");
        View button = activity.findViewById(R.id.begin_ask);
        button.performClick();

        TextView jiexi = activity.findViewById(R.id.jiexicontent);
        // Returning null while the view is hidden keeps the wait going; once visible, its text is
        // the result.
        String text = TestApp.waitFor(() -> jiexi.getVisibility() == View.VISIBLE ? jiexi.getText().toString() : null);
        // Three symbols are found in the dream text, listed in the order they appear in it.
        assertTrue(text, text.startsWith("你的梦里出现了：蛇、水、雨"));
        assertTrue(text, text.contains("【蛇】梦见蛇，象征变化与蜕变"));
        assertEquals(View.GONE, activity.findViewById(R.id.dream_edittext1).getVisibility());

        // The same button, once the interpretation shows, moves on to the record instead of
        // interpreting again.
        button.performClick();
        Intent ask = TestApp.nextStarted(activity);
        assertEquals(RecordAIActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("梦见一条蛇在水里游，后来下雨了", ask.getStringExtra("question"));
        Map<String, Object> record = TestApp.backend().findId("records", ask.getIntExtra("recordid", -1));
        // The record's userid is held as a string, so the int id from signIn is compared through
        // String.valueOf.
        assertEquals(String.valueOf(user), record.get("userid"));
        RecordAIActivity kept = CeCe.start(RecordAIActivity.class, ask);
        TestApp.waitFor(() -> TestApp.texts(kept.getWindow().getDecorView()).contains(kept.getString(R.string.dream_name)));
        assertTrue(CeCe.aiReading(kept).contains("你的梦境解析：" + text));
    }

    @Test
    public void aDreamNeedsASignedInUserAndAText() {
        CeCe.login(-1, "");
        DreamActivity activity = CeCe.open("周公解梦", DreamActivity.class);
        View button = activity.findViewById(R.id.begin_ask);
        ((EditText) activity.findViewById(R.id.dream_edittext1)).setText("梦见一条蛇");
        button.performClick();
        assertEquals(activity.getString(R.string.login_notlogin_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The user is switched on the open screen, without restarting it, before the empty-text
        // case is tried.
        CeCe.login(32, "阿星");
        ((EditText) activity.findViewById(R.id.dream_edittext1)).setText("");
        button.performClick();
        assertEquals(activity.getString(R.string.dream_asktip2), ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.jiexicontent).getVisibility());
    }
}
