/*
 * Runs an "answer book" screen: tapping the book icon or the start button plays a rotation
 * animation, and when it ends a random entry from the answers array is shown with its 1-based
 * number. The reveal animation then plays a flip sound and rebinds the button to an "ask" action.
 * The first ask sends the page index through AnswerBookPresenter. Its succ callback stores the
 * returned record id and opens RecordAIActivity, and later asks reuse that id. reset() returns
 * views and state to the start, and the mute choice is kept in SharedPreferences across sessions.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.entity.AnswerBookEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AnswerBookPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.view.AnswerBookView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;

import java.util.Random;

public class AnswerBookFragment extends BaseFragment implements AnswerBookView {
    private AnswerBookPresenter mAnswerBookPresenter;
    //记录id
    private int recordid = -1;
    /**
     * Shared by newInstance(); onDestroy clears it only when it still points at this fragment.
     */
    private static AnswerBookFragment mAnswerBookFragment;

    private ImageView bgview;
    private Context context;
    private CustomFontTextView openbookbtn, answer, tiptext;
    private ImageView asbookicon;
    private ImageView reset;

    private MediaPlayer mediaPlayer;
    private Animation rotationAnimation;
    private Animation answerTextAnimation;
    private Animation answerRevealAnimation;

    //答案的页码
    private String pageNumber = "";
    private String[] answerbooks;
    private String[] answerbooktips;

    private ImageView mute;
    private boolean isMuted = false;
    private static final String PREF_NAME = "book_flip_prefs";
    private static final String KEY_MUTE_STATE = "book_mute_state";

    private String[] mDailyCardInfos;

    /**
     * Returns one shared instance kept in a static field, so calls give back the same fragment
     * until that fragment is destroyed.
     */
    public static AnswerBookFragment newInstance() {
        if (null == mAnswerBookFragment) {
            mAnswerBookFragment = new AnswerBookFragment();
        }
        return mAnswerBookFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    BasePresenter setPresenter() {
        // Reads the context field, which only onAttach assigns here, so the device identifier
        // depends on onAttach having run first.
        mAnswerBookPresenter = new AnswerBookPresenter(this);
        mAnswerBookPresenter.setUseridstr(PublicUtils.getDeviceIdentifier(context));
        return mAnswerBookPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answerbook, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The order matters: the mute state is loaded before updateMuteButtonUI() draws the icon, both
     * animations are built before any click can start them, and the final reset() installs the
     * first click listeners.
     */
    private void initView(View view) {
        loadMuteState();
        // When the view is recreated on the same instance, the earlier player is released before a
        // new one is created so it does not stay allocated.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.book_flip);
        answerbooks = getResources().getStringArray(R.array.answerbooks);
        answerbooktips = getResources().getStringArray(R.array.answerbooktips);
        bgview = initViewById(view, R.id.bgview);
        openbookbtn = initViewById(view, R.id.openbookbtn);
        answer = initViewById(view, R.id.answer);
        asbookicon = initViewById(view, R.id.asbookicon);
        tiptext = initViewById(view, R.id.tiptext);
        reset = initViewById(view, R.id.reset);
        tiptext.setText(getTipText());
        mute = initViewById(view, R.id.mute);
        updateMuteButtonUI(); // 根据静音状态更新按钮
        answerTextAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.asbook_text);
        answerRevealAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.asbookicon_reveal);
        // Final link of the chain openBook → rotation → revealAnswer → reveal. The sound starts
        // with the reveal, and at its end the reset button appears, the icon is locked and the
        // main button becomes the ask action.
        answerRevealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playBookSound();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                reset.setVisibility(View.VISIBLE);
                asbookicon.setClickable(false);
                openbookbtn.setClickable(true);
                openbookbtn.setText(R.string.answerbook_ask);
                openbookbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap saves the record (showing a saving dialog) and succ()
                        // opens the chat; after that recordid is at least 0, so later taps open it
                        // directly without another request.
                        if (recordid < 0) {
                            mAnswerBookPresenter.setPage(pageNumber);
                            PublicDialogFragment.showDialog(getActivity(),R.string.answerbook_saving);
                            mAnswerBookPresenter.startRequestByCode(RequestCode.REQUEST_ANSWERBOOK);
                        } else {
                            openAsk();
                        }

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The rotation finishing is what triggers revealAnswer(), so the answer is chosen only
        // after the spin ends.
        rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.asbookicon);
        rotationAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                revealAnswer();
            }
        });
        PublicUtils.setImage(getActivity(), bgview, null, R.mipmap.buy_bg, 0, 0, false, false, 0, getResources().getDimensionPixelSize(R.dimen.public_12));
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        // Without this call neither openbookbtn nor asbookicon would have a click listener on
        // first display.
        reset();
    }

    /**
     * seekTo(0) restarts the clip from its beginning on every reveal. The sound is skipped when
     * the player is null or muted.
     */
    private void playBookSound() {
        if (mediaPlayer != null && !isMuted) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Clears pageNumber and recordid so the next ask creates a new record. It also undoes what
     * revealAnswer() changed: the icon's alpha goes back to 1 and the answer text is hidden with
     * alpha 0.
     */
    private void reset() {
        pageNumber = "";
        recordid = -1;
        reset.setVisibility(View.INVISIBLE);
        openbookbtn.setText(R.string.answerbook_begin);
        openbookbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook();
            }
        });
        asbookicon.setClickable(true);
        asbookicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBook();
            }
        });
        tiptext.setText(getTipText());
        tiptext.clearAnimation();
        tiptext.setAlpha(1.0f);
        tiptext.setVisibility(View.VISIBLE);
        asbookicon.clearAnimation();
        asbookicon.setAlpha(1.0f);
        asbookicon.setVisibility(View.VISIBLE);
        answer.setAlpha(0f);
    }

    /**
     * Both triggers are disabled so the spin cannot restart mid-animation; the reveal's end
     * listener makes openbookbtn clickable again.
     */
    private void openBook() {
        asbookicon.setClickable(false);
        openbookbtn.setClickable(false);
        asbookicon.startAnimation(rotationAnimation);
        tiptext.startAnimation(answerTextAnimation);
    }

    /**
     * nextInt picks an index from 0 to length-1; an empty tips array would make nextInt throw
     * IllegalArgumentException.
     */
    private String getTipText() {
        Random random = new Random();
        int randomNumber = random.nextInt(answerbooktips.length);
        return answerbooktips[randomNumber].trim();
    }

    /**
     * Example: randomNumber 4 stores pageNumber "4" for the request, while the screen shows number
     * "5" through answerbook_content, followed by the trimmed answer text.
     */
    private void revealAnswer() {
        asbookicon.setAlpha(0f);
        Random random = new Random();
        int randomNumber = random.nextInt(answerbooks.length);
        pageNumber = String.valueOf(randomNumber);
        String resultStr = answerbooks[randomNumber].trim();
        System.out.println("@@@answerbook>>>"+pageNumber+">>"+resultStr);
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.answerbook_content,String.valueOf(randomNumber+1))).append(resultStr);
        answer.setText(buffer.toString());
        answer.setAlpha(1.0f);
        answer.startAnimation(answerRevealAnimation);
    }

    /**
     * Passes the saved record id and asks RecordAIActivity not to scroll to the bottom.
     */
    private void openAsk() {
        System.out.println("@@@openAsk>>" + recordid);
        Intent intent = new Intent();
        intent.setClass(getActivity(), RecordAIActivity.class);
        intent.putExtra("recordid", recordid);
        intent.putExtra("isscrollbottom", false);
        getActivity().startActivity(intent);
    }

    /**
     * Storing the id here means the next tap on the ask button skips the save request.
     */
    @Override
    public void succ(AnswerBookEntity entity) {
        PublicDialogFragment.dismissDialog(getActivity());
        recordid = entity.getRecordid();
        openAsk();
    }

    @Override
    public void fail(String info) {
        PublicDialogFragment.dismissDialog(getActivity());
        PublicUtils.toastInfo(getActivity(), info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnswerBookFragment == this) {
            mAnswerBookFragment = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * playBookSound() reads isMuted on every reveal, so a toggle takes effect on the next flip;
     * the new value is saved at once.
     */
    private void toggleMute() {
        isMuted = !isMuted;
        saveMuteState();
        updateMuteButtonUI();
    }

    private void updateMuteButtonUI() {
        if (isMuted) {
            mute.setImageResource(R.drawable.decisioncoin_voice_close_icon);
        } else {
            mute.setImageResource(R.drawable.decisioncoin_voice_open_icon);
        }
    }

    private void saveMuteState() {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_MUTE_STATE, isMuted);
        editor.apply();
    }

    /**
     * Defaults to false, so sound is on when nothing has been stored yet.
     */
    private void loadMuteState() {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        isMuted = preferences.getBoolean(KEY_MUTE_STATE, false);
    }

}
