/*
 * Checks the card style picker. Choosing a style saves it for the tarot deck, and the free draw
 * then paints cards from that style's images. A locked style first needs a login and then
 * membership. tearDown resets the static user, the member flag and the saved style, so each test
 * starts from the default style.
 */
package com.galnovel.fortunetarot.divination;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TestApp;
import com.galnovel.fortunetarot.controller.ChooseCardActivity;
import com.galnovel.fortunetarot.controller.FreeCardsActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseCardTest {

    @After
    public void tearDown() {
        UserInfoUtils.sUserInfo = new UserBean();
        AdUtils.isMember = false;
        // Saves back the values the tests start from, so a style chosen in one test is not read by
        // the next.
        PublicUtils.saveCardLeibie(RuntimeEnvironment.getApplication(), 0, 0, "");
    }

    @Test
    public void theChosenStyleIsStoredAndTheFreeDrawShowsIt() throws Exception {
        TestApp.backend();
        ChooseCardActivity choose = Robolectric.buildActivity(ChooseCardActivity.class).setup().get();
        View screen = choose.getWindow().getDecorView();
        // The style list fills in after the backend answers, so waiting for one name means the
        // list is on screen.
        TestApp.waitFor(() -> DivinationTest.text(screen, "星空塔罗") != null);
        DivinationTest.click(DivinationTest.text(screen, "金色塔罗"));
        // Page 1 of the pager holds the gold style's choose button. Choosing it saves style 1 and
        // closes the picker.
        page(choose, 1).findViewById(R.id.choose).performClick();
        assertEquals("1", PublicUtils.getCardLeiBie("0"));
        assertTrue(choose.isFinishing());

        FreeCardsActivity free = Robolectric.buildActivity(FreeCardsActivity.class).setup().get();
        // Runs three seconds of main looper time so that delayed work on the table has run before
        // the cards are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<ImageView> deck = FreeCardsTest.cards(FreeCardsTest.table(free, 0));
        ImageView card = FreeCardsTest.draw(deck.get(77));
        // The card is tapped twice with one second of looper time between the taps, and its face
        // is then read from the latest dialog.
        FreeCardsTest.tap(card);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FreeCardsTest.tap(card);
        View face = ShadowDialog.getLatestDialog().findViewById(R.id.tarot_pic_content);
        Bitmap shown = ((BitmapDrawable) face.getBackground()).getBitmap();
        // This is the same card's image from the style 1 folder. The pixel at (5, 5) must match,
        // which shows the face was painted from the chosen style.
        Bitmap style = BitmapFactory.decodeStream(free.getAssets().open("cards/0/1/c" + card.getTag() + ".jpg"));
        assertEquals(style.getPixel(5, 5), shown.getPixel(5, 5));
    }

    @Test
    public void aLockedStyleIsOnlyForMembers() {
        TestApp.backend();
        ChooseCardActivity choose = Robolectric.buildActivity(ChooseCardActivity.class).setup().get();
        View screen = choose.getWindow().getDecorView();
        TestApp.waitFor(() -> DivinationTest.text(screen, "星空塔罗") != null);
        DivinationTest.click(DivinationTest.text(screen, "星空塔罗"));
        // Page 2 holds the star style, which is the locked one.
        View chooseButton = page(choose, 2).findViewById(R.id.choose);

        chooseButton.performClick();
        // With no user yet, the button only shows the login dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AskTest.logIn();
        chooseButton.performClick();
        // A logged-in non-member is sent to buying with the channel choose, while the saved style
        // stays 0 and the picker stays open.
        assertEquals("choose", PublicUtils.sBuyChannel);
        assertEquals("0", PublicUtils.getCardLeiBie("0"));
        assertFalse(choose.isFinishing());

        AdUtils.isMember = true;
        chooseButton.performClick();
        // For a member, the same button saves style 2 and confirms the switch with a toast.
        assertEquals("2", PublicUtils.getCardLeiBie("0"));
        assertEquals("已切换为星空塔罗", ShadowToast.getTextOfLatestToast());
    }

    static View page(FragmentActivity activity, int position) {
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("content");
        // Position selects the page through the switcher tag that FragmentPagerAdapter gives its
        // pages.
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }
}
