package com.galnovel.fortunetarot.game;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galnovel.fortunetarot.TestApp;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.CardSprite;
import com.galnovel.zyytarot.utils.Utils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Plays an AndEngine screen as a person would: presses its buttons, drags and taps its cards. */
class Board {

    final SimpleLayoutGameActivity activity;
    final Scene scene;

    Board(SimpleLayoutGameActivity activity) {
        this.activity = activity;
        this.scene = TestApp.waitFor(() -> activity.getEngine().getScene());
    }

    /**
     * The app keeps its user, picture folder and the module's deck kind (set by the game screen)
     * in statics; each test starts as the app does, logged out.
     */
    static void freshStart() {
        UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        PublicUtils.sUserId = -1;
        PublicUtils.PIC_DIR = null;
        Utils.DEFAULT_KIND = "0";
    }

    static <T extends SimpleLayoutGameActivity> Board start(Class<T> type, Intent intent) {
        return new Board(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Lets the engine run its modifiers to their end. */
    Board run() {
        for (int i = 0; i < 30; i++) {
            activity.getEngine().onUpdate(0.5f);
        }
        return this;
    }

    Board press(int tag) {
        ButtonSprite button = button(scene, tag);
        float[] at = button.convertLocalToSceneCoordinates(button.getWidth() / 2, button.getHeight() / 2);
        touch(at[0], at[1], TouchEvent.ACTION_DOWN);
        touch(at[0], at[1], TouchEvent.ACTION_UP);
        return run();
    }

    boolean has(int tag) {
        return button(scene, tag) != null;
    }

    void touch(float x, float y, int action) {
        scene.onSceneTouchEvent(TouchEvent.obtain(x, y, action));
    }

    /** Drags the top card of the row onto each blinking slot in turn. */
    Board choose(int count) {
        for (int n = 0; n < count; n++) {
            Sprite slot = null;
            CardSprite card = null;
            for (IEntity child : children(scene)) {
                if (child.getClass() == Sprite.class) {
                    slot = (Sprite) child;
                } else if (child instanceof CardSprite && !((CardSprite) child).isPlaced()) {
                    card = (CardSprite) child;
                }
            }
            touch(card.getX() + 5, card.getY() + 5, TouchEvent.ACTION_MOVE);
            touch(slot.getX() + slot.getWidth() / 2, slot.getY() + slot.getHeight() / 2, TouchEvent.ACTION_MOVE);
            touch(slot.getX() + slot.getWidth() / 2, slot.getY() + slot.getHeight() / 2, TouchEvent.ACTION_UP);
        }
        return this;
    }

    /** The cards on the table: visible and placed, in their spread order. */
    List<CardSprite> table() {
        List<CardSprite> cards = new ArrayList<>();
        for (IEntity child : children(scene)) {
            if (child instanceof CardSprite && child.isVisible() && ((CardSprite) child).isPlaced()) {
                cards.add((CardSprite) child);
            }
        }
        cards.sort((a, b) -> a.getCardIndexInDivineBean() - b.getCardIndexInDivineBean());
        return cards;
    }

    List<CardSprite> cards() {
        List<CardSprite> cards = new ArrayList<>();
        for (IEntity child : children(scene)) {
            if (child instanceof CardSprite) {
                cards.add((CardSprite) child);
            }
        }
        return cards;
    }

    void tapOnly(CardSprite card) {
        float[] at = card.convertLocalToSceneCoordinates(card.getWidth() / 2, card.getHeight() / 2);
        touch(at[0], at[1], TouchEvent.ACTION_DOWN);
        touch(at[0], at[1], TouchEvent.ACTION_UP);
    }

    /** Taps a card and returns the texts of the dialog it opens. */
    List<String> tap(CardSprite card) {
        Dialog before = ShadowDialog.getLatestDialog();
        tapOnly(card);
        return dialog(before);
    }

    /** The texts of the next dialog after before, laid out tall enough to show all its rows. */
    static List<String> dialog(Dialog before) {
        Dialog dialog = TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null);
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 480, 4000);
        return TestApp.texts(decor);
    }

    static List<IEntity> children(IEntity parent) {
        List<IEntity> all = new ArrayList<>();
        for (int i = 0; i < ((Entity) parent).getChildCount(); i++) {
            IEntity child = ((Entity) parent).getChildByIndex(i);
            all.add(child);
            all.addAll(children(child));
        }
        return all;
    }

    private static ButtonSprite button(IEntity parent, int tag) {
        for (IEntity child : children(parent)) {
            if (child instanceof ButtonSprite && child.getTag() == tag && ((ButtonSprite) child).isEnabled()) {
                return (ButtonSprite) child;
            }
        }
        return null;
    }
}
