/*
 * Runs a tarot-style card reading on an AndEngine scene inside an Android layout. Intent extras
 * pick the deck size and mode, and onCreateScene builds the background, the buttons and a stack of
 * face-down sprites. The player then shuffles, cuts, drags cards onto spread slots and opens them.
 * onClick advances the steps by the control button's tag, and each step's animation listener
 * enables or re-tags the buttons for the next step. Spread data is parsed from an asset offline
 * (zhanBuType 0), or taken from GameDataUtils after beginLoadMatrix's handler fires.
 * onSceneTouchEvent handles manual-cut resets, dragging, scrolling a tall spread and taps that
 * flip a card and open its detail panel.
 */
package com.galnovel.zyytarot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BaseConfigEntity;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.CustomFontTextView;
import com.galnovel.buy.DialogUtils;
import com.galnovel.buy.JsonUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.GameDataUtils;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.CardinalSplineMoveModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.entity.util.ScreenCapture;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Acts as the click listener for every ButtonSprite it creates, as the scene touch listener and as
 * the popup menu item listener, so all input arrives at this one instance.
 */
public class TarotGameActivity extends SimpleLayoutGameActivity
		implements ButtonSprite.OnClickListener, IOnSceneTouchListener,
		TarotPopupWindowItemListener {

	/**
	 * Deck size. onCreateScene sets it to 78, 36 or 45, and the deck-type branch runs last, so
	 * 78-card mode with gameCardType 1 ends at 36. It bounds the sprite loop and the cardTypes
	 * loop, and it sets the row spacing divisor sCount - 1.
	 */
	private int sCount = 22;// 阿尔卡纳牌的数量
	/**
	 * Read from a string extra. A missing or non-numeric value falls back to 0, and gametype 2
	 * forces it to 1.
	 */
	private int is78mode = 0;// 是否是78张牌模式，0:不是，1是
	private int gameCardType = 0;// 牌的种类0是塔罗牌，1是林恩曼牌，2是欧拉彩牌
	/**
	 * When true, each card flips as soon as it reaches its spread position, and no detail dialog
	 * is shown.
	 */
	private boolean isAutoOpen = false;
	/**
	 * 0 runs the full interactive flow. Any other value hides the sprites, skips shuffle, cut and
	 * choose, and opens the spread as soon as its data is ready.
	 */
	private int gametype = 0;
	/**
	 * Passed unchanged to GameDataUtils.getGameGata; it is read from the intent only for gametype
	 * 2.
	 */
	private String pickfree = "";
	/**
	 * Read only for gametype 1, together with force22, and passed to GameDataUtils.getGameGata.
	 */
	private String picknums = "";
	private String force22 = "0";
	/**
	 * Forwarded to the record screens that openRecord starts.
	 */
	private String question = "";// 问题

	/**
	 * onClick dispatches on these values. The single control button moves from XIPAI_TAG to
	 * CHOOSE_CARD_TAG to KAIPAI_TAG as the steps finish, while the two cut buttons keep fixed
	 * tags.
	 */
	private final int XIPAI_TAG = 0;// 洗牌按钮tag
	private final int BACKGAME_TAG = 1;// 返回按钮tag
	private final int QIEPAI_SHOUDONG_TAG = 2;// 切牌手动按钮tag
	private final int QIEAI_ZIDONG_TAG = 3;// 切牌自动按钮tag
	private final int CHOOSE_CARD_TAG = 4;// 选牌按钮tag
	private final int KAIPAI_TAG = 5;// 开牌按钮tag
	/**
	 * Created in initTarotRes. kaiPaiAction posts message 0 to it once, which runs
	 * GameDataUtils.updateRecord.
	 */
	private Handler mHandler = null;

	/**
	 * Only passes through to the superclass; the single-Bundle overload below does the setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The notch height arrives through this callback and is applied by updateTop.
		NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
			@Override
			public void theHight(int hight) {
				updateTop(hight);
			}
		});
	}

	/**
	 * Pushes the top bar down by half the reported height, so 80 becomes a top margin of 40. It
	 * does nothing when the view is absent or the height is zero or negative. It requires the
	 * view's layout params to be LinearLayout.LayoutParams, or the cast fails.
	 */
	private void updateTop(int hight) {
		View topview = findViewById(R.id.topview);
		if (topview!=null && hight>0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topview.getLayoutParams();
			params.topMargin = (hight*1)/2;
			topview.setLayoutParams(params);
		}
	}

	public void setStatusBarTransparent() {
		getWindow().getDecorView();
		// On API 21 and later the content is laid out under a transparent status bar; hideSystemUI
		// runs on every version.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		PublicUtils.hideSystemUI(this);
	}

	private Scene scene;
	private DivineBean divineBean = null;
	private String className = "";

	private ITexture mTexture;
	private ITextureRegion mCardTextureRegion;
	private float tipTextSize = 34;
	private ArrayList<CardType> cardTypes = new ArrayList<CardType>();
	private int mainTextColor = 0xFFFFFFFF;// 主要文字颜色
	private int buttonTextColor = 0xFFFFFFFF;// 主要按钮文字颜色
	private View loadingview = null;

	/**
	 * Called before the scene exists. It makes the window edge-to-edge and fills the shared Utils
	 * screen and camera sizes that every layout calculation in this class reads.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		setStatusBarTransparent();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		Utils.SCREEN_WIDTH = metrics.widthPixels;
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Utils.SCREEN_HEIGHT = metrics.heightPixels;
		// The camera keeps a fixed width and takes the screen's aspect for its height. A 720-wide
		// camera on a 1080x2340 screen gets 720 * 2340 / 1080 = 1560.
		Utils.CAMERA_HEIGHT = (Utils.CAMERA_WIDTH * Utils.SCREEN_HEIGHT)
				/ Utils.SCREEN_WIDTH;
		final Camera camera = new Camera(0, 0, Utils.CAMERA_WIDTH,
				Utils.CAMERA_HEIGHT);

		// FillResolutionPolicy stretches the camera over the whole surface; the aspect-matched
		// height keeps the picture undistorted.
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
				new FillResolutionPolicy(), camera);
	}

	/**
	 * xiPaiAction adds 0.3 s to a card's circling time for every durationbaseint cards before it,
	 * using integer division.
	 */
	private int durationbaseint = 3;
	/**
	 * xiPaiAction adds one extra full turn for every rotationCountint cards before it, again using
	 * integer division.
	 */
	private int rotationCountint = 6;
	/**
	 * Start delay per card index in xiPaiAction, so later cards set off slightly later.
	 */
	private float delayTimeFloat = 0.004f;
	/**
	 * 0 parses the spread from an asset and shuffles locally. 1 fetches the spread and card data
	 * through GameDataUtils.
	 */
	private int zhanBuType = 0;
	/**
	 * Forwarded to GameDataUtils.getGameGata; it is -1 when the extra is absent.
	 */
	private int themedidx = -1;
	/**
	 * Fills divineBean, and for zhanBuType 0 also the cardTypes deck; in non-interactive modes it
	 * then binds sprites to positions and opens them. It must run after the sprites exist.
	 * Offline, onCreateScene calls it synchronously; online, beginLoadMatrix's handler calls it,
	 * and matirxName is then unused.
	 */
	public void initTarotRes(String matirxName) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					GameDataUtils.updateRecord(TarotGameActivity.this);
				}
			}
		};
		className = getClass().getName();

		System.out.println("@@@initTarotRes--->>" + zhanBuType);

		// Any exception during parsing or sorting is only printed. Everything after this block
		// reads divineBean without a null check.
		try {
			if (zhanBuType == 0) {
				// readLine strips line breaks, so the asset's sections and records must be
				// delimited by separator characters, not by newlines.
				InputStreamReader isr = new InputStreamReader(getResources()
						.getAssets().open(matirxName));
				BufferedReader br = new BufferedReader(isr);
				String lineData = "";
				StringBuffer strBuffer = new StringBuffer();
				try {
					while ((lineData = br.readLine()) != null) {
						strBuffer.append(lineData);
					}
				} finally {
					br.close();
				}

				divineBean = new DivineBean();
				// There are three top-level sections, in order: spread name, card list,
				// introduction. With fewer than three sections this throws, and the catch below
				// handles it.
				String[] str_dzh = strBuffer.toString().split("△");
				// When PublicUtils.YUYAN is 0, the texts pass through PublicUtils.toLong before
				// they are stored.
				if (PublicUtils.YUYAN == 0) {
					divineBean.setName(PublicUtils.toLong(str_dzh[0]));
					divineBean.setJianjie(PublicUtils.toLong(str_dzh[2]));
				} else {
					divineBean.setName(str_dzh[0]);
					divineBean.setJianjie(str_dzh[2]);
				}
				// The spread index is the part of the file name before the first dot, so "12.txt"
				// gives 12. onCreateScene sets matirxFileName before this runs.
				divineBean.setIndex(Integer.parseInt(matirxFileName.substring(
						0, matirxFileName.indexOf("."))));

				String[] str_cards = str_dzh[1].split("#");
				for (int i = 0; i < str_cards.length; i++) {
					String[] str_cc = str_cards[i].split("@");
					CardBean cb = new CardBean();
					cb.setCardIndex(Integer.parseInt(str_cc[0]));
					if (PublicUtils.YUYAN == 0) {
						cb.setBiaoti(PublicUtils.toLong(str_cc[1]));
						cb.setContent(PublicUtils.toLong(str_cc[2]));
					} else {
						cb.setBiaoti(str_cc[1]);
						cb.setContent(str_cc[2]);
					}
					cb.setLocationX(Float.parseFloat(str_cc[3]));
					cb.setLocationY(Float.parseFloat(str_cc[4]));
					cb.setQueding(Integer.parseInt(str_cc[5]));
					divineBean.getCards().add(cb);
				}
			} else {
				// Online mode assigns the same bean object that GameDataUtils filled, so the
				// sprite bindings made later are visible through GameDataUtils as well.
				divineBean = GameDataUtils.sGameDataer.mDivineBean;
			}
			// Positions are sorted by card index, so slots are filled, numbered and opened in that
			// order, whatever order the data listed them in.
			Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {
				@Override
				public int compare(CardBean lhs, CardBean rhs) {
					return lhs.getCardIndex() - rhs.getCardIndex();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Builds the offline deck from painame_res. Entries are split on "#", each entry holds a
		// name and an image tag split on "@", and cardResIndex is set to the entry's position. The
		// resource needs at least sCount entries.
		if (zhanBuType == 0) {
			String[] pai_strs = this.getResources().getString(R.string.painame_res)
					.split("#");
			for (int i = 0; i < sCount; i++) {
				CardType ct = new CardType();
				String[] cc_strs = pai_strs[i].split("@");
				ct.setTypeName(cc_strs[0]);
				ct.setStrTag(cc_strs[1]);
				ct.setCardResIndex(i);
				cardTypes.add(ct);
			}
		}

		// Non-interactive modes bind spread position i directly to sprite i, mark it placed and go
		// straight to opening. This assumes the spread has no more positions than there are
		// sprites.
		if (gametype != 0) {
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardSprite card = cardSprites.get(i);
				Sprite sp = cardSprites.get(i);
				sp.setVisible(true);
				divineBean.getCards().get(i).setCardSprite(card);
				card.setPosition(sp.getX(), sp.getY());
				card.setPlaced(true);
				card.setZIndex(i);
				card.setChoose(false);
			}
			kaiPaiAction();
		}
	}

	/**
	 * Opens the record detail screen for the fetched record and closes this one. A missing,
	 * non-numeric or non-positive id returns silently. The target class is looked up by name, so a
	 * failed lookup is only printed.
	 */
	private void gotoResult() {
		String recordid = "";
		if (GameDataUtils.sGameDataer != null
				&& GameDataUtils.sGameDataer.mDivineBean != null) {
			recordid = GameDataUtils.sGameDataer.mDivineBean.getRecordId();
		}
		if (recordid == null || "".equals(recordid))
			return;
		try {
			int recordid_int = Integer.parseInt(recordid);
			if (recordid_int <= 0)
				return;
			Intent intent = new Intent();
			intent.setClass(
					this,
					Class.forName("com.galnovel.fortunetarot.controller.RecordDetailActivity"));
			intent.putExtra("recordid", recordid_int);
			intent.putExtra("isscrollbottom", true);
			startActivity(intent);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AndEngine calls this once to build the scene. The order of the steps below matters, because
	 * the button position feeds card, tip and spread placement.
	 */
	@Override
	public Scene onCreateScene() {

		Intent intent = getIntent();
		isAutoOpen = intent.getBooleanExtra("isautoopen", false);
		gametype = intent.getIntExtra("gametype", 0);
		gameCardType = intent.getIntExtra("gamecardtype", 0);
		question = intent.getStringExtra("question");
		themedidx = intent.getIntExtra("themedidx", -1);
		// A missing or non-numeric extra falls back to the 22-card deck.
		try {
			is78mode = Integer
					.parseInt(intent.getStringExtra("is_78mode_key"));
		} catch (Exception e) {
			e.printStackTrace();
			is78mode = 0;
		}
		// gametype 2 always uses the 78-card deck; gametype 1 carries its own pick settings
		// instead.
		if (gametype != 0) {
			if (gametype == 2) {
				pickfree = intent.getStringExtra("pickfree");
				is78mode = 1;
			} else if (gametype == 1) {
				picknums = intent.getStringExtra("picknums");
				force22 = intent.getStringExtra("force22");
			}
		}

		// Larger decks move faster per card, and their duration and spin grow more slowly with the
		// index. With 78 cards, card 40 spins (40 / 9 + 1) * 360 = 1800 degrees and starts 40 *
		// 0.0013 = 0.052 s late.
		if (is78mode == 1) {
			sCount = 78;
			xiPaiCount = 78;// 洗牌张数
			basicDuration = 0.4f;// 单张移动时间
			durationbaseint = 8;
			rotationCountint = 9;// 旋转速度。越大越慢越好。。。
			delayTimeFloat = 0.0013f;// 两张牌之间的延迟时间。越小越快越好。。。
		}
		// This runs after the 78-card branch, so a non-tarot deck type replaces its counts and
		// timings.
		Utils.DEFAULT_KIND = String.valueOf(gameCardType);
		if (gameCardType == 1) {// 林恩曼
			sCount = 36;
			xiPaiCount = 36;// 洗牌张数
			basicDuration = 0.4f;// 单张移动时间
			durationbaseint = 8;
			rotationCountint = 9;// 旋转速度。越大越慢越好。。。
			delayTimeFloat = 0.0013f;// 两张牌之间的延迟时间。越小越快越好。。。
		} else if (gameCardType == 2) {// 欧拉彩牌
			sCount = 45;
			xiPaiCount = 45;// 洗牌张数
			basicDuration = 0.4f;// 单张移动时间
			durationbaseint = 8;
			rotationCountint = 9;// 旋转速度。越大越慢越好。。。
			delayTimeFloat = 0.0013f;// 两张牌之间的延迟时间。越小越快越好。。。
		}

		mainTextColor = getResources().getColor(R.color.taror_main_textcolor);

		// Picks one of two text size sets according to Utils.sISZH.
		if (Utils.sISZH) {
			tipTextSize = 34;
			qiePaiTextSize = 34;
			buttonTextSize = 38;
		} else {
			tipTextSize = 60;
			qiePaiTextSize = 60;
			buttonTextSize = 60;
		}

		// The offline spread asset path is Utils.sMatrixName, then the matrix name, then the file
		// name, joined with "/".
		String matirxName = intent.getStringExtra("matrixnamekey");
		try {
			zhanBuType = Integer
					.parseInt(intent.getStringExtra("zhanbutypekey"));
		} catch (Exception e) {
			e.printStackTrace();
			zhanBuType = 0;
		}
		cardType = intent.getStringExtra("cardtypekey");
		matirxFileName = intent.getStringExtra("filenamekey");
		StringBuffer matrixFile = new StringBuffer(Utils.sMatrixName);
		matrixFile.append("/").append(matirxName).append("/")
				.append(matirxFileName);
		// Every card sprite shares this back texture, which is picked by deck type. Its width and
		// height drive all the card layout below; a load failure is only logged.
		try {
			mTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gameimgs/pai_back_" + gameCardType
											+ ".png");
						}
					});
			mTexture.load();
			mCardTextureRegion = TextureRegionFactory
					.extractFromTexture(mTexture);
		} catch (IOException e) {
			Debug.e(e);
		}
		// Must come before initButton, whose createFromAsset calls use bare file names relative to
		// this folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");
		mEngine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));

		// initButton must run before initTarotCards and initTipText, because both place themselves
		// from controlAndengineButton's y. Cards are placed with topHeight's initial value of 80,
		// because initTop recalculates it only later.
		initBackground(scene);
		initButton(scene);
		for (int i = 0; i < sCount; i++) {
			initTarotCards(scene, i);
		}
		// Only the interactive flow has tipText; the other modes never create it.
		if (gametype == 0) {
			initTipText(scene);
		}
		scene.setOnSceneTouchListener(this);
		loadingview = findViewById(R.id.loadingview);
		// Online mode: the overlay's tag 1 means loading and clicks are ignored, while tag 0 means
		// the load failed and a click retries. cardType is replaced by the deck type as a string.
		if (zhanBuType == 1) {
			cardType = Utils.DEFAULT_KIND;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingview.setVisibility(View.VISIBLE);
					loadingview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag = (Integer) v.getTag();
							if (tag == 1) {
								// 正在加载中
								System.out.println("no nothing");
							} else{
								// 加载失败后点击重新加载
								beginLoadMatrix();
							}
						}
					});

					beginLoadMatrix();
				}
			});
		}else {//线下模式
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingview.setVisibility(View.GONE);
				}
			});
			initTarotRes(matrixFile.toString());
			initTop();
		}

		((ImageView) findViewById(R.id.tarot_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TarotGameActivity.this.finish();
					}
				});

		// Paired with the unregisterReceiver call in onDestroy.
		registerBuy();
		return scene;
	}

	/**
	 * Starts an online load. It shows the loading state, then hands matrixid, the deck and the
	 * pick settings to GameDataUtils.getGameGata. When that handler receives message 1, it either
	 * finishes the setup or shows the retry state.
	 */
	private void beginLoadMatrix() {
		Intent intent = getIntent();
		// A missing or non-numeric matrixid extra becomes 0.
		try {
			matrixid = Integer.parseInt(intent.getStringExtra("matrixid"));
		} catch (Exception e) {
			e.printStackTrace();
			matrixid = 0;
		}
		// Tag 1 makes the overlay ignore clicks until the load reports back.
		loadingview.setTag(Integer.valueOf(1));
		((CustomFontTextView) findViewById(R.id.loadingtext)).setText("正在加载中...");
		Animation loadinganim = AnimationUtils.loadAnimation(this,
				R.anim.loading);
		ImageView loadingimage = (ImageView) findViewById(R.id.loadingimage);
		loadingimage.setAnimation(loadinganim);
		// Handler(Callback) binds to the calling thread's Looper. Both callers run on the UI
		// thread, so the callback can touch views.
		Handler pHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					// An empty card list counts as a failure, so a spread with no positions never
					// reaches initTarotRes.
					if (GameDataUtils.sGameDataer.mDivineBean.getCards()
							.size() > 0) {
						// The path argument is ignored in online mode.
						initTarotRes("");
						initTop();
						loadingview.setVisibility(View.GONE);
					} else {
						loadMatrixfail();
					}
				}
				return false;
			}
		});
		GameDataUtils.getGameGata(this, matrixid, is78mode, pickfree,
				picknums, force22, themedidx, cardType, pHandler);
	}

	/**
	 * Stops the spinner and sets tag 0, so the next click on the overlay calls beginLoadMatrix
	 * again.
	 */
	private void loadMatrixfail() {
		ImageView loadingimage = (ImageView) findViewById(R.id.loadingimage);
		loadingimage.clearAnimation();
		((CustomFontTextView) findViewById(R.id.loadingtext)).setText("获取信息失败，点击屏幕重新加载...");
		loadingview.setTag(Integer.valueOf(0));
	}

	private float tipTextLeading = 2.0f;
	private Text tipText = null;
	private float tipTextTopMargin = 40;
	private float tipTextX = 34;
	private String miniFontName = "font_mini.ttf";
	private String fontName = "font_italics.ttf";

	// 初始化提示文字
	private void initTipText(Scene pScene) {
		// Creates the single Text that later steps move and rewrite for every prompt, placed just
		// below the card stack. For example, a button at y 1300, a topHeight of 80 and a card
		// height of 300 give (1300 - 80) / 2 - 150 + 300 + 40 = 800.
		Font tipFont = FontFactory.create(getFontManager(), getTextureManager(),
				512, 512, PublicUtils.getTypeFace(fontName), tipTextSize,
				mainTextColor);
		tipFont.load();
		String tipString = getResources().getString(R.string.xipai_tip);
		// Deck types 1 and 2 replace the tarot prompt with their own.
		if (gameCardType == 1) {
			tipString = getResources().getString(R.string.lnm_xipai_tip);
		} else if (gameCardType == 2) {
			tipString = getResources().getString(R.string.oracle_xipai_tip);
		}
		float ty = (controlAndengineButton.getY() - topHeight) / 2
				- mCardTextureRegion.getHeight() / 2
				+ mCardTextureRegion.getHeight() + tipTextTopMargin;
		// The capacity is fixed at 300 characters here, and every later prompt reuses this Text
		// through setText. The wrap width keeps tipTextX clear on both sides.
		tipText = new Text(tipTextX, ty, tipFont, tipString, 300,
				new TextOptions(AutoWrap.LETTERS, Utils.CAMERA_WIDTH
						- tipTextX * 2, HorizontalAlign.LEFT, 0),
				getVertexBufferObjectManager());
		tipText.setLeading(tipTextLeading);
		pScene.attachChild(tipText);
	}

	/**
	 * Converts the tartor_70 dimension from screen pixels to camera units, then shows the spread
	 * name in the top bar.
	 */
	private void initTop() {
		int topmargin = getResources().getDimensionPixelSize(R.dimen.tartor_70);
		// Casting before dividing keeps the ratio fractional. With 140 px, a 2340 px screen and a
		// camera height of 1560, topHeight becomes 93.
		topHeight = (int) (Utils.CAMERA_HEIGHT * ((float) topmargin / Utils.SCREEN_HEIGHT));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// divineBean must already be set here. When the name ends with " Spread", every
				// occurrence of that text is removed from the title.
				String spreadTitle = divineBean.getName();
				if (spreadTitle.endsWith(" Spread")) {
					spreadTitle = spreadTitle.replaceAll(" Spread", "");
				}
				((CustomFontTextView) findViewById(R.id.tarot_top_title))
						.setText(spreadTitle);
			}
		});
	}

	/**
	 * Height reserved for the top bar, in camera units; spread and card positions are offset by
	 * it.
	 */
	private int topHeight = 80;

	/**
	 * Loads the bottom bar image, records its height in bottomHeight, and pins it to the camera
	 * bottom with z index 30 so it draws above other entities.
	 */
	private void initBottom() {
		try {
			ITexture tex = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return getAssets().open(
									"gameimgs/tarot_bottom.png");
						}
					});
			tex.load();
			ITextureRegion tar = TextureRegionFactory.extractFromTexture(tex);
			bottomHeight = tar.getHeight();
			Sprite bottomSprite = new Sprite(0, Utils.CAMERA_HEIGHT
					- bottomHeight, tar, getVertexBufferObjectManager());
			scene.attachChild(bottomSprite);
			bottomSprite.setZIndex(30);
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	/**
	 * Used for button placement and for the scroll threshold in checkSceneSize.
	 */
	private float bottomHeight = 60;

	/**
	 * Scales the background separately in x and y from its top-left corner, so it exactly covers
	 * the camera and stretches when the aspects differ.
	 */
	private void initBackground(Scene pScene) {
		final ITextureRegion backgroundRegion = Utils.getTextureRegion(this,
				false, "gameimgs/main_bg.jpg");
		float scalex = (float) Utils.CAMERA_WIDTH
				/ backgroundRegion.getWidth();
		float scaley = (float) Utils.CAMERA_HEIGHT
				/ backgroundRegion.getHeight();
		Sprite bg = new Sprite(0, 0, backgroundRegion,
				getVertexBufferObjectManager());
		bg.setScaleCenter(0, 0);
		bg.setScaleX(scalex);
		bg.setScaleY(scaley);
		pScene.setBackground(new SpriteBackground(bg));
	}

	private float buttonTextSize = 30;
	private float qiePaiTextSize = 34;
	/**
	 * One control button serves shuffle, choose and open; only its tag and text change.
	 */
	private AndengineButton controlAndengineButton = null;// 控制按钮
	private AndengineButton qiePaiZiDongAndengineButton = null;// 切牌自动按钮
	private AndengineButton qiePaiShouDongAndengineButton = null;// 切牌手动按钮
	/**
	 * Gap between the bottom of the buttons and the bottom bar area.
	 */
	private float controlButtonMargin = 40;

	// 初始化按钮
	private void initButton(Scene pScene) {
		BuildableBitmapTextureAtlas mButtonAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 512, 512);
		ITextureRegion mButtonNormalAtlasRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mButtonAtlas, this,
						"begin_game_normal.png");
		TextureRegion mButtonPressedAtlasRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mButtonAtlas, this,
						"begin_game_pressed.png");
		TextureRegion mButtonSelectedAtlasRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mButtonAtlas, this,
						"begin_game_normal.png");
		try {
			// BlackPawn packing with zero spacing and padding. If the build fails, the exception
			// is printed and the regions stay unbuilt.
			mButtonAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 0));
			mButtonAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		ButtonSprite sprite = new ButtonSprite(0, 0, mButtonNormalAtlasRegion,
				mButtonPressedAtlasRegion, mButtonSelectedAtlasRegion,
				getVertexBufferObjectManager(), this);
		pScene.registerTouchArea(sprite);
		// Binding on ACTION_DOWN keeps later move and up events with the area first pressed, even
		// when the finger slides off it.
		pScene.setTouchAreaBindingOnActionDownEnabled(true);
		// 设置按钮中心位置

		float buttonLeft = (Utils.CAMERA_WIDTH - mButtonNormalAtlasRegion
				.getWidth()) / 2;
		// All three buttons share this bottom line: camera height, less button height, less the
		// margin and bottomHeight.
		float buttontop = Utils.CAMERA_HEIGHT
				- mButtonNormalAtlasRegion.getHeight()
				- (controlButtonMargin + bottomHeight);
		Font buttonFont = FontFactory.create(getFontManager(),
				getTextureManager(), 512, 512,
				TextureOptions.NEAREST_PREMULTIPLYALPHA,
				PublicUtils.getTypeFace(miniFontName), buttonTextSize, true,
				buttonTextColor);
		buttonFont.load();
		String buttonString = getResources().getString(R.string.tarot_begin_game);
		controlAndengineButton = new AndengineButton(sprite, buttonLeft,
				buttontop, buttonFont, buttonString,
				getVertexBufferObjectManager());
		if (gametype == 0)
			pScene.attachChild(controlAndengineButton);
		controlAndengineButton.setAndengineButtonTag(XIPAI_TAG);

		// 自动切牌按钮
		BuildableBitmapTextureAtlas mButtonAutoAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 512, 512);
		ITextureRegion mButtonNormalAutoAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonAutoAtlas, this,
				"begin_game_normal.png");
		TextureRegion mButtonPressedAutoAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonAutoAtlas, this,
				"begin_game_pressed.png");
		TextureRegion mButtonSelectedAutoAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonAutoAtlas, this,
				"begin_game_normal.png");
		try {
			mButtonAutoAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 0));
			mButtonAutoAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		ButtonSprite spriteAutoButton = new ButtonSprite(0, 0,
				mButtonNormalAutoAtlasRegion, mButtonPressedAutoAtlasRegion,
				mButtonSelectedAutoAtlasRegion, getVertexBufferObjectManager(),
				this);
		pScene.registerTouchArea(spriteAutoButton);
		pScene.setTouchAreaBindingOnActionDownEnabled(true);
		// 设置按钮位置
		float buttonLeftAuto = (Utils.CAMERA_WIDTH - mButtonNormalAutoAtlasRegion
				.getWidth() * 2) / 3;
		float buttontopAuto = Utils.CAMERA_HEIGHT
				- mButtonNormalAutoAtlasRegion.getHeight()
				- (controlButtonMargin + bottomHeight);
		Font buttonAutoFont = FontFactory.create(getFontManager(),
				getTextureManager(), 512, 512,
				TextureOptions.NEAREST_PREMULTIPLYALPHA,
				PublicUtils.getTypeFace(miniFontName), qiePaiTextSize, true,
				buttonTextColor);
		buttonAutoFont.load();
		String buttonStringAuto = getResources().getString(
				R.string.qiepai_zidong_game);
		// The two cut buttons split the width into three equal gaps. With a 720 camera and
		// 200-wide buttons, the gap is (720 - 400) / 3 = 106.7, so this button starts at 106.7.
		qiePaiZiDongAndengineButton = new AndengineButton(spriteAutoButton,
				buttonLeftAuto, buttontopAuto, buttonAutoFont,
				buttonStringAuto, getVertexBufferObjectManager());
		// Attached in every mode, but disabled until the shuffle animation finishes.
		pScene.attachChild(qiePaiZiDongAndengineButton);
		qiePaiZiDongAndengineButton.setEnable(false);
		qiePaiZiDongAndengineButton.setAndengineButtonTag(QIEAI_ZIDONG_TAG);

		// 手动切牌按钮
		BuildableBitmapTextureAtlas mButtonHandAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 512, 512);
		ITextureRegion mButtonNormalHandAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonHandAtlas, this,
				"begin_game_normal.png");
		TextureRegion mButtonPressedHandAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonHandAtlas, this,
				"begin_game_pressed.png");
		TextureRegion mButtonSelectedHandAtlasRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mButtonHandAtlas, this,
				"begin_game_normal.png");
		try {
			mButtonHandAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 0));
			mButtonHandAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		ButtonSprite spriteHandButton = new ButtonSprite(0, 0,
				mButtonNormalHandAtlasRegion, mButtonPressedHandAtlasRegion,
				mButtonSelectedHandAtlasRegion, getVertexBufferObjectManager(),
				this);
		pScene.registerTouchArea(spriteHandButton);
		pScene.setTouchAreaBindingOnActionDownEnabled(true);
		// This button starts after two gaps and one button, which is 2 * 106.7 + 200 = 413.3 in
		// the same example.
		float buttonLeftHand = (Utils.CAMERA_WIDTH - mButtonNormalHandAtlasRegion
				.getWidth() * 2)
				/ 3
				* 2 + mButtonNormalHandAtlasRegion.getWidth();
		float buttontopHand = Utils.CAMERA_HEIGHT
				- mButtonNormalHandAtlasRegion.getHeight()
				- (controlButtonMargin + bottomHeight);
		Font buttonHandFont = FontFactory.create(getFontManager(),
				getTextureManager(), 512, 512,
				TextureOptions.NEAREST_PREMULTIPLYALPHA,
				PublicUtils.getTypeFace(miniFontName), qiePaiTextSize, true,
				buttonTextColor);
		buttonHandFont.load();
		String buttonStringHand = getResources().getString(
				R.string.qiepai_shoudong_game);
		qiePaiShouDongAndengineButton = new AndengineButton(spriteHandButton,
				buttonLeftHand, buttontopHand, buttonHandFont, buttonStringHand,
				getVertexBufferObjectManager());
		pScene.attachChild(qiePaiShouDongAndengineButton);
		qiePaiShouDongAndengineButton.setEnable(false);
		qiePaiShouDongAndengineButton.setAndengineButtonTag(QIEPAI_SHOUDONG_TAG);
	}

	/**
	 * Sprites in index order. The list order never changes; only each sprite's position and its
	 * bound CardType do.
	 */
	private ArrayList<CardSprite> cardSprites = new ArrayList<CardSprite>();
	/**
	 * Manual cut step one: set when card 2 is dropped on card 0 (the top half) or on card 1 (the
	 * bottom half).
	 */
	private boolean topCardStatus = false;// 上半部分牌是否点击过
	private boolean downCardStatus = false;// 下半部分牌是否点击过
	/**
	 * Manual cut step two: set when card 0 or card 1 is dropped back on card 3. Both flags
	 * together end the cut.
	 */
	private boolean topCardReduction = false;// 上半部分复位完成
	private boolean downCardReduction = false;// 下半部分复位完成
	/**
	 * Set when the non-moving cards finish turning in shouDongQiePaiAction, and cleared when the
	 * choose layout finishes.
	 */
	private boolean shouDongReady = false;

	// 初始化牌，前三张可拖动用于手动切牌
	private void initTarotCards(final Scene pScene, int i) {
		// All cards start stacked at one point, centred horizontally and halfway down the area
		// between topHeight and the control button. Only sprites 0 to 2 get a touch handler,
		// because manual cutting drags just those.
		float x = (Utils.CAMERA_WIDTH - mCardTextureRegion.getWidth()) / 2;
		float tempy = controlAndengineButton.getY() - topHeight;
		float y = tempy / 2 - mCardTextureRegion.getHeight() / 2;
		CardSprite card;
		if (i == 0 || i == 1 || i == 2) {
			card = new CardSprite(x, y, mCardTextureRegion,
					getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Dragging is allowed only while the manual cut is active and before both
					// halves are back in place.
					if (topCardReduction == false || downCardReduction == false) {
						if (shouDongReady) {
							if (topCardStatus == false
									|| downCardStatus == false) {
								// Step one: only card 2 moves, centred under the finger.
								if (this.getTag() == 2) {
									switch (pSceneTouchEvent.getAction()) {
									case TouchEvent.ACTION_DOWN:
										break;
									case TouchEvent.ACTION_MOVE:
										Sprite card3h = cardSprites.get(2);
										card3h.setPosition(
												pSceneTouchEvent.getX()
														- card3h.getWidth()
														/ 2,
												pSceneTouchEvent.getY()
														- card3h.getHeight()
														/ 2);
										break;
									case TouchEvent.ACTION_UP:
										Sprite card3u = cardSprites.get(2);
										// Card 0 is tested first, so a drop that overlaps both
										// halves counts as the top. Card 2 snaps back to card 3's
										// place in every case, and the touched half stops pulsing
										// and becomes opaque.
										if (cardSprites.get(0).collidesWith(
												card3u)) {
											card3u.setX(cardSprites.get(3)
													.getX());
											card3u.setY(cardSprites.get(3)
													.getY());
											cardSprites.get(0)
													.clearEntityModifiers();
											cardSprites.get(0).setAlpha(1);
											// 顶部牌翻开
											topCardStatus = true;
											qiePaiStepTwoTip();
										} else if (cardSprites.get(1)
												.collidesWith(card3u)) {
											card3u.setX(cardSprites.get(3)
													.getX());
											card3u.setY(cardSprites.get(3)
													.getY());
											cardSprites.get(1)
													.clearEntityModifiers();
											cardSprites.get(1).setAlpha(1);
											// 底部牌翻开
											downCardStatus = true;
											qiePaiStepTwoTip();
										} else {
											card3u.setX(cardSprites.get(3)
													.getX());
											card3u.setY(cardSprites.get(3)
													.getY());
										}
										break;
									}
								}
							} else {
								// Step two: the top half can be dragged. Dropping it on card 3
								// restores it; anywhere else, it returns to qiePaiMoveLength above
								// card 3.
								if (this.getTag() == 0) {
									if (topCardReduction == false) {
										Sprite card0 = cardSprites.get(this
												.getTag());
										Sprite card3 = cardSprites.get(3);
										switch (pSceneTouchEvent.getAction()) {
										case TouchEvent.ACTION_DOWN:
											break;
										case TouchEvent.ACTION_MOVE:
											card0.setPosition(pSceneTouchEvent
													.getX() - card0.getWidth()
													/ 2, pSceneTouchEvent.getY()
													- card0.getHeight() / 2);
											break;
										case TouchEvent.ACTION_UP:
											if (card0.collidesWith(card3)) {
												card0.setX(card3.getX());
												card0.setY(card3.getY());
												// 顶部牌复位
												topCardReduction = true;
												shouDongRotaionBackAction();
											} else {
												card0.setX(card3.getX());
												card0.setY(card3.getY()
														- qiePaiMoveLength);
											}
											break;
										}
									}
								} else if (this.getTag() == 1) {
									if (downCardReduction == false) {
										Sprite card1 = cardSprites.get(this
												.getTag());
										Sprite card3d = cardSprites.get(3);
										switch (pSceneTouchEvent.getAction()) {
										case TouchEvent.ACTION_DOWN:
											break;
										case TouchEvent.ACTION_MOVE:
											card1.setPosition(pSceneTouchEvent
													.getX() - card1.getWidth()
													/ 2, pSceneTouchEvent.getY()
													- card1.getHeight() / 2);
											break;
										case TouchEvent.ACTION_UP:
											if (card1.collidesWith(card3d)) {
												card1.setX(card3d.getX());
												card1.setY(card3d.getY());
												// 底部牌复位
												downCardReduction = true;
												shouDongRotaionBackAction();
											} else {
												card1.setX(card3d.getX());
												card1.setY(card3d.getY()
														+ qiePaiMoveLength);
											}
											break;
										}
									}
								}
							}
						}
					}
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}

			};
			pScene.registerTouchArea(card);
		} else {
			card = new CardSprite(x, y, mCardTextureRegion,
					getVertexBufferObjectManager());
		}
		// The tag equals the index. xiPaiAction and chooseCardAction react to the last card
		// through the tags xiPaiCount - 1 and sCount - 1.
		card.setTag(i);
		cardSprites.add(card);
		pScene.attachChild(card);
		// Non-interactive modes keep the stack hidden until initTarotRes shows the sprites it
		// binds.
		if (gametype != 0) {
			card.setVisible(false);
		}
	}

	/**
	 * Places the choose prompt below the stack and fills in the deck size and a helper line. Any
	 * size other than 22 gets the 78-card helper text, and when PublicUtils.isSpecialChannel is
	 * true one fixed string is used instead.
	 */
	private void beforeChooseCardTip() {
		tipText.setY(cardSprites.get(0).getY()
				+ mCardTextureRegion.getHeight() + tipTextTopMargin);
		tipText.setVisible(true);
		String tipString = getResources().getString(R.string.choose_card_tip);
		String hintString = (sCount == 22 ? getResources().getString(
				R.string.tarot_choose_helper_22) : getResources().getString(
				R.string.tarot_choose_helper_78));
		String printTextString = String.format(tipString, sCount, hintString);
		if (PublicUtils.isSpecialChannel(this)) {
			printTextString = getResources().getString(
					R.string.choose_card_tip_tarot);
		}
		tipText.setText(printTextString);
	}

	// 手动切牌第一次
	private void qiePaiStepOneTip() {
		// Shown when the bottom half finishes moving, to start manual cut step one.
		tipText.setY(cardSprites.get(1).getY() + mCardTextureRegion.getWidth()
				+ tipTextTopMargin);
		tipText.setVisible(true);
		String tipString = getResources().getString(R.string.qiepai_stepone_tip);
		tipText.setText(tipString);
	}

	// 手动切牌第二次
	private void qiePaiStepTwoTip() {
		// Called after each half is touched, but changes the tip only once both have been.
		if (topCardStatus && downCardStatus) {
			tipText.setY(cardSprites.get(1).getY()
					+ mCardTextureRegion.getWidth() + tipTextTopMargin);
			tipText.setVisible(true);
			String tipString = getResources().getString(
					R.string.qiepai_steptwo_tip);
			tipText.setText(tipString);
		}
	}

	/**
	 * Base circling time for each card in xiPaiAction.
	 */
	private float basicDuration = 1.5f;// 单张移动时间
	/**
	 * Radius of the shuffle circle, in camera units.
	 */
	private float radius = 258;// 移动路径半径
	/**
	 * Number of points per lap on the shuffle circle.
	 */
	private int pointCount = 60;// 路径点数量
	/**
	 * Number of cards that take part in the shuffle; every branch in onCreateScene sets it equal
	 * to sCount.
	 */
	private int xiPaiCount = 22;// 洗牌张数

	/**
	 * Sends each card along a circle around the stack centre and back while spinning, then enables
	 * the cut buttons once the last card lands. Each card first moves to its circle start in 0.3
	 * s, waits its delay, then runs the spline and the rotation together.
	 */
	private void xiPaiAction() {
		float centerX = (float) (Utils.CAMERA_WIDTH / 2 - mCardTextureRegion
				.getWidth() / 2);
		float tempy = controlAndengineButton.getY() - topHeight;
		float centery = tempy / 2 - mCardTextureRegion.getHeight() / 2;

		for (int ind2 = xiPaiCount; ind2 < sCount; ind2++) {
			Sprite wszh = cardSprites.get(ind2);
			wszh.setVisible(false);
		}
		for (int ind = 0; ind < xiPaiCount; ind++) {
			// Even-indexed cards circle once with 60 points; odd-indexed cards circle twice with
			// 120.
			int radiusCount = ind % 2 + 1;
			int jw = pointCount * radiusCount;
			float[] arrayX = new float[jw];
			float[] arrayY = new float[jw];
			int pd = 0;
			for (pd = 0; pd < jw - 1; pd++) {
				// Integer arithmetic gives 6 degrees per point in both cases (360 / 60 = 6 and 720
				// / 120 = 6), so 120 points cover two laps.
				double radian = Math.toRadians(radiusCount * 360 / jw * pd);
				float x = (float) Math.sin(radian) * radius + centerX;
				float y = (float) Math.cos(radian) * radius + centery;
				arrayX[pd] = x;
				arrayY[pd] = y;
			}
			// The last control point is the stack centre, so every card ends where it started.
			arrayX[jw - 1] = centerX;// X
			arrayY[jw - 1] = centery;// Y
			// A random tension for each card makes the paths differ.
			float cardinalSplineTension = MathUtils.random(-0.5f, 0.5f);
			Sprite mCard = cardSprites.get(ind);
			CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig modifierConfig = new CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig(
					jw, cardinalSplineTension);
			for (int ref = 0; ref < jw; ref++) {
				modifierConfig.setControlPoint(ref, arrayX[ref], arrayY[ref]);
			}
			// ind / durationbaseint is integer division. With the defaults, card 10 runs for 1.5 +
			// 3 * 0.3 = 2.4 s, spins (10 / 6 + 1) * 360 = 720 degrees and starts 0.04 s late.
			// Spins are whole turns, so the cards end upright.
			float duration = basicDuration + ind / durationbaseint
					* 0.3f;
			final float rotation = (ind / rotationCountint + 1) * 360;// 旋转角度
			final float delayTime = ind * delayTimeFloat;// 延迟时间
			IEntityModifier.IEntityModifierListener jiedulistener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					// Duration never decreases with the index and the delay grows with it, so the
					// last card's spline ends last. Acting only on that card's tag makes this
					// block run once.
					if (pItem.getTag() == xiPaiCount - 1) {
						qiePaiZiDongAndengineButton.setEnable(true);
						qiePaiShouDongAndengineButton.setEnable(true);

						String info = getResources().getString(
								R.string.qiepai_tip);
						if (gameCardType == 1) {
							info = getResources().getString(
									R.string.lnm_qiepai_tip);
						} else if (gameCardType == 2) {
							info = getResources()
									.getString(R.string.oracle_qiepai_tip);
						}
						String hintString = (sCount == 22 ? getResources()
								.getString(R.string.tarot_qiepai_helper_22)
								: getResources().getString(
										R.string.tarot_qiepai_helper_78));
						// Only the tarot prompt is a format string that takes the deck size and
						// helper text; deck types 1 and 2 show theirs as is.
						String printTextString = info;
						if (gameCardType != 1 && gameCardType != 2) {
							printTextString = String.format(info, sCount,
									hintString);
						}
						if (gameCardType == 0
								&& PublicUtils.isSpecialChannel(TarotGameActivity.this)) {
							printTextString = getResources().getString(
									R.string.qiepai_tip_huawei);
						}
						tipText.setText(printTextString);
						tipText.setVisible(true);

						for (int ind2 = xiPaiCount; ind2 < sCount; ind2++) {
							Sprite wszh = cardSprites.get(ind2);
							wszh.setVisible(true);
						}
					}
				}
			};
			PathModifier.Path path = new PathModifier.Path(2).to(mCard.getX(), mCard.getY()).to(arrayX[0],
					arrayY[0]);
			SequenceEntityModifier sem = new SequenceEntityModifier(
					new PathModifier(0.3f, path), new DelayModifier(delayTime),
					new ParallelEntityModifier(new CardinalSplineMoveModifier(
							duration, modifierConfig, jiedulistener,
							EaseLinear.getInstance()), new RotationModifier(
							duration, 0, rotation)));
			mCard.registerEntityModifier(sem);
		}
	}

	// 打乱牌序并随机正逆位
	private void shuffleCards() {
		// Offline only: shuffles the CardType list and gives each entry a random isUp of 0 or 1.
		// The sprites are not reordered; processSpecial later gives sprite i the entry at position
		// i. Online, the orientation comes from the fetched data.
		if (zhanBuType == 0) {//线下模式
			Random random = new Random();
			Collections.shuffle(cardTypes);
			for (int ind = 0; ind < cardTypes.size(); ind++) {
				int upOrDown = random.nextInt(2);
				cardTypes.get(ind).setIsUp(upOrDown);
			}
		}
	}

	/**
	 * Distance the halves move in both cut styles. It is also the offset that the manual-cut
	 * resets restore.
	 */
	private float qiePaiMoveLength = 250;// 切牌移动的距离
	private float qiePaiMoveStepDuration = 0.4f;// 切牌每部路径时间
	private float qiePaiRotaionDuration = 0.4f;// 切牌旋转时间

	/**
	 * Turns every card sideways, moves three groups in different ways, then turns them back. With
	 * the defaults each group's sequence lasts 2.4 s (0.4 + 1.6 + 0.4, 0.4 + 0.4 + 0.8 + 0.4 +
	 * 0.4, and 0.4 + 1.6 + 0.4), so all the groups finish together.
	 */
	private void ziDongQiePaiAction() {
		for (int ind = 0; ind < cardSprites.size(); ind++) {
			final Sprite card = cardSprites.get(ind);
			// The paths are built from each card's position at registration time: up, then down
			// past the start, then back.
			PathModifier.Path path1 = new PathModifier.Path(4).to(card.getX(), card.getY())// 起始点
					.to(card.getX(), card.getY() - qiePaiMoveLength)// 向上移动
					.to(card.getX(), card.getY() + qiePaiMoveLength)// 向下移动
					.to(card.getX(), card.getY());// 返回原点
			PathModifier.Path path2 = new PathModifier.Path(2).to(card.getX(), card.getY())// 起始点
					.to(card.getX(), card.getY() + qiePaiMoveLength);// 向下移动

			PathModifier.Path path3 = new PathModifier.Path(2).to(card.getX(), card.getY()
					+ qiePaiMoveLength)// 初始为向下移动最后位置
					.to(card.getX(), card.getY());// 移动到原位置
			IEntityModifier.IEntityModifierListener jiedulistener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {

				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					qiePaiOverAction();
				}
			};
			// Cards 0 to 6 only wait, cards 7 to 14 dip down and back, and the rest go up and then
			// down.
			if (ind < 7) {
				card.registerEntityModifier(new SequenceEntityModifier(
						new RotationModifier(qiePaiRotaionDuration, 0, 90),
						new DelayModifier(qiePaiMoveStepDuration * 4),
						new RotationModifier(qiePaiRotaionDuration, 90, 0)));
			} else if (ind >= 7 && ind <= 14) {
				card.registerEntityModifier(new SequenceEntityModifier(
						new RotationModifier(qiePaiRotaionDuration, 0, 90),
						new PathModifier(qiePaiMoveStepDuration, path2),
						new DelayModifier(qiePaiMoveStepDuration * 2),
						new PathModifier(qiePaiMoveStepDuration, path3),
						new RotationModifier(qiePaiRotaionDuration, 90, 0)));
			} else {
				// The listener is attached only to this group's final rotation, so
				// qiePaiOverAction runs once for every card from index 15 on. The repeats only set
				// the same tip and button again.
				card.registerEntityModifier(new SequenceEntityModifier(
						new RotationModifier(qiePaiRotaionDuration, 0, 90),
						new PathModifier(qiePaiMoveStepDuration * 4, path1),
						new RotationModifier(qiePaiRotaionDuration, 90, 0,
								jiedulistener)));
			}
		}
	}

	/**
	 * Pulse used by the slots and the cut halves: alpha from 0.2 to 0.8 and back, 1.8 s each way,
	 * looping.
	 */
	private float fromAlpha = 0.2f;
	private float toAlpha = 0.8f;
	private float alphaDuration = 1.8f;

	// 手动切牌
	private void shouDongQiePaiAction() {
		// Turns every card sideways. Card 0 then jumps up and card 1 jumps down by
		// qiePaiMoveLength, and both fade and pulse until touched, while cards 2 onward stay on
		// the stack. Card 2 is the one the player drags, and card 3's unchanged position is the
		// reference the touch code snaps back to.
		for (int ind = 0; ind < cardSprites.size(); ind++) {
			final Sprite card = cardSprites.get(ind);
			if (ind == 0) {
				card.registerEntityModifier(new SequenceEntityModifier(
						new RotationModifier(qiePaiRotaionDuration, 0, 90,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										card.setX(card.getX());
										card.setY(card.getY()
												- qiePaiMoveLength);
										card.setAlpha(fromAlpha);
									}
								}),
						new LoopEntityModifier(new SequenceEntityModifier(
								new AlphaModifier(alphaDuration, fromAlpha,
										toAlpha), new AlphaModifier(
										alphaDuration, toAlpha, fromAlpha)))));
			} else if (ind == 1) {
				card.registerEntityModifier(new SequenceEntityModifier(
						new RotationModifier(qiePaiRotaionDuration, 0, 90,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										card.setX(card.getX());
										card.setY(card.getY()
												+ qiePaiMoveLength);
										card.setAlpha(fromAlpha);
										// The step-one prompt waits until the bottom half has
										// moved.
										qiePaiStepOneTip();
									}
								}),
						new LoopEntityModifier(new SequenceEntityModifier(
								new AlphaModifier(alphaDuration, fromAlpha,
										toAlpha), new AlphaModifier(
										alphaDuration, toAlpha, fromAlpha)))));
			} else {
				card.registerEntityModifier(new RotationModifier(
						qiePaiRotaionDuration, 0, 90,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// Each of these cards sets the flag that enables the card touch
								// handlers and the reset block in onSceneTouchEvent.
								shouDongReady = true;
							}
						}));
			}
		}

	}

	// 手动切牌-->点击牌回到原位置
	private void shouDongRotaionBackAction() {
		// Called after each half is restored, but acts only once both are. It turns every card
		// upright, hides the tip as the turn starts, and calls qiePaiOverAction as each card
		// finishes.
		if (topCardReduction && downCardReduction) {
			for (int ind = 0; ind < cardSprites.size(); ind++) {
				Sprite mCard = cardSprites.get(ind);
				mCard.registerEntityModifier(new RotationModifier(
						qiePaiRotaionDuration, 90, 0,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								tipText.setVisible(false);
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								qiePaiOverAction();
							}
						}));
			}
		}
	}

	private void qiePaiOverAction() {
		// Shared end of both cut styles: shows the choose prompt and turns the control button into
		// the choose button.
		beforeChooseCardTip();
		controlAndengineButton.setEnable(true);
		String buttonString = getResources().getString(R.string.choose_card);
		controlAndengineButton.setText(buttonString);
		controlAndengineButton.setAndengineButtonTag(CHOOSE_CARD_TAG);
	}

	private float chooseCardLRMargin = 20;// 牌排列左右边距
	private float chooseCardTopMargin = 110;// 牌排列上边距
	/**
	 * Second-row offset, used only with 78 cards: the card height less 40.
	 */
	private float towRowHeight = 0;

	/**
	 * Spreads the stack into a row near the top. Each card follows a spline from the stack to the
	 * row's left end, then along the row to its own slot, all within 1.0 s. The last card's
	 * arrival creates the target slots and clears shouDongReady.
	 */
	private void chooseCardAction() {
		if (sCount == 78) {
			towRowHeight = mCardTextureRegion.getHeight() - 40;
		} else {
			towRowHeight = 0;
		}
		// Equal steps across the width. A 720 camera with 20 margins and a 150-wide card gives
		// (720 - 40 - 150) / 21 = 25.2 for 22 cards.
		float cardsDistance = (Utils.CAMERA_WIDTH - chooseCardLRMargin * 2 - mCardTextureRegion
				.getWidth()) / (sCount - 1);
		for (int i = 0; i < cardSprites.size(); i++) {
			CardSprite card = cardSprites.get(i);
			card.setLast(i == cardSprites.size() - 1);
			float y = topHeight + chooseCardTopMargin;
			// Card i has i + 4 control points: the start, two points a third and two thirds of the
			// way, the row's left end, then one point per step. Its last point, margin +
			// cardsDistance * i, equals its beforeChoose x.
			int jw = (i + 4);
			float[] arrayX = new float[jw];
			float[] arrayY = new float[jw];
			// With 78 cards, odd indices drop to a second row so the narrow steps stay readable.
			if (sCount == 78 && i % 2 == 1) {
				y += towRowHeight;
			}
			arrayX[0] = card.getX();
			arrayY[0] = card.getY();
			arrayX[1] = card.getX() - (float) (card.getX() - chooseCardLRMargin)
					/ 3;
			arrayY[1] = card.getY() - (float) (card.getY() - y) / 3;
			arrayX[2] = card.getX() - (float) (card.getX() - chooseCardLRMargin)
					* 2 / 3;
			arrayY[2] = card.getY() - (float) (card.getY() - y) * 2 / 3;
			arrayX[3] = chooseCardLRMargin;
			arrayY[3] = y;
			for (int ind = 4; ind < jw; ind++) {
				arrayX[ind] = chooseCardLRMargin + cardsDistance * (ind - 3);
				arrayY[ind] = y;
			}
			// Home position that a card returns to when it is released outside a slot.
			card.setBeforeChooseX(chooseCardLRMargin + cardsDistance * i);
			card.setBeforeChooseY(y);
			card.setCardMargin(cardsDistance);
			float cardinalSplineTension = MathUtils.random(-0.5f, 0.5f);
			CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig modifierConfig = new CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig(
					jw, cardinalSplineTension);
			for (int ref = 0; ref < jw; ref++) {
				modifierConfig.setControlPoint(ref, arrayX[ref], arrayY[ref]);
			}
			IEntityModifier.IEntityModifierListener jiedulistener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {

				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					// All cards start together and take 1.0 s, so card 0 is already in the row
					// when chooseNowAction reads its y.
					if (pItem.getTag() == sCount - 1) {
						chooseNowAction();
						doChooseCardTip();
						shouDongReady = false;
					}
				}
			};
			CardinalSplineMoveModifier csmm = new CardinalSplineMoveModifier(
					1.0f, modifierConfig, jiedulistener,
					EaseLinear.getInstance());
			card.registerEntityModifier(csmm);
		}
	}

	private float tipDoChooseMargin = 40;// 选牌提示边距

	private void doChooseCardTip() {
		// Places the prompt below the first slot and fills in the number of spread positions.
		tipText.setY(cardShadows.get(0).getY()
				+ mCardTextureRegion.getHeight() + tipDoChooseMargin
				+ towRowHeight);
		tipText.setVisible(true);
		String tipString = getResources()
				.getString(R.string.tochoose_card_tip);
		String printTextString = String.format(tipString, divineBean.getCards()
				.size());
		tipText.setText(printTextString);
	}

	/**
	 * One slot sprite per spread position; the player fills the slots in order.
	 */
	private ArrayList<Sprite> cardShadows = null;
	private float shadowLRMargin = 50;
	private float shadowTopToCardMargin = 60;
	/**
	 * Index of the slot waiting for a card, which equals the number of positions already filled.
	 */
	private int currentSelectedIndex = 0;
	/**
	 * Enables the drag-to-slot block in onSceneTouchEvent.
	 */
	private boolean chooseCarding = false;// 是否正在选牌

	/**
	 * Creates the slot row below the card row, but attaches and pulses only the first slot;
	 * doNextShadow reveals the rest one at a time.
	 */
	private void chooseNowAction() {
		chooseCarding = true;
		cardShadows = new ArrayList<Sprite>();
		int cardCount = divineBean.getCards().size();
		// Slots are spaced evenly between margins of 50. A 720 camera, 150-wide cards and 3
		// positions give (720 - 100 - 450) / 2 = 85, so the slots sit at x 50, 285 and 520. A
		// single position sits at x 50; with many positions the spacing goes negative and the
		// slots overlap.
		float shadowMargin = cardCount > 1 ? (Utils.CAMERA_WIDTH
				- shadowLRMargin * 2 - mCardTextureRegion.getWidth()
				* cardCount)
				/ (cardCount - 1)
				: 0;
		for (int i = 0; i < cardCount; i++) {
			float x = shadowLRMargin + i * shadowMargin
					+ mCardTextureRegion.getWidth() * i;
			float y = cardSprites.get(0).getY()
					+ mCardTextureRegion.getHeight() + shadowTopToCardMargin
					+ towRowHeight;
			Sprite sprite = new Sprite(x, y, mCardTextureRegion,
					getVertexBufferObjectManager());
			cardShadows.add(sprite);
		}
		Sprite sprite = cardShadows.get(0);
		scene.attachChild(sprite);
		sprite.setAlpha(fromAlpha);
		sprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new AlphaModifier(alphaDuration,
						fromAlpha, toAlpha), new AlphaModifier(alphaDuration,
						toAlpha, fromAlpha))));
	}

	/**
	 * Builds the post-reading popup below the menu anchor, with two items tagged 0 and 1.
	 * TarotPopupWindow reports the choice to itemAction, where position 0 saves and position 1
	 * shares.
	 */
	private void showMenuAction() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View butv = findViewById(R.id.tarot_menu_helper);
		View view = inflater.inflate(R.layout.tarot_popmenu, null);
		View pop_item01view = view.findViewById(R.id.tarot_pop_item01);
		pop_item01view.setTag(Integer.valueOf(0));
		TextView pop_item01text = (TextView) view
				.findViewById(R.id.tarot_pop_textview01);
		pop_item01text.setText(R.string.tarot_ceshi_tosave_tip);
		view.findViewById(R.id.tarot_pop_line01).setVisibility(View.VISIBLE);

		View pop_item02view = view.findViewById(R.id.tarot_pop_item02);
		pop_item02view.setVisibility(View.VISIBLE);
		pop_item02view.setTag(Integer.valueOf(1));
		TextView pop_item02text = (TextView) view
				.findViewById(R.id.tarot_pop_textview02);
		pop_item02text.setText(R.string.tarot_ceshi_toshare_tip);

		TarotPopupWindow popupWindow = new TarotPopupWindow(this, this, 0);
		popupWindow.setMenuItems(pop_item01view, pop_item02view);
		popupWindow.setContentView(view);
		popupWindow.setHeight(100);
		popupWindow.setWidth(100);

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(butv, 0, 0);
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// Dispatches on the pressed sprite's tag. Each step disables its own button before
		// animating, and the end of the animation enables or re-tags the next one.
		int tag = pButtonSprite.getTag();
		switch (tag) {
		case BACKGAME_TAG:
			finish();
			break;
		case XIPAI_TAG:
			if (!AdUtils.isMember && !PublicUtils.isSpecialHaoPing(this)) {
				boolean isDefaultFree = PublicUtils.isDefaultFree;
			}
			controlAndengineButton.setEnable(false);
			tipText.setVisible(false);
			// The animation and the data shuffle start together.
			xiPaiAction();
			shuffleCards();
			break;
		case QIEPAI_SHOUDONG_TAG:
			qiePaiZiDongAndengineButton.setEnable(false);
			qiePaiShouDongAndengineButton.setEnable(false);
			tipText.setVisible(false);
			// Both cut buttons are disabled so that only one cut style runs. shuffleCards runs
			// again here, so the offline deck is shuffled a second time.
			shouDongQiePaiAction();
			shuffleCards();
			break;
		case QIEAI_ZIDONG_TAG:
			qiePaiShouDongAndengineButton.setEnable(false);
			qiePaiZiDongAndengineButton.setEnable(false);
			tipText.setVisible(false);
			ziDongQiePaiAction();
			shuffleCards();
			break;
		case CHOOSE_CARD_TAG:
			controlAndengineButton.setEnable(false);
			tipText.setVisible(false);
			chooseCardAction();
			break;
		case KAIPAI_TAG:
			controlAndengineButton.setEnable(false);
			tipText.setVisible(false);
			// Hides every sprite not bound to a spread position, then moves the bound ones.
			for (int i = 0; i < cardSprites.size(); i++) {
				CardSprite card = cardSprites.get(i);
				card.setVisible(isCardSelected(card));
			}
			kaiPaiAction();
			// Must come after kaiPaiAction, which sets the position index that processSpecial
			// reads.
			processSpecial();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View tarot_menu_tip = findViewById(R.id.tarot_menu_tip);
					// The save and share menu is offered only offline.
					if (zhanBuType == 1) {
						tarot_menu_tip.setVisibility(View.INVISIBLE);
					} else {
						tarot_menu_tip.setVisibility(View.VISIBLE);
						tarot_menu_tip.setVisibility(View.VISIBLE);
						tarot_menu_tip
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showMenuAction();
									}
								});
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Offline only: gives sprite i the CardType at position i of the shuffled list. For a position
	 * whose queding is 0 or 1, that isUp value is forced; any other value keeps the random
	 * orientation.
	 */
	private void processSpecial() {
		if (zhanBuType == 0) {
			for (int ind = 0; ind < cardSprites.size(); ind++) {
				CardSprite cs = cardSprites.get(ind);
				cs.setCardType(cardTypes.get(ind));
				CardBean cb = divineBean.getCards().get(
						cs.getCardIndexInDivineBean());
				if (cb.getQueding() == 0) {
					cs.getCardType().setIsUp(0);
				} else if (cb.getQueding() == 1) {
					cs.getCardType().setIsUp(1);
				}
			}
		}
	}

	/**
	 * Linear search over the spread positions. KAIPAI is offered only after every slot holds a
	 * sprite, so each position's sprite is set here.
	 */
	private boolean isCardSelected(CardSprite card) {
		boolean result = false;
		for (int i = 0; i < divineBean.getCards().size(); i++) {
			if (divineBean.getCards().get(i).getCardSprite().equals(card)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private float kaiPaiMoveDuration = 0.4f;
	/**
	 * Set as each card lands; together with isCheckSceneSizeOver it enables tap-to-flip.
	 */
	private boolean kaiPaiStatus = false;

	private void kaiPaiAction() {
		// The first call also records the reading and sets up the reading prompts. Every call
		// moves each bound card to its spread location.
		if (!isRecorded) {
			isRecorded = true;
			// Handler message 0 runs GameDataUtils.updateRecord.
			if (mHandler != null)
				mHandler.sendEmptyMessage(0);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The stored BaseConfig JSON controls which prompts appear; an empty value
					// leaves defInfoEntity null.
					String baseConfig = SPUtil.get(TarotGameActivity.this, "BaseConfig","").toString();
					BaseConfigEntity defInfoEntity= null;
					if (!TextUtils.isEmpty(baseConfig)) {
						defInfoEntity = JsonUtils.jsonStringToEntity(baseConfig, BaseConfigEntity.class);
					}
					// No prompts appear when isshaonian is 1 or when both flags are "1". With only
					// one flag set, the matching button and the spacer are hidden.
					if (UserInfoUtils.sUserInfo.isshaonian == 1
							|| (defInfoEntity !=null
							&& "1".equals(defInfoEntity.getShflagv5())
							&& "1".equals(defInfoEntity.getShflagv8()))) {
						return;
					}
					findViewById(R.id.begin_taroter_layout).setVisibility(
							View.VISIBLE);
					View begin_konggeview = findViewById(R.id.konggeview);
					View begin_taroter = findViewById(R.id.begin_taroter);
					View begin_jiedu = findViewById(R.id.begin_jiedu);

					if(PublicUtils.isSpecialChannel(TarotGameActivity.this)){
						((TextView)findViewById(R.id.begin_jiedu_action)).setText(com.galnovel.publicutils.R.string.tarotct_game_begin_tip_huawei);
					}
					
					if (defInfoEntity !=null) {
						if ("1".equals(defInfoEntity.getShflagv5())) {
							begin_konggeview.setVisibility(View.GONE);
							begin_jiedu.setVisibility(View.GONE);
						}
						if ("1".equals(defInfoEntity.getShflagv8())) {
							begin_konggeview.setVisibility(View.GONE);
							begin_taroter.setVisibility(View.GONE);
						}
					}

					// Type 1 opens the AI record screen; type 2 opens the record detail screen.
					begin_jiedu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openRecord(1);
						}
					});
					begin_taroter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openRecord(2);
						}
					});
				}
			});
		}

		for (int i = 0; i < divineBean.getCards().size(); i++) {
			CardBean cb = divineBean.getCards().get(i);
			CardSprite card = cb.getCardSprite();
			card.setCardIndexInDivineBean(i);

			// Spread locations are fractions of the camera size, centred on the card and shifted
			// by topHeight. (0.5, 0.3) with a 720x1560 camera, a 150x260 card and a topHeight of
			// 80 gives x 285 and y 468 - 130 + 80 = 418.
			float kaiPaiEndX = Utils.CAMERA_WIDTH * cb.getLocationX()
					- card.getWidth() / 2;
			float kaiPaiEndY = Utils.CAMERA_HEIGHT * cb.getLocationY()
					- card.getHeight() / 2 + topHeight;
			PathModifier.Path path = new PathModifier.Path(2).to(card.getX(), card.getY()).to(kaiPaiEndX,
					kaiPaiEndY);
			PathModifier pm = new PathModifier(kaiPaiMoveDuration, path,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// On arrival, the labels are added before checkSceneSize, which waits
							// until every card has a title.
							CardSprite card = (CardSprite) pItem;
							addCardInfoTipText(card.getCardIndexInDivineBean());
							kaiPaiStatus = true;
							checkSceneSize();
							if (isAutoOpen) {//自动打开
								clickTofanPai(card,false);
							}
						}
					});
			card.registerEntityModifier(pm);
		}
	}

	/**
	 * When logged in, opens the record screen for the fetched record id and passes the question
	 * along; a missing, non-numeric or non-positive id does nothing. When logged out, shows a
	 * toast and the login dialog.
	 */
	private void openRecord(int type) {
		if (UserInfoUtils.isLogined()) {
				String recordid = "";
				if (GameDataUtils.sGameDataer != null
						&& GameDataUtils.sGameDataer.mDivineBean != null) {
					recordid = GameDataUtils.sGameDataer.mDivineBean
							.getRecordId();
				}
				if (recordid == null || "".equals(recordid))
					return;
				try {
					int recordid_int = Integer.parseInt(recordid);
					if (recordid_int <= 0)
						return;
					Intent intent = new Intent();
					intent.setClass(
							this,
							Class.forName(
									type == 2 ? "com.galnovel.fortunetarot.controller.RecordDetailActivity"
											: "com.galnovel.fortunetarot.controller.RecordAIActivity"));
					intent.putExtra("recordid", recordid_int);
					intent.putExtra("isscrollbottom", false);
					intent.putExtra("question", question);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			PublicUtils.toastInfo(this, com.galnovel.buy.R.string.login_notlogin_tip);
			DialogUtils.getInstance().showLoginDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The four options map to thirdLogin channels 1, 2 and 3, or to the
					// other-login screen.
					if (v.getId() == com.galnovel.buy.R.id.tv_qq) {
						LoginUtils.thirdLogin(TarotGameActivity.this, 1, null);
					}else if (v.getId() == com.galnovel.buy.R.id.tv_wechat) {
						LoginUtils.thirdLogin(TarotGameActivity.this, 2, null);
					}else if (v.getId() == com.galnovel.buy.R.id.tv_weibo) {
						LoginUtils.thirdLogin(TarotGameActivity.this, 3, null);
					}else if (v.getId() == com.galnovel.buy.R.id.tv_other) {
						LoginUtils.gotoOtherLogin(TarotGameActivity.this);
					}
				}
			}).show();

		}
	}

	/**
	 * Makes the scroll check run only once.
	 */
	private boolean isChecked = false;

	/**
	 * Runs as each card lands, but returns early until every position has a title label. It then
	 * finds the lowest title bottom. If that passes camera height - bottomHeight - 200, the cards
	 * and labels move into a transparent rectangle that onSceneTouchEvent can drag vertically.
	 * With a 1560 camera and a bottomHeight of 60, titles reaching 1450 exceed 1300 and give a
	 * rectangle 1450 + 400 + 60 = 1910 tall.
	 */
	private void checkSceneSize() {
		for (int i = 0; i < divineBean.getCards().size(); i++) {
			CardBean bean2 = divineBean.getCards().get(i);
			if (bean2.getCardSprite().getCardBiaoti() == null)
				return;
		}
		if (!isChecked) {
			isChecked = true;
			float maxy = 0;
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardBean bean = divineBean.getCards().get(i);
				Text ss = bean.getCardSprite().getCardBiaoti();
				float newy = ss.getY() + ss.getHeight();
				if (newy > maxy) {
					maxy = newy;
				}
			}
			if (maxy > Utils.CAMERA_HEIGHT - bottomHeight - 200) {
				this.isSceneHelperStatus = true;
				sceneHelper = new Rectangle(0, 0, Utils.CAMERA_WIDTH, maxy
						+ 400 + bottomHeight, getVertexBufferObjectManager());
				sceneHelper.setAlpha(0);
				isSceneHelperStatus = true;
				scene.attachChild(sceneHelper);
				sceneHelper.setZIndex(0);
				scene.sortChildren();
				for (int i = 0; i < divineBean.getCards().size(); i++) {
					CardBean bean = divineBean.getCards().get(i);
					final CardSprite cc = bean.getCardSprite();
					// The reparenting is queued with runOnUpdateThread, so the entity tree changes
					// between update passes instead of inside the current modifier callback.
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							scene.detachChild(cc);
							scene.detachChild(cc.getCardBiaoti());
							scene.detachChild(cc.getCardIndexText());
							sceneHelper.attachChild(cc);
							sceneHelper.attachChild(cc.getCardBiaoti());
							sceneHelper.attachChild(cc.getCardIndexText());
						}
					});
				}
			}

		}
		// Reached only once every title exists, so taps stay disabled until then.
		this.isCheckSceneSizeOver = true;
	}

	/**
	 * Gap between a card's bottom and its title.
	 */
	private float cardBiaotiMargin = 4;

	/**
	 * Deck folder name for face images: the intent extra offline, the deck type as a string
	 * online.
	 */
	private String cardType = "";
	private String matirxFileName = "";
	/**
	 * Set by clickTofanPai and read later by the runnable it posts, so they hold the most recently
	 * tapped card at the time that runnable runs.
	 */
	private CardType cardTypeBean = null;
	private CardBean cardBean = null;

	/**
	 * Limits kaiPaiAction's record message and prompt setup to the first call.
	 */
	private boolean isRecorded = false;//是否记录过

	/**
	 * Tap entry point: flips the card if needed and shows its detail panel.
	 */
	private void clickTofanPai(final CardSprite cardOver){
		clickTofanPai(cardOver,true);
	}
	
	/**
	 * Finds the CardType for the tapped sprite and attaches its face image once. Then, unless
	 * isshowdialog is false, it builds the detail panel on the UI thread.
	 */
	private void clickTofanPai(final CardSprite cardOver,boolean isshowdialog) {
		cardBean = divineBean.getCards().get(
				cardOver.getCardIndexInDivineBean());
		cardTypeBean = null;
		// Offline, the CardType comes from processSpecial; online, it comes from the fetched map,
		// keyed by the position's card index.
		if (zhanBuType == 0) {
			cardTypeBean = cardOver.getCardType();
		} else {
			cardTypeBean = GameDataUtils.sGameDataer.mCardTyps.get(cardBean
					.getCardIndex());
		}
		System.out.println("@@@-->>>111222-->"+cardBean.getCardIndex());
		String strTag = (cardTypeBean != null ? cardTypeBean.getStrTag() : "");
		// isOpened stops the face from being added twice; later taps only reopen the panel.
		if (!cardOver.isOpened()) {
			ITextureRegion textureRegion;
			// When Utils.isSdCard is true for the deck, the local face file is used if it exists,
			// otherwise the bundled image of the default deck. Other decks load from bundled
			// assets.
			if (Utils.isSdCard(cardType)) {
				StringBuffer loadPath = new StringBuffer(PublicUtils.getFilePath(this, ".fortunepic"));
				loadPath.append(File.separator).append(cardType)
						.append(File.separator).append(strTag).append(".jpg");
				File loadFile = new File(loadPath.toString());
				if (loadFile.exists()) {
					textureRegion = Utils.getTextureRegion(this, true,
							loadPath.toString());
				} else {
					StringBuffer loadPathStr = new StringBuffer("cards");
					loadPathStr.append(File.separator).append(Utils.DEFAULT_KIND)
							.append(File.separator).append(strTag).append(".jpg");
					System.out.println("@@@jkl-->"+loadPathStr.toString());
					textureRegion = Utils.getTextureRegion(this, false,
							loadPathStr.toString());
				}
			} else {
				StringBuffer loadPath = new StringBuffer("cards");
				loadPath.append(File.separator).append(cardType)
						.append(File.separator).append(strTag).append(".jpg");
				textureRegion = Utils.getTextureRegion(this, false,
						loadPath.toString());
			}
			// The face is inset 8 units on each side of the back. Reversed cards are rotated 180
			// degrees and positioned from the back's far corner, using the face image's own size
			// before setSize changes it.
			if (textureRegion != null) {
				Sprite emptySprite = new Sprite(cardOver.getX(),
						cardOver.getY(), textureRegion,
						getVertexBufferObjectManager());
				cardOver.setOpenedCardSprite(emptySprite);
				emptySprite.setZIndex(cardOver.getZIndex());
				if (cardTypeBean.getIsUp() == 1) {// 逆位
					emptySprite.setRotation(180);
					emptySprite.setX(cardOver.getX() + cardOver.getWidth()
							- emptySprite.getWidth() - 8);
					emptySprite.setY(cardOver.getY() + cardOver.getHeight()
							- emptySprite.getHeight() - 8);
					emptySprite.setSize(cardOver.getWidth() - 16,
							cardOver.getHeight() - 16);
				} else {
					emptySprite.setX(cardOver.getX() + 8);
					emptySprite.setY(cardOver.getY() + 8);
					emptySprite.setSize(cardOver.getWidth() - 16,
							cardOver.getHeight() - 16);
				}
				cardOver.setOpened(true);
				// When the spread scrolls, the face joins the scrolling rectangle so it moves with
				// its card.
				if (this.isSceneHelperStatus) {
					sceneHelper.attachChild(cardOver.getOpenedCardSprite());
				} else {
					scene.attachChild(cardOver.getOpenedCardSprite());
				}
			} else {
				// With no local image, the face is loaded from the address
				// PublicUtils.getCardSmallImg builds and attached in the callback. On failure the
				// card stays closed, so a later tap tries again.
				final CardType loadedTypeBean = cardTypeBean;
				Utils.loadTextureRegionFromUrl(
						this,
						PublicUtils.getCardSmallImg(cardType,String.valueOf(cardTypeBean.getTheCardIndex())),
						new Utils.TextureLoadCallback() {
							@Override
							public void onTextureLoaded(ITextureRegion texture) {
								Sprite emptySprite = new Sprite(
										cardOver.getX(), cardOver.getY(),
										texture,
										getVertexBufferObjectManager());
								cardOver.setOpenedCardSprite(emptySprite);
								emptySprite.setZIndex(cardOver.getZIndex());
								if (loadedTypeBean.getIsUp() == 1) {// 逆位
									emptySprite.setRotation(180);
									emptySprite.setX(cardOver.getX()
											+ cardOver.getWidth()
											- emptySprite.getWidth() - 8);
									emptySprite.setY(cardOver.getY()
											+ cardOver.getHeight()
											- emptySprite.getHeight() - 8);
									emptySprite.setSize(
											cardOver.getWidth() - 16,
											cardOver.getHeight() - 16);
								} else {
									emptySprite.setX(cardOver.getX() + 8);
									emptySprite.setY(cardOver.getY() + 8);
									emptySprite.setSize(
											cardOver.getWidth() - 16,
											cardOver.getHeight() - 16);
								}
								cardOver.setOpened(true);
								if (isSceneHelperStatus) {
									sceneHelper.attachChild(cardOver
											.getOpenedCardSprite());
								} else {
									scene.attachChild(cardOver
											.getOpenedCardSprite());
								}
							}

							@Override
							public void onTextureLoadFailed(Exception e) {
							}
						});
			}

		}
		// Auto-open flips the card without showing a panel.
		if(!isshowdialog)return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdUtils.readMember(TarotGameActivity.this);
				// 卡牌图片地址
				StringBuffer loadPath;
				// The panel's image path is a remote address when Utils.isSdCard is true for the
				// deck, and a bundled asset path otherwise.
				if (Utils.isSdCard(cardType)) {
					loadPath = new StringBuffer("http://");
					loadPath.append(HttpUtils.sDomainName).append("/tarot/cards/")
							.append(cardType).append("/")
							.append(cardTypeBean.getStrTag()).append(".jpg");
				} else {
					loadPath = new StringBuffer("cards/");
					loadPath.append(cardType).append("/")
							.append(cardTypeBean.getStrTag()).append(".jpg");
				}

				String biaotiString = loadPath.toString();
				// The detail strings come from the array resource at the CardType's cardResIndex.
				String[] titles = TarotGameActivity.this.getResources()
						.getStringArray(
								Utils.sCardContentRes[cardTypeBean
										.getCardResIndex()]);

				InfoBeanItem img = new InfoBeanItem();
				img.setTitle(TarotGameActivity.this.getResources().getString(
						R.string.tartor_tip01));
				// Positions 22 and above are the minor cards. With Utils.sISZH their heading is
				// the name, plus the tag when offline.
				if (cardTypeBean.getCardResIndex() >= 22 && Utils.sISZH) {// 小阿卡纳
					StringBuffer contentBuffer = new StringBuffer();
					if (zhanBuType == 0) {
						contentBuffer.append(cardTypeBean.getTypeName()).append(
								" ").append(cardTypeBean.getStrTag());
					} else {
						contentBuffer.append(cardTypeBean.getTypeName());
					}
					img.setContent(contentBuffer.toString());
				} else {
					if (zhanBuType == 0) {
						img.setContent(titles[0]);
					} else {
						// Online tarot cards get their orientation in brackets before the name;
						// other deck types show only the name.
						StringBuffer contentBuffer = new StringBuffer();
						if (gameCardType == 0) {
							contentBuffer.append("【");
							if (cardTypeBean.getIsUp() == 1) {// 逆位
								contentBuffer
										.append(TarotGameActivity.this
												.getResources()
												.getString(R.string.tartor_niwei));
							} else {
								contentBuffer
										.append(TarotGameActivity.this
												.getResources()
												.getString(R.string.tartor_zhengwei));
							}
							contentBuffer.append("】");
						}
						contentBuffer.append(cardTypeBean.getTypeName());
						img.setContent(contentBuffer.toString());
					}
				}

				InfoBean info = new InfoBean();
				info.setTheCardIndex(cardTypeBean.getTheCardIndex());
				info.setIsUp(cardTypeBean.getIsUp());
				info.setCardType(cardType);
				info.setImageUrl(biaotiString);
				info.setGameCardType(gameCardType);
				info.cardName = cardTypeBean.cardName;

				info.getInfoItems().add(img);

				InfoBeanItem size = new InfoBeanItem();
				size.setTitle(TarotGameActivity.this.getResources().getString(
						R.string.tartor_paiyi));
				// The position's meaning, taken from the spread data.
				size.setContent(cardBean.getContent());
				info.getInfoItems().add(size);

				// Offline adds an orientation item; online uses the fetched info items instead.
				if (zhanBuType == 0) {
					InfoBeanItem ddd = new InfoBeanItem();
					ddd.setTitle(TarotGameActivity.this.getResources()
							.getString(R.string.tarot_paiwei_tip));
					if (cardTypeBean.getIsUp() == 1) {// 逆位
						ddd.setContent(TarotGameActivity.this.getResources()
								.getString(R.string.tartor_niwei));
					} else {
						ddd.setContent(TarotGameActivity.this.getResources()
								.getString(R.string.tartor_zhengwei));
					}
					info.getInfoItems().add(ddd);
				}

				if (zhanBuType == 0) {
					if (!Utils.sISZH) {
						InfoBeanItem nizhengwei = new InfoBeanItem();
						if (cardTypeBean.getIsUp() == 1) {// 逆位
							nizhengwei.setTitle(TarotGameActivity.this
									.getResources().getString(
											R.string.tarot_keyword_reversed));
							nizhengwei.setContent(titles[2]);
						} else {
							nizhengwei.setTitle(TarotGameActivity.this
									.getResources().getString(
											R.string.tarot_keyword_upright));
							nizhengwei.setContent(titles[1]);
						}
						info.getInfoItems().add(nizhengwei);
					}

					// dlength is an offset into titles: 11 for a reversed card, otherwise 5 with
					// Utils.sISZH and 4 without.
					int dlength = 0;
					if (cardTypeBean.getIsUp() == 1) {// 逆位
						dlength = 11;
					} else {
						dlength = Utils.sISZH ? 5 : 4;
					}

					if (cardTypeBean.getCardResIndex() >= 22 && Utils.sISZH) {
						InfoBeanItem third = new InfoBeanItem();
						third.setTitle(TarotGameActivity.this.getResources()
								.getString(R.string.tarot_small_keyword));
						third.setContent(titles[0]);
						info.getInfoItems().add(third);

						StringBuffer sb = new StringBuffer();
						// For minor cards with Utils.sISZH, entries 1 up to length - 3 form the
						// meaning, and the last two entries hold the reversed and upright texts.
						for (int this_d = 1; this_d < titles.length - 2; this_d++) {
							sb.append(titles[this_d]).append("\n\n");
						}
						third = new InfoBeanItem();
						third.setTitle(TarotGameActivity.this.getResources()
								.getString(R.string.tarot_small_paiyi));
						third.setContent(sb.toString());
						info.getInfoItems().add(third);

						third = new InfoBeanItem();
						if (cardTypeBean.getIsUp() == 1) {// 逆位
							third.setTitle(TarotGameActivity.this
									.getResources().getString(
											R.string.tarot_small_ni));
							third.setContent(titles[titles.length - 1]);
						} else {
							third.setTitle(TarotGameActivity.this
									.getResources().getString(
											R.string.tarot_small_zheng));
							third.setContent(titles[titles.length - 2]);
						}
						info.getInfoItems().add(third);

					} else {
						// Each helper title pairs with an entry in titles. With Utils.sISZH, part
						// 1 uses second_d + dlength and part 2 uses second_d + 1; otherwise part 1
						// uses second_d and part 2 uses second_d + dlength. A reversed card with
						// Utils.sISZH reads titles[13] for part 1's third entry. Empty helper
						// titles are skipped but still advance the index.
						String[] dailyInfoHelper = TarotGameActivity.this
								.getResources().getStringArray(
										R.array.dailyInfoHelperPart01);
						for (int second_d = 0; second_d < dailyInfoHelper.length; second_d++) {
							String dih = dailyInfoHelper[second_d];
							if (dih == null || "".equals(dih))
								continue;
							InfoBeanItem third = new InfoBeanItem();
							third.setTitle(dih);
							if (Utils.sISZH) {
								third.setContent(titles[second_d + dlength]);
							} else {
								third.setContent(titles[second_d]);
							}
							info.getInfoItems().add(third);
						}

						String[] dailyInfoHelper2 = TarotGameActivity.this
								.getResources().getStringArray(
										R.array.dailyInfoHelperPart02);
						for (int second_d = 0; second_d < dailyInfoHelper2.length; second_d++) {
							String dih = dailyInfoHelper2[second_d];
							if (dih == null || "".equals(dih))
								continue;
							InfoBeanItem third = new InfoBeanItem();
							third.setTitle(dih);
							if (Utils.sISZH) {
								third.setContent(titles[second_d + 1]);
							} else {
								third.setContent(titles[second_d + dlength]);
							}
							info.getInfoItems().add(third);
						}
					}
				} else {
					info.getInfoItems().addAll(
							cardTypeBean.infoBean.getInfoItems());
				}
				String recordid = "";
				if (GameDataUtils.sGameDataer != null
						&& GameDataUtils.sGameDataer.mDivineBean != null) {
					recordid = GameDataUtils.sGameDataer.mDivineBean
							.getRecordId();
				}
				// A positive numeric record id is attached to the panel; anything else leaves it
				// unset.
				if (recordid != null && !"".equals(recordid)) {
					int recordid_int = 0;
					try {
						recordid_int = Integer.parseInt(recordid);
						if (recordid_int > 0)
							info.recordIdint = recordid_int;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				new InfoShowUtils(TarotGameActivity.this).showInfo(
						TarotGameActivity.this, info,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int tagreturn = (Integer) v.getTag();
								// Tag 2 opens the AI record. Tag 1 shows the full reading of the
								// fetched spread to members, or when PublicUtils.isHWV1CT is true,
								// and sends everyone else to purchase.
								if (tagreturn == 2) {
									openRecord(1);
								}else if(tagreturn == 1){
									if(AdUtils.isMember || PublicUtils.isHWV1CT(TarotGameActivity.this)){
										new InfoShowUtils(TarotGameActivity.this).showJiePai(TarotGameActivity.this, GameDataUtils.sGameDataer.mDivineBean.getCards(), GameDataUtils.sGameDataer.mCardTyps, gameCardType, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												int vtag = (Integer) v.getTag();
												if (vtag == 2) {
													openRecord(1);
												}
											}
										});
									}else{
										PublicUtils.sBuyChannel = "alljiepai";
										BuyUtils.gotoBuy(TarotGameActivity.this);
									}
								}
							}
						});
			}
		});
	}

	private void doNextShadow() {
		// Advances after a slot is filled. It reveals and pulses the next slot, or, once all slots
		// are filled, ends choosing and offers the open step.
		currentSelectedIndex++;
		if (currentSelectedIndex < cardShadows.size()) {
			Sprite sprite = cardShadows.get(currentSelectedIndex);
			scene.attachChild(sprite);
			sprite.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(new AlphaModifier(
							alphaDuration, fromAlpha, toAlpha),
							new AlphaModifier(alphaDuration, toAlpha,
									fromAlpha))));
		} else {
			chooseCarding = false;
			kaiPaiTip();
		}
	}

	private float kaiPaiTipMargin = 60;// 选完牌提示边距

	private void kaiPaiTip() {
		// Shows the open prompt below the slots and turns the control button into the open button.
		// The deck-type prompts are checked last, so they replace the special-channel prompt.
		tipText.setY(cardShadows.get(0).getY()
				+ mCardTextureRegion.getHeight() + kaiPaiTipMargin);
		tipText.setVisible(true);
		String tipString = getResources().getString(R.string.kaipai_tip);
		if (PublicUtils.isSpecialChannel(this)) {
			tipString = getResources().getString(R.string.kaipai_tip_huawei);
		}
		if (gameCardType == 1) {
			tipString = getResources().getString(R.string.lnm_kaipai_tip);
		} else if (gameCardType == 2) {
			tipString = getResources().getString(R.string.oracle_kaipai_tip);
		}

		tipText.setText(tipString);
		controlAndengineButton.setEnable(true);
		String buttonString = getResources().getString(R.string.kaipai_action_tip);
		controlAndengineButton.setText(buttonString);
		controlAndengineButton.setAndengineButtonTag(KAIPAI_TAG);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Four independent blocks see every event, in order: scrolling, manual-cut resets,
		// drag-to-slot and tap-to-flip. The method always returns false.
		float posX = pSceneTouchEvent.getX();
		float posY = pSceneTouchEvent.getY();
		// Scrolling: the rectangle follows the finger's vertical movement from where the rectangle
		// was at ACTION_DOWN.
		if (isSceneHelperStatus) {
			boolean isTouchMove = false;
			float newsceneY = 0f;
			float pressX = sceneHelper.getX();
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				sceneHelperY = pSceneTouchEvent.getY();
				originalY = sceneHelper.getY();
				// On ACTION_DOWN the delta is zero, so the rectangle stays where it is. Any other
				// action type leaves newsceneY at 0, which puts the rectangle back at its top.
				newsceneY = originalY + posY - sceneHelperY;
				isTouchMove = false;
				break;
			case TouchEvent.ACTION_MOVE:
				newsceneY = originalY + posY - sceneHelperY;
				isTouchMove = false;
				break;
			case TouchEvent.ACTION_UP:
				newsceneY = originalY + posY - sceneHelperY;
				// More than 5 units of movement marks the release as a drag, which ends handling
				// so the release is not taken as a tap.
				isTouchMove = Math.abs(posY - sceneHelperY) > 5;
				break;
			}

			// Clamps the position between 0 and camera height less rectangle height. A 1910-tall
			// rectangle with a 1560 camera scrolls between -350 and 0.
			if (newsceneY >= 0) {
				newsceneY = 0;
			}
			if (newsceneY <= Utils.CAMERA_HEIGHT - sceneHelper.getHeight()) {
				newsceneY = Utils.CAMERA_HEIGHT - sceneHelper.getHeight();
			}
			sceneHelper.setPosition(pressX, newsceneY);

			if (isTouchMove) {
				return false;
			}
		}

		// Manual cut: a touch outside a draggable card snaps that card back, card 2 to the stack
		// and the halves to their offsets unless already restored. The card under the finger is
		// left alone.
		if (shouDongReady) {
			Sprite card0 = cardSprites.get(0);
			Sprite card1 = cardSprites.get(1);
			Sprite card2 = cardSprites.get(2);
			Sprite card3 = cardSprites.get(3);

			if (!card2.contains(posX, posY)) {
				card2.setX(card3.getX());
				card2.setY(card3.getY());
			}
			if (!card0.contains(posX, posY)) {
				if (topCardReduction == false) {
					card0.setX(card3.getX());
					card0.setY(card3.getY() - qiePaiMoveLength);
				}
			}
			if (!card1.contains(posX, posY)) {
				if (downCardReduction == false) {
					card1.setX(card3.getX());
					card1.setY(card3.getY() + qiePaiMoveLength);
				}
			}
		}
		if (chooseCarding) {
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				break;
			case TouchEvent.ACTION_MOVE:
				boolean pressed = false;
				// Searches from the end of the list, so the card drawn last, which is the topmost,
				// wins.
				for (int i = cardSprites.size() - 1; i >= 0; i--) {
					CardSprite card = cardSprites.get(i);
					if (!card.isPlaced() && card.isChoose()) {
						pressed = true;
						break;
					}
				}
				// If nothing is grabbed, grab the topmost unplaced card under the finger;
				// otherwise move the grabbed card, centred under the finger.
				if (!pressed) {
					for (int i = cardSprites.size() - 1; i >= 0; i--) {
						CardSprite card = cardSprites.get(i);
						if (!card.isPlaced() && card.contains(posX, posY)) {
							card.setChoose(true);
							break;
						}
					}
				} else {
					for (int i = cardSprites.size() - 1; i >= 0; i--) {
						CardSprite card = cardSprites.get(i);
						if (!card.isPlaced() && card.isChoose()) {
							card.setPosition(posX - card.getWidth() / 2, posY
									- card.getHeight() / 2);
							break;
						}
					}
				}
				break;
			case TouchEvent.ACTION_UP:
				// On release, each unplaced card is tested against the current slot. A hit binds
				// the card to that position, snaps it there, sets its z index to the position and
				// reveals the next slot. Every card is then released, and any unplaced card
				// returns home.
				for (int i = 0; i < cardSprites.size(); i++) {
					CardSprite card = cardSprites.get(i);
					if (!card.isPlaced()
							&& currentSelectedIndex < cardShadows.size()) {
						Sprite cardTarget = cardShadows
								.get(currentSelectedIndex);
						if (cardTarget.collidesWith(card)) {
							divineBean.getCards()
									.get(currentSelectedIndex)
									.setCardSprite(card);
							card.setPosition(cardTarget.getX(),
									cardTarget.getY());
							card.setPlaced(true);
							card.setZIndex(currentSelectedIndex);
							scene.sortChildren();
							scene.detachChild(cardTarget);
							doNextShadow();
						}
					}
					card.setChoose(false);
					if (!card.isPlaced()) {
						card.setPosition(card.getBeforeChooseX(),
								card.getBeforeChooseY());
					}
				}
				break;
			}
		}
		// Tap-to-flip opens the first visible card under the finger on release.
		if (kaiPaiStatus && isCheckSceneSizeOver) {
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				break;
			case TouchEvent.ACTION_MOVE:
				break;
			case TouchEvent.ACTION_UP:
				for (int i = 0; i < cardSprites.size(); i++) {
					final CardSprite cardOver = cardSprites.get(i);
					if (cardOver.contains(posX, posY) && cardOver.isVisible()) {
						clickTofanPai(cardOver);
						return false;
					}
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Transparent scroll container, created only when the spread is too tall for the screen.
	 */
	private Rectangle sceneHelper = null;
	private boolean isSceneHelperStatus = false;
	/**
	 * Finger y at ACTION_DOWN.
	 */
	private float sceneHelperY = 0;
	/**
	 * Rectangle y at ACTION_DOWN.
	 */
	private float originalY = 0;
	private boolean isCheckSceneSizeOver = false;
	private boolean isChakanTiped = false;
	/**
	 * Parsed from the matrixid extra in beginLoadMatrix; 0 when the extra is missing or
	 * non-numeric.
	 */
	public int matrixid = 0;

	/**
	 * Shows the view-cards prompt once, below the lowest bound card and its title.
	 */
	private void tipToChakan() {
		if (!isChakanTiped) {
			isChakanTiped = true;
			float maxy = 0;
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardBean bean = divineBean.getCards().get(i);
				Sprite ss = bean.getCardSprite();
				if (maxy < ss.getY()) {
					maxy = ss.getY();
				}
			}
			tipText.setY(maxy + mCardTextureRegion.getHeight()
					+ cardBiaotiMargin + mCardTextureRegion.getWidth() / 4.2f
					+ 20);
			tipText.setVisible(true);
			String tipString = getResources().getString(
					R.string.chakan_paiaction_tip);
			tipText.setText(tipString);
		}
	}

	/**
	 * Adds a centred title below the card and its position number over it, each with its own newly
	 * loaded 512x512 font. The title font size is the card width / 5 with Utils.sISZH, otherwise /
	 * 4, and each character is assumed to be that wide. A 150-wide card with a 4-character title
	 * gives size 30, width 120 and x = card x + 15.
	 */
	private void addCardInfoTipText(int i) {
		float zhengwei_excussion = mCardTextureRegion.getWidth();
		if (Utils.sISZH) {
			zhengwei_excussion = (mCardTextureRegion.getWidth()) / 5;// 标题字体大小
		} else {
			zhengwei_excussion = (mCardTextureRegion.getWidth()) / 4;// 标题字体大小
		}
		CardBean bean = divineBean.getCards().get(i);
		CardSprite sprite = bean.getCardSprite();

		Font biaotiFont = FontFactory.create(getFontManager(),
				getTextureManager(), 512, 512, TextureOptions.BILINEAR,
				PublicUtils.getTypeFace(fontName), zhengwei_excussion, true,
				mainTextColor);
		biaotiFont.load();
		float textwidth = bean.getBiaoti().length() * zhengwei_excussion;
		float biaotix = sprite.getX()
				+ (sprite.getWidth() - textwidth) / 2;
		float biaotiy = sprite.getY() + mCardTextureRegion.getHeight()
				+ cardBiaotiMargin;
		Text sizeText = new Text(biaotix, biaotiy, biaotiFont, bean
				.getBiaoti(), bean.getBiaoti().length(), new TextOptions(
				AutoWrap.LETTERS, textwidth, HorizontalAlign.CENTER, 0),
				getVertexBufferObjectManager());
		sprite.setCardBiaoti(sizeText);
		scene.attachChild(sizeText);
		// The labels share the card's z index so they draw with it; sortChildren applies the new
		// order.
		sizeText.setZIndex(sprite.getZIndex());

		// 序号
		zhengwei_excussion = mCardTextureRegion.getWidth() / 4.2f;// 序号字体大小

		// The number is i + 1, at a font size of card width / 4.2, about 35.7 for a 150-wide card.
		// The first number is nudged left by size * 5 / 50, about 3.6. All numbers sit size * 80 /
		// 300, about 9.5, above the card's middle.
		String indName = String.valueOf(i + 1);
		float intwidth = indName.length() * zhengwei_excussion;
		float indx = sprite.getX()
				+ (sprite.getWidth() - intwidth) / 2;
		if (i == 0) {
			indx -= (5 * zhengwei_excussion) / 50;
		}
		float indy = sprite.getY()
				+ mCardTextureRegion.getHeight() / 2 - (80 * zhengwei_excussion) / 300;
		int indcolor = this.getResources().getColor(R.color.tarot_cardindex_color);
		Font sizeTextFont = FontFactory.create(getFontManager(),getTextureManager(), 512, 512, TextureOptions.BILINEAR,PublicUtils.getTypeFace(miniFontName), zhengwei_excussion, true,indcolor);
		sizeTextFont.load();
		Text indTextps = new Text(indx, indy, sizeTextFont, indName,
				indName.length(), new TextOptions(AutoWrap.LETTERS,
						intwidth, HorizontalAlign.CENTER, 0),
				getVertexBufferObjectManager());
		sprite.setCardIndexText(indTextps);
		scene.attachChild(indTextps);
		indTextps.setZIndex(sprite.getZIndex());
		scene.sortChildren();
	}

	/**
	 * Empty; textures and fonts load in onCreateScene and in later steps.
	 */
	@Override
	public void onCreateResources() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The class name stored here is the same action that buyReceiver listens for.
		PublicUtils.APP_BUY = getClass().getName();
		PublicUtils.sCurrentContext = this;
		PublicUtils.onResumeAction(this);
	}

	/**
	 * SimpleLayoutGameActivity inflates this layout and renders into the view whose id
	 * getRenderSurfaceViewID returns.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.tarot_game_layout;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.tarot_game_view;
	}

	/**
	 * Popup callback: position 0 saves the spread, and position 1 shares a screenshot along with
	 * the spread's name and introduction.
	 */
	@Override
	public void itemAction(int type, int position) {
		if (position == 0) {
			saveThisSpread();
		} else if (position == 1) {
			ScreenCapture screenCapture = new ScreenCapture();
			scene.attachChild(screenCapture);
			final StringBuffer strBuffer = new StringBuffer();
			
			strBuffer.append(divineBean.getName()).append("\n\n").append(divineBean.getJianjie()).append("\n\n");
			// 加Logo
			strBuffer.append(getResources().getString(R.string.tarot_share_logo)).append("\n");
			strBuffer.append(getResources().getString(R.string.tarot_download_info)).append("http://app.example/download/");
			// With a picture folder, the scene is captured at screen size to a fixed file and
			// shared with the text; a failed capture shares the text alone. Without a folder, only
			// the text is sent.
			if (PublicUtils.PIC_DIR != null) {
				// 截图保存
				final StringBuffer filePathBuffer = new StringBuffer(PublicUtils.PIC_DIR);
				filePathBuffer.append(File.separator).append("PerfectTarot").append(".png");
				screenCapture.capture(Utils.SCREEN_WIDTH,
								Utils.SCREEN_HEIGHT,
								filePathBuffer.toString(),
								new ScreenCapture.IScreenCaptureCallback() {
									@Override
									public void onScreenCaptured(String pFilePath) {
										PublicUtils.sendTextAndPic(
												TarotGameActivity.this,
												strBuffer.toString(),
												filePathBuffer.toString());
									}

									@Override
									public void onScreenCaptureFailed(
											String pFilePath, Exception pException) {
										PublicUtils.sendText(
												TarotGameActivity.this,
												strBuffer.toString());
									}
								});
			} else {
				PublicUtils.sendText(this, strBuffer.toString());
			}
		}
	}

	private boolean isSaved = false;

	/**
	 * Calls write until one write succeeds. Later calls only show the success message again. Card types
	 * exist on sprites only after processSpecial, which runs offline, matching the offline-only
	 * menu.
	 */
	private void saveThisSpread() {
		boolean successful = true;
		if (!isSaved) {
			isSaved = true;
			// Record layout: a header, the spread index, the current time, the deck size, then for
			// each position its card index and its sprite's CardType text, with the marker
			// characters as field separators.
			StringBuffer savedStringBuffer = new StringBuffer("△1▽");
			savedStringBuffer.append(divineBean.getIndex()).append("▽")
					.append(Utils.getNowTime("yyyy-MM-dd HH:mm:ss")).append("▽")
					.append(sCount).append("▽");
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				CardBean bean = divineBean.getCards().get(i);
				savedStringBuffer.append(bean.getCardIndex())
						.append("#")
						.append(bean.getCardSprite().getCardType().toString())
						.append("@");
			}
			successful = Utils.writeStrToFile(PublicUtils.PIC_DIR,
					"spreadsaved.pt", savedStringBuffer.toString(),
					true);
			// A failed write clears isSaved, so the next attempt writes again.
			isSaved = successful;
		}

		if (successful) {
			PublicUtils.toastInfo(this, R.string.tarot_ceshi_savesuccess_tip);
		} else {
			PublicUtils.toastInfo(this, R.string.tarot_spreadsavefail_tip);
		}
	}

	/**
	 * Shows the membership dialog when a broadcast's action equals className. className stays
	 * empty until initTarotRes runs, so in online mode no dialog appears before loading finishes.
	 */
	BroadcastReceiver buyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("@@@TarotGameActivity buyReceiver--->>>"+className+">>>"+PublicUtils.APP_BUY+">>>"+intent.getAction());
			if (className.equals(intent.getAction())) {
				DialogUtils.getInstance().showInfoDialog(
						TarotGameActivity.this,
						TarotGameActivity.this.getResources().getString(
								R.string.tarot_member_title),
						TarotGameActivity.this.getResources().getString(
								R.string.tarot_member_content),
						TarotGameActivity.this.getResources().getString(
								R.string.public_confirm_tip)).show();
			}
		}
	};

	/**
	 * Registers for an action named after this class, which is the same name onResume stores in
	 * PublicUtils.APP_BUY.
	 */
	protected void registerBuy() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(getClass().getName());
		this.registerReceiver(buyReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreateScene.
		this.unregisterReceiver(buyReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets UMShareAPI receive the activity results of the flows it started.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
