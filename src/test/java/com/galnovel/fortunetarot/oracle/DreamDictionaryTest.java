/*
 * Exercises the dream dictionary list in three ways: paging through every entry, searching one
 * word and opening its detail page, and searching a word with no match. search() reaches the list
 * the way a link does: it calls Util.openactivity from a MainActivity that is built but never set
 * up, then starts the intent that call produced. entries() turns an adapter count into an entry
 * count, and the paging test keeps scrolling until the end-of-list text shows.
 */
package com.galnovel.fortunetarot.oracle;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.DreamActivity;
import com.galnovel.fortunetarot.controller.JMListActivity;
import com.galnovel.fortunetarot.controller.JieMengDetailActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DreamDictionaryTest {

    @After
    public void close() {
        CeCe.close();
    }

    /** A search screen as a link to it starts it (Util.openactivity with the link's args). */
    static JMListActivity search(String word) {
        TestApp.backend();
        Activity from = Robolectric.buildActivity(MainActivity.class).get();
        // The last argument is the link's JSON args, with leibieindex -1 and the word; the word is
        // pasted in unescaped, so it must not hold a double quote.
        Util.openactivity(from, JMListActivity.class.getName(), "0", "0", "{\"leibieindex\":\"-1\",\"word\":\"" + word + "\"}");
        return CeCe.start(JMListActivity.class, TestApp.nextStarted(from));
    }

    static int entries(RecyclerView rows) {
        // The adapter holds 3 rows besides the entries, so a count of 13 means 10 entries.
        return rows.getAdapter().getItemCount() - 3;
    }

    @Test
    public void theDictionaryListsEveryEntryPageByPage() {
        JMListActivity list = CeCe.open("解梦词典", JMListActivity.class);
        assertTrue(TestApp.texts(list.getWindow().getDecorView()).contains("解梦词典"));
        RecyclerView rows = list.findViewById(R.id.iRecyclerView);
        // The first page brings 10 entries before any scroll.
        TestApp.waitFor(() -> entries(rows) == 10);
        assertTrue(TestApp.texts(rows).contains("梦见母亲"));

        String theEnd = list.getString(R.string.load_more_the_end);
        // Each poll scrolls far past the bottom and idles 500 ms, so one more page can load per
        // round until the end text appears; 40 entries at 10 per page means four pages.
        TestApp.waitFor(() -> {
            rows.scrollBy(0, 100000);
            shadowOf(list.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TestApp.texts(rows).contains(theEnd);
        });
        assertEquals(40, entries(rows));
        assertTrue(TestApp.texts(rows).contains("梦见手"));
    }

    @Test
    public void aSearchFindsAnEntryAndItsPageOpens() {
        JMListActivity list = search("梦见蛇");
        assertTrue(TestApp.texts(list.getWindow().getDecorView()).contains("“梦见蛇”的解梦"));
        RecyclerView rows = list.findViewById(R.id.iRecyclerView);
        TestApp.waitFor(() -> TestApp.texts(rows).contains("梦见蛇"));
        // A search for a full entry title is expected to match exactly one entry.
        assertEquals(1, entries(rows));

        // With one entry the only entry row sits at adapter position 2, above the remaining fixed
        // rows.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = TestApp.nextStarted(list);
        JieMengDetailActivity page = CeCe.start(JieMengDetailActivity.class, detail);
        List<String> shown = TestApp.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("梦见蛇，象征变化与蜕变。被蛇追赶说明你在逃避某种改变；与蛇平静相处则表示你已准备好迎接它。"));
        page.findViewById(R.id.begin_ask).performClick();
        // The detail page's ask button leads on to the dream interpretation screen.
        assertEquals(DreamActivity.class.getName(), TestApp.nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        JMListActivity list = search("恐龙");
        String nothing = list.getString(R.string.tarot_nomore_xq);
        TestApp.waitFor(() -> TestApp.texts(list.getWindow().getDecorView()).contains(nothing));
        // No shown text may start with 梦见, the prefix every entry title in these tests has, so no
        // stray entry is listed beside the empty tip.
        assertFalse(TestApp.texts(list.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith("梦见")));
    }
}
