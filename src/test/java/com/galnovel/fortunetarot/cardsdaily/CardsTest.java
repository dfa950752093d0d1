/*
 * Tests the cards tab of the main screen under Robolectric: card meanings, spreads, voice playback
 * and illustration albums, including the locks and purchase orders for paid content. `cardsPage`
 * opens the main screen on that tab and turns to one titled page. `item` and `itemOf` find
 * RecyclerView rows once the asynchronous lists are bound. Every activity is opened through
 * `open`, so `tearDown` can destroy them all in reverse order and the single fragment instances of
 * the tab start fresh in the next test. The user is cleared before and after each test, so content
 * counts as locked unless a test stores a user.
 */
package com.galnovel.fortunetarot.cardsdaily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.TarotTuJianDetailActivity;
import com.galnovel.fortunetarot.fragment.CardArrayFragment;
import com.galnovel.fortunetarot.fragment.CardsFragment;
import com.galnovel.fortunetarot.fragment.TarotTuJianFragment;
import com.galnovel.fortunetarot.fragment.VoicesFragment;
import com.galnovel.fortunetarot.util.AudioPlayerManager;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.webpage.WebAcvitity;
import com.github.piasy.biv.view.BigImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cards tab: card meanings, voices and illustration albums, with their purchase gates. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Controllers of every activity opened in this test, in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.backend();
        UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The tab fragments are kept as single instances: free them for the next test's screen.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Destroys the newest activity first, undoing the opens in reverse order.
            opened.get(i).pause().stop().destroy();
        }
        UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Runs the activity through create, start and resume, so its views and fragments exist
        // when the test uses them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The main screen on the cards tab, as a push opening that tab does, turned to the titled page. */
    private MainActivity cardsPage(int title) {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification_clicked_to_main", 3));
        // The fragment's view exists only after the tab is attached, so the test waits for it
        // before looking for the indicator.
        View cards = TestApp.waitFor(() -> CardsFragment.getInstance().getView());
        DailyTest.withText(cards.findViewById(R.id.viewPagerIndicator), main.getString(title)).performClick();
        return main;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static View itemOf(View view) {
        // Climbs from a view inside a row up to the child the RecyclerView holds directly, that is
        // the whole row; the view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View item(RecyclerView list, int position) {
        // Rows arrive asynchronously, so it waits for the adapter to hold the position before
        // scrolling, and then waits for the view holder to be bound.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        return TestApp.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    @Test
    public void aChosenCardOpensItsMeaningAndALockedOneAsksForLogin() throws Exception {
        MainActivity main = cardsPage(R.string.tarot_paiyi);
        // The grid is found as the parent of the row that shows "愚者".
        RecyclerView grid = (RecyclerView) itemOf(TestApp.waitFor(() -> DailyTest.withText(main.getWindow().getDecorView(), "愚者"))).getParent();
        View magician = item(grid, 3);
        assertEquals("魔术师", ((TextView) magician.findViewById(R.id.tv_card_name)).getText().toString());
        magician.performClick();
        Intent meaning = TestApp.nextStarted(main);
        assertEquals(WebAcvitity.class.getName(), meaning.getComponent().getClassName());
        WebAcvitity web = open(WebAcvitity.class, meaning);
        String page = fetch(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The web page must contain the card's name and the same meaning text that
        // `getPaiInfos(web, 0, 1, 1, false)` builds.
        assertTrue(page, page.contains("魔术师") && page.contains(CardUtil.getPaiInfos(web, 0, 1, 1, false)));

        // Row 5 is locked without a logged-in user: nothing is started and a dialog with the
        // `tv_qq` view appears.
        item(grid, 5).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq));
    }

    @Test
    public void aCardsMeaningDependsOnItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The second argument picks the deck (0 here, 1 for Lenormand below), the third the card
        // and the fourth how it lies; for deck 0, 0 and 1 must give different texts.
        String upright = CardUtil.getPaiInfos(activity, 0, 0, 0, false);
        String reversed = CardUtil.getPaiInfos(activity, 0, 0, 1, false);
        assertNotEquals(upright, reversed);
        // The last flag also changes the text of the same upright card.
        assertNotEquals(upright, CardUtil.getPaiInfos(activity, 0, 0, 0, true));
        // Lenormand cards have one text, whichever way they lie.
        assertEquals(CardUtil.getPaiInfos(activity, 1, 3, 0, false), CardUtil.getPaiInfos(activity, 1, 3, 1, false));
    }

    @Test
    public void theSpreadsGuideOpensASpreadOfTheChosenDeck() {
        MainActivity main = cardsPage(R.string.tarot_paizheng);
        View spreads = TestApp.waitFor(() -> CardArrayFragment.newInstance().getView());
        // The Lenormand tab of the spreads guide; its spreads start the divination screen with
        // `cardtype` 1, the same deck index that `getPaiInfos` uses for Lenormand.
        DailyTest.withText(spreads, main.getString(R.string.kapai_lenormand)).performClick();
        itemOf(TestApp.waitFor(() -> DailyTest.withText(spreads, "雷诺曼三张牌"))).performClick();
        Intent started = TestApp.nextStarted(main);
        assertEquals(DivinationItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("cardtype", -1));
    }

    @Test
    public void aFreeVoicePlaysAndALockedOneStaysLocked() {
        // Every source reports a 3000 ms length, so preparing any voice succeeds in the test
        // player; the create listener collects each player the app makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        cardsPage(R.string.voices_tip);
        RecyclerView voices = TestApp.waitFor(() -> VoicesFragment.newInstance().getView()).findViewById(R.id.list_voices);

        item(voices, 2).performClick();
        TestApp.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        // Voice 2 is free and starts playing.
        assertTrue(AudioPlayerManager.isPlay(2));

        item(voices, 6).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq));
        // Tapping the locked voice 6 shows the login dialog, creates no second player and leaves
        // voice 2 playing.
        assertEquals(1, players.size());
        assertTrue(AudioPlayerManager.isPlay(2));
    }

    @Test
    public void aFreeVoiceTappedAgainWhileLoadingStillPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Calls made in a wrong state behave as on a real player instead of being ignored, so
            // a second tap during preparation is not hidden.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        cardsPage(R.string.voices_tip);
        RecyclerView voices = TestApp.waitFor(() -> VoicesFragment.newInstance().getView()).findViewById(R.id.list_voices);

        View voice = item(voices, 2);
        voice.performClick();
        // The second tap comes before preparation has finished; the voice must still end up
        // playing.
        voice.performClick();
        TestApp.waitFor(() -> players.get(0).isPlaying());
        assertTrue(AudioPlayerManager.isPlay(2));
    }

    @Test
    public void aFreeAlbumOpensItsPicturesFullSize() {
        MainActivity main = cardsPage(R.string.tarot_tujian);
        RecyclerView albums = TestApp.waitFor(() -> TarotTuJianFragment.newInstance().getView()).findViewById(R.id.list_card_meaning);
        // Album 0 is free: it opens the detail screen with all its pictures.
        item(albums, 0).performClick();
        Intent started = TestApp.nextStarted(main);
        assertEquals(TarotTuJianDetailActivity.class.getName(), started.getComponent().getClassName());

        TarotTuJianDetailActivity detail = open(TarotTuJianDetailActivity.class, started);
        RecyclerView pictures = detail.findViewById(R.id.list_card_meaning);
        // The free album holds 78 pictures and hides the unlock bar (`begin_taroter_layout`).
        assertEquals(78, pictures.getAdapter().getItemCount());
        assertEquals(View.GONE, detail.findViewById(R.id.begin_taroter_layout).getVisibility());
        item(pictures, 5).performClick();
        BigImageView big = detail.findViewById(R.id.mBigImage);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The viewer shows the picture once it has fetched the file from the server.
        TestApp.waitFor(() -> big.getMainView() != null);
    }

    @Test
    public void aPaidAlbumStaysLockedAndItsUnlockMakesAnUnpaidOrder() {
        // Stores a logged-in user (id 31) so that the unlock makes an order instead of asking for
        // login.
        UserInfoUtils.sUserInfo.setUserId(31);
        UserInfoUtils.sUserInfo.setAuthCode("cardsdaily");
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
        MainActivity main = cardsPage(R.string.tarot_tujian);
        RecyclerView albums = TestApp.waitFor(() -> TarotTuJianFragment.newInstance().getView()).findViewById(R.id.list_card_meaning);
        // Album 1 is paid: its pictures stay hidden until it is bought.
        item(albums, 1).performClick();
        TarotTuJianDetailActivity detail = open(TarotTuJianDetailActivity.class, TestApp.nextStarted(main));

        item(detail.findViewById(R.id.list_card_meaning), 5).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.mBigImage).getVisibility());
        detail.findViewById(R.id.begin_taroter).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the unlock creates an order on the server and opens its payment screen with
        // the order id.
        confirm.findViewById(R.id.tv_update).performClick();

        Intent order = TestApp.nextStarted(detail);
        assertEquals(ExpertOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        Map<String, Object> stored = TestApp.backend().findId("expert_orders", order.getStringExtra("orderid"));
        assertEquals("31", stored.get("userid"));
        // The order belongs to user 31 and has status "0", so it is still unpaid.
        assertEquals("0", stored.get("orderstatus"));
        ExpertOrderDetailActivity pay = open(ExpertOrderDetailActivity.class, order);
        // The payment screen loads the order and shows its name, which matches the stored row.
        TestApp.waitFor(() -> TestApp.texts(pay.getWindow().getDecorView()).contains(stored.get("name")));
        // The unlock bar stays shown, since the album is still unpaid.
        assertFalse(detail.findViewById(R.id.begin_taroter_layout).getVisibility() == View.GONE);
    }
}
