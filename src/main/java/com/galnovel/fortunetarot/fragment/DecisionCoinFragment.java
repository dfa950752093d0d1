/*
 * Shows a coin that spins three turns on its Y axis when it or its button is tapped. While it
 * spins, a handler loop swaps the YES and ON faces at slightly random intervals, and the face
 * showing when the spin stops is the result. initView wires the views, the sound and the animator,
 * and the animator's start and end callbacks open and close both the swap loop and the click lock.
 * currentSide is the shared state: flipCoin draws it, toggleCoinImage flips it, and resetCoin sets
 * it back to HEADS. A mute flag is kept in SharedPreferences and decides whether the flip sound
 * plays.
 */
package com.galnovel.fortunetarot.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.Random;

public class DecisionCoinFragment extends BaseFragment {

    /**
     * Single shared instance handed out by newInstance; onDestroy clears it only when it still
     * points at this object.
     */
    private static DecisionCoinFragment mDecisionCoinFragment ;
    private Context context;
    private ImageView decisioncoinicon, bgview;
    private CustomFontTextView opencoinbtn;
    private ImageView reset, mute;
    private ObjectAnimator flip;
    private MediaPlayer mediaPlayer;
    private Random random;
    /**
     * Both the delayed start of the swap loop and the loop itself are posted here, so one
     * removeCallbacksAndMessages(null) call stops them together.
     */
    private Handler animationHandler = new Handler();
    /**
     * A new loop replaces this one on each spin; stopping clears the whole handler rather than
     * removing this reference.
     */
    private Runnable imageSwitchRunnable;

    // 跟踪动画状态
    private boolean isFlipping = false;

    // 正反面图片索引
    private static final int HEADS = 0; // 正面
    private static final int TAILS = 1; // 反面
    /**
     * Each swap during a spin flips this value, so when the spin ends it holds the outcome and the
     * face the next flip starts from.
     */
    private int currentSide = HEADS; // 当前显示的面，默认为正面

    // 静音状态
    private boolean isMuted = false;
    /**
     * The mute flag is stored in a private preferences file under this key, so it outlives the
     * fragment.
     */
    private static final String PREF_NAME = "coin_flip_prefs";
    private static final String KEY_MUTE_STATE = "coin_mute_state";

    public DecisionCoinFragment() {
        // Required empty public constructor
    }


    /**
     * Returns the same instance until it is destroyed, so state such as currentSide carries over
     * between uses.
     */
    public static DecisionCoinFragment newInstance() {

        if (mDecisionCoinFragment == null) {
            mDecisionCoinFragment = new DecisionCoinFragment();
        }
        return mDecisionCoinFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_decisioncoin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads preferences and builds the media player through getActivity, so it needs
        // the fragment attached.
        initView(view);
    }

    /**
     * 初始化媒体播放器
     */
    private void initMediaPlayer() {
        // The shared instance can create its view more than once, so a player left from an earlier
        // view is released before a new one is made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns null if the clip cannot be prepared, which is why
        // playCoinSound checks for null.
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.coin_flip);
    }

    private void initView(View view) {

        // 加载静音状态偏好设置
        loadMuteState();

        decisioncoinicon = (ImageView) initViewById(view, R.id.decisioncoinicon);

        initMediaPlayer();
        random = new Random();

        // 初始状态 - 确保初始显示正面图片，代表YES
        currentSide = HEADS;
        // Every new view starts on the YES face, whatever face an earlier view ended on.
        decisioncoinicon.setImageResource(R.drawable.decisioncoin_yes_icon);
        decisioncoinicon.setTag("heads"); // 初始结果为正面

        bgview = (ImageView) initViewById(view, R.id.bgview);
        opencoinbtn = (CustomFontTextView) initViewById(view, R.id.opencoinbtn);
        reset = (ImageView) initViewById(view, R.id.reset);
        mute = (ImageView) initViewById(view, R.id.mute);


        // 更新静音按钮的UI以反映当前状态
        updateMuteButtonUI();

        opencoinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有在不是正在翻转的情况下才允许点击
                if (!isFlipping) {
                    flipCoin();
                }
            }
        });

        decisioncoinicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is never disabled during a spin, so this flag, not the button's enabled
                // state, keeps a second flip from starting.
                if (!isFlipping) {
                    flipCoin();
                }
            }
        });

        // Must come after decisioncoinicon is found, since the animator targets that view.
        initAnimation();
        PublicUtils.setImage(getActivity(),bgview, null, R.mipmap.buy_bg, 0,0, false, false, 0f, getResources().getDimensionPixelSize(R.dimen.public_12));

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCoin();
            }
        });

        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换静音状态
                toggleMute();
            }
        });
    }

    /**
     * 切换静音状态
     */
    private void toggleMute() {
        // The new value is saved before the icon is redrawn, so the preference and the button
        // always agree.
        isMuted = !isMuted;
        saveMuteState();
        updateMuteButtonUI();
    }

    /**
     * 更新静音按钮UI
     */
    private void updateMuteButtonUI() {
        if (isMuted) {
            mute.setImageResource(R.drawable.decisioncoin_voice_close_icon);
        } else {
            mute.setImageResource(R.drawable.decisioncoin_voice_open_icon);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // 1080 degrees is three whole turns, so the coin stops facing front with its rotation at
        // 1080, which looks the same as 0; each start plays from 0 again.
        flip = ObjectAnimator.ofFloat(decisioncoinicon, "rotationY", 0f, 1080f);
        flip.setDuration(1200);
        flip.setInterpolator(new AccelerateDecelerateInterpolator());

        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 标记翻转开始
                isFlipping = true;
                // 禁用按钮，防止重复点击
                opencoinbtn.setEnabled(false);

                // 延迟启动图片切换
                animationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startImageSwitching();
                    }
                }, 150); // 短暂延迟150毫秒
            }

            // Also runs when resetCoin cancels the animator, because a cancelled animator still
            // reports its end, so the lock is lifted either way.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 停止图片切换
                stopImageSwitching();
                // 显示结果
                showResult();
            }
        });
    }

    /**
     * 翻转硬币 - 根据当前状态决定显示哪一面
     */
    private void flipCoin() {
        // 根据当前状态设置硬币正反面，这里不改变currentSide
        if (currentSide == HEADS) {
            // The spin starts from this face; only toggleCoinImage and resetCoin change
            // currentSide.
            decisioncoinicon.setImageResource(R.drawable.decisioncoin_yes_icon);
            decisioncoinicon.setTag("heads"); // 正面
        } else {
            decisioncoinicon.setImageResource(R.drawable.decisioncoin_on_icon);
            decisioncoinicon.setTag("tails"); // 反面
        }

        // 播放音效
        playCoinSound();
        // 开始动画
        flip.start();
    }

    /**
     * 播放硬币音效
     */
    private void playCoinSound() {
        // 只有在非静音模式下才播放声音
        if (mediaPlayer != null && !isMuted) {
            // 重置MediaPlayer并开始播放
            mediaPlayer.seekTo(0);
            // Because of the seek to 0, a clip still playing from the last flip restarts from the
            // beginning instead of carrying on.
            mediaPlayer.start();
        }
    }

    /**
     * 开始图片切换 - 在动画过程中交替显示正反面
     */
    private void startImageSwitching() {
        // 创建一个计时器来定期切换图片
        imageSwitchRunnable = new Runnable() {
            // Swaps run from about 150 ms to the 1200 ms end, so with every delay at 100 ms there
            // are about 11 swaps, and at 149 ms about 8. Whether that count is odd or even, varied
            // by the random delays, decides the face the coin lands on.
            @Override
            public void run() {
                // 切换硬币图片
                toggleCoinImage();

                // 计算下一次切换的延迟，稍作随机
                int delay = 100 + random.nextInt(50); // 基础间隔100ms，加上0-49ms的随机值

                // 继续循环
                animationHandler.postDelayed(this, delay);
            }
        };

        // 启动图片切换
        animationHandler.post(imageSwitchRunnable);
    }

    /**
     * 停止图片切换
     */
    private void stopImageSwitching() {
        // Also drops a pending delayed start of the switching loop.
        animationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 切换硬币图片 - 在YES和ON之间切换显示
     */
    private void toggleCoinImage() {
        // 根据当前显示的面切换到另一面
        if (currentSide == HEADS) {
            // 如果当前是YES，切换到ON
            decisioncoinicon.setImageResource(R.drawable.decisioncoin_on_icon);
            // The tag holds the same side as currentSide, written as a string on the view.
            decisioncoinicon.setTag("tails");
            currentSide = TAILS;
        } else {
            // 如果当前是ON，切换到YES
            decisioncoinicon.setImageResource(R.drawable.decisioncoin_yes_icon);
            decisioncoinicon.setTag("heads");
            currentSide = HEADS;
        }
    }

    /**
     * 显示结果 - 硬币停止后恢复可点击状态
     */
    private void showResult() {
        // 标记翻转结束
        isFlipping = false;
        // 重新启用按钮
        opencoinbtn.setEnabled(true);
    }

    /**
     * 重置硬币 - 恢复到初始状态
     */
    private void resetCoin() {
        // 停止可能正在进行的动画
        if (flip != null && flip.isRunning()) {
            // cancel triggers the end callback, which runs stopImageSwitching and showResult
            // before the steps below repeat them.
            flip.cancel();
        }

        // 停止可能正在进行的图片切换
        stopImageSwitching();

        // 重置为初始状态 - 正面朝上
        currentSide = HEADS; // 恢复为正面
        decisioncoinicon.setImageResource(R.drawable.decisioncoin_yes_icon); // 初始显示YES
        decisioncoinicon.setTag("heads"); // 初始结果为正面
        // Clears the 1080-degree rotation that a finished or cancelled spin leaves on the view.
        decisioncoinicon.setRotationY(0f);

        // Set again here in case the animator was not running, so no end callback cleared the
        // lock.
        isFlipping = false;
        opencoinbtn.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field only when it still holds this object leaves any other stored instance
        // in place.
        if (mDecisionCoinFragment == this) {
            mDecisionCoinFragment = null;
        }
        // 释放媒体播放器资源
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so playCoinSound skips a released player.
            mediaPlayer = null;
        }
        // 移除所有等待执行的Runnable
        if (animationHandler != null) {
            // Stops a swap loop or delayed start that is still queued, so none runs after the
            // fragment is destroyed.
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 保存静音状态到SharedPreferences
     */
    private void saveMuteState() {
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(KEY_MUTE_STATE, isMuted);
        // apply writes in the background, so toggling mute does not wait on storage.
        editor.apply();
    }

    /**
     * 从SharedPreferences加载静音状态
     */
    private void loadMuteState() {
        SharedPreferences preferences = getActivity()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        isMuted = preferences.getBoolean(KEY_MUTE_STATE, false); // 默认不静音
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

}
