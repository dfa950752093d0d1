/*
 * Shows one saved tarot spread. An asset file holds the spread's name, introduction and card
 * positions, and is parsed into a DivineBean. Each position gets a card back, and all the backs
 * fly from one start point to their places. Once every card has landed, each gets a label and,
 * when type is 1, a face image. A spread that runs past the camera's bottom is moved into a tall
 * transparent rectangle that touches scroll vertically. Tapping a card after the deal opens a
 * detail panel, and the top menu can share a screenshot. onCreateScene must parse the file and
 * load the card-back texture before it builds cards, links them to beans and starts the animation.
 */
package com.galnovel.zyytarot;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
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
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * The activity is its own listener for button sprites, scene touches and popup menu items. Engine
 * callbacks and modifier listeners change its fields as the deal progresses.
 */
public class TarotMatrixDetailActivity extends SimpleLayoutGameActivity implements ButtonSprite.OnClickListener, IOnSceneTouchListener,
		TarotPopupWindowItemListener {
	/**
	 * 返回按钮精灵的 TAG
	 */
	private static final int BACKGAME_TAG = 1;
	/**
	 * 默认是1；0 时只显示牌位序号，1 时显示牌面图片
	 */
	private int type = 1;
	/**
	 * 传入的牌型字符串
	 */
	private String cardStr = null;
	/**
	 * 主要的数据来源类
	 */
	private DivineBean divineBean = null;
	/**
	 * 主色调的文字颜色
	 */
	private int mainTextColor = Color.WHITE;

	/**
	 * Read from the intent extra "savedtimekey" and shown as the content of the saved-time item in
	 * each card's detail panel.
	 */
	private String savedTime = "";

	/**
	 * ActionBar的高度
	 */
	private int topHeight = 80;

	/**
	 * 牌阵中各张牌的精灵集合
	 */
	private ArrayList<CardSprite> cardSprites = new ArrayList<CardSprite>();
	/**
	 * 一副牌中的一张的原始坐标，因为位于中间
	 */
	private float originalCardX = 0.0f, originalCardY = 0.0f;
	/**
	 * 开牌动画的执行时间
	 */
	private float kaiPaiMoveDuration = 1;
	/**
	 * 卡牌与标题之间的间隙
	 */
	private float cardBiaotiMargin = 4f;

	/**
	 * 游戏的唯一场景
	 */
	private Scene scene;

	/**
	 * 辅助场景，当摆放的占星牌超出其范围时，会重新实例化一个矩形作为辅助场景，用来支持进行滑动显示，就是把所有精灵 设置为 辅助场景的子集
	 */
	private Rectangle sceneHelper = null;
	/**
	 * 辅助场景的标志，记录辅助场景是否存在，
	 */
	private boolean isSceneHelperStatus = false;
	/**
	 * 设置场景是否检测过标志，我们不想让设置方法多次被执行，这就要保证在同一个时刻，游戏场景中的占星牌全部摆放完毕后才可以
	 * 执行设置方法
	 */
	private boolean isChecked = false;
	/**
	 * 标识开牌是否执行过了，继而标识牌是否能够被点击 true表示开过牌，false表示没有
	 */
	private boolean kaiPaiStatus = false;

	/**
	 * At ACTION_DOWN these record the helper's y and the finger's y, and later moves are offsets
	 * from them.
	 */
	private float originalY, sceneHelperY;
	/**
	 * The 60 default is replaced in initBottom by the bottom image's height, which pads the scroll
	 * helper's height.
	 */
	private float bottomHeight = 60f;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera always has the fixed Utils size, and RatioResolutionPolicy keeps that aspect
		// ratio on any screen.
		Camera camera = new Camera(0, 0, Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(Utils.CAMERA_WIDTH,
				Utils.CAMERA_HEIGHT), camera);
	}

	/**
	 * 根据选择的结果找到相对应的资源文件，解析出对应的cardBean，并且将此对应的cardBean加入到 divineBean的集合中保存起来
	 */
	public void initTarotRes(String fileName) {
		// Expected content is "name△cards△intro", where the cards part is '#'-separated entries of
		// '@'-separated fields: index, title, content, x fraction, y fraction.
		BufferedReader bufferedReader = null;
		try {
			InputStream inputStream = getResources().getAssets().open(fileName);
			InputStreamReader isr = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(isr);
			String line;
			StringBuffer content = new StringBuffer();
			// readLine drops line terminators, so the lines are joined with no separator before
			// splitting.
			while ((line = bufferedReader.readLine()) != null) {
				content.append(line);
			}
			divineBean = new DivineBean();
			String[] strs = content.toString().split("△");
			// When PublicUtils.YUYAN is 0, text goes through PublicUtils.toLong before storing,
			// and any other value stores it as read.
			if (PublicUtils.YUYAN == 0) {
				divineBean.setName(PublicUtils.toLong(strs[0]));
				divineBean.setJianjie(PublicUtils.toLong(strs[2]));
			} else {
				divineBean.setName(strs[0]);
				divineBean.setJianjie(strs[2]);
			}
			String[] cardStrs = strs[1].split("#");
			for (int i = 0; i < cardStrs.length; i++) {
				String[] childStrs = cardStrs[i].split("@");
				CardBean cardBean = new CardBean();
				cardBean.setCardIndex(Integer.parseInt(childStrs[0]));
				if (PublicUtils.YUYAN == 0) {
					cardBean.setBiaoti(PublicUtils.toLong(childStrs[1]));
					cardBean.setContent(PublicUtils.toLong(childStrs[2]));
				} else {
					cardBean.setBiaoti(childStrs[1]);
					cardBean.setContent(childStrs[2]);
				}
				// These are fractions of the camera size, because kaiPaiAction multiplies them by
				// CAMERA_WIDTH and CAMERA_HEIGHT.
				cardBean.setLocationX(Float.parseFloat(childStrs[3]));
				cardBean.setLocationY(Float.parseFloat(childStrs[4]));
				divineBean.getCards().add(cardBean);
			}
			/**
			 * 为了让加载进来的资源，按照索引值由小到大进行排列，所以进行了排序操作
			 */
			Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {

				@Override
				public int compare(CardBean lhs, CardBean rhs) {
					return lhs.getCardIndex() - rhs.getCardIndex();
				}
			});
		} catch (Exception e) {
			// Any parse or IO failure is only printed, so divineBean keeps whatever was built
			// before the failure, or its old value if the asset did not open.
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Scene onCreateScene() {
		// Read here, before any label exists, because addCardInfoTipText builds every label font
		// with this color.
		mainTextColor=getResources().getColor(R.color.taror_main_textcolor);
		Intent intent = getIntent();
		String matrixName = intent.getStringExtra("matrixnamekey");
		String fileName = intent.getStringExtra("filenamekey");
		savedTime = intent.getStringExtra("savedtimekey");
		// A missing extra defaults to BACKGAME_TAG, which is 1, so face images are shown. Only
		// type 1 reads a card string, and addCardPic, the only reader of cardStr, runs only when
		// type is 1.
		type = intent.getIntExtra("matrixtypekey", BACKGAME_TAG);
		if (type == BACKGAME_TAG)
			cardStr = intent.getStringExtra("typestrkey");
		// The asset path is Utils.sMatrixName/matrixName/fileName.
		StringBuffer fileBuffer = new StringBuffer(Utils.sMatrixName);
		fileBuffer.append("/").append(matrixName).append("/").append(fileName);
		initTarotRes(fileBuffer.toString());
		try {
			// The card-back region must exist before initTarotCards and addCardInfoTipText, which
			// size cards and labels from it. On IOException it is only logged and the region stays
			// null.
			mTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gameimgs/pai_back.png");
				}
			});
			mTexture.load();
			mCardTextureRegion = TextureRegionFactory.extractFromTexture(mTexture);
		} catch (final IOException e) {
			Debug.e(e);
		}
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// This black background is replaced at once by initBackground's image.
		scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));
		// 1:初始化背景
		initBackground(scene);
		// 设置顶部栏的内容
		initTop();
		// 设置底部图片
		initBottom();
		// 2:在游戏界面中放置牌背
		for (int index = 0; index < divineBean.getCards().size(); index++) {
			// Cards are created in sorted bean order, so cardSprites.get(i) belongs to
			// divineBean.getCards().get(i).
			initTarotCards(scene, index);
		}
		/**
		 * 将新添加进入场景的CardSprite 设置到 与之相对应的CardBean对象中
		 */
		for (int index = 0; index < divineBean.getCards().size(); index++) {
			// kaiPaiAction reads each card's sprite from its bean, so this linking has to finish
			// before the animation starts.
			divineBean.getCards().get(index).setCardSprite(cardSprites.get(index));
		}
		scene.setOnSceneTouchListener(this);
		// 4:开牌的动画
		kaiPaiAction();
		return scene;
	}

	private void initTop() {
		int topHeight01 = this.getResources().getDimensionPixelSize(R.dimen.tartor_70);
		// Converts the pixel height to camera units. For example, 140 px on a 1280 px screen with
		// an 800-unit camera gives 800 * (140 / 1280) = 87.
		this.topHeight = (int) (Utils.CAMERA_HEIGHT * (topHeight01 / (float) Utils.SCREEN_HEIGHT));
		// Android views may only be changed on the UI thread, so the top-bar setup is posted
		// there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.tarot_menu_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.tarot_menu_tip).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMenuAction();
					}
				});
				String curTitle = divineBean.getName();
				// For example, "Celtic Cross Spread" becomes "Celtic Cross". replaceAll removes
				// every occurrence, not only the suffix.
				if (curTitle.endsWith(" Spread")) {
					curTitle = curTitle.replaceAll(" Spread", "");
				}
				((TextView) findViewById(R.id.tarot_top_title)).setText(curTitle);
				((ImageView) findViewById(R.id.tarot_back)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TarotMatrixDetailActivity.this.finish();
					}
				});
			}
		});
	}

	/**
	 * 点击菜单图标时弹出分享菜单
	 */
	private void showMenuAction() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View menuHelper = this.findViewById(R.id.tarot_menu_helper);
		// 3:初始化弹出菜单图标
		View mMenuView = inflater.inflate(R.layout.tarot_popmenu, null);
		View tarot_pop_item01 = mMenuView.findViewById(R.id.tarot_pop_item01);
		// The single item carries tag 0, and itemAction acts only on index 0, which triggers the
		// share.
		tarot_pop_item01.setTag(0);
		((TextView) mMenuView.findViewById(R.id.tarot_pop_textview01)).setText(R.string.tarot_share_tip);
		TarotPopupWindow menu = new TarotPopupWindow(TarotMatrixDetailActivity.this, this, 0);
		menu.setMenuItems(tarot_pop_item01);
		menu.setContentView(mMenuView);
		menu.setHeight(100);
		menu.setWidth(100);
		menu.setWidth(LayoutParams.WRAP_CONTENT);
		menu.setHeight(LayoutParams.WRAP_CONTENT);
		// The menu drops down under the tarot_menu_helper view with no offset.
		menu.showAsDropDown(menuHelper, 0, 0);
	}

	private void initBackground(Scene scene) {
		ITextureRegion bgTexture = Utils.getTextureRegion(this, false, "gameimgs/main_bg.jpg");
		float heightX = Utils.CAMERA_WIDTH / (float) bgTexture.getWidth();
		float heightY = Utils.CAMERA_HEIGHT / (float) bgTexture.getHeight();
		// Takes the larger of the two ratios so the scaled image is at least camera-sized in both
		// directions. For example, camera 480x800 and image 640x960 give 0.75 and 0.833, so 0.833
		// is used.
		float heightZoom = heightX > heightY ? heightX : heightY;
		Sprite sprite = new Sprite(0, 0, bgTexture, TarotMatrixDetailActivity.this.getVertexBufferObjectManager());
		sprite.setScaleCenter(0.5f, 0.5f);
		sprite.setScale(heightZoom);
		scene.setBackground(new SpriteBackground(sprite));
	}

	private ITexture mTexture;
	private ITextureRegion mCardTextureRegion;

	/**
	 * 主要用于初始化 塔罗牌牌背，和点击事件
	 * 
	 * @param scene
	 * @param cardsNum
	 */
	private void initTarotCards(final Scene scene, int cardsNum) {
		// Every card starts at the same point, centered horizontally and 150 units below the top
		// bar. For example, camera width 480 and texture width 100 give x = 190.
		originalCardX = (Utils.CAMERA_WIDTH - mCardTextureRegion.getWidth()) / 2.0f;
		originalCardY = (this.topHeight + 150);
		CardSprite cardSprite = new CardSprite(originalCardX, originalCardY, mCardTextureRegion,
				TarotMatrixDetailActivity.this.getVertexBufferObjectManager());
		// The tag is the card's position in cardSprites.
		cardSprite.setTag(cardsNum);
		cardSprites.add(cardSprite);
		scene.attachChild(cardSprite);
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only a sprite tagged BACKGAME_TAG closes the activity.
		if (pButtonSprite.getTag() == 1) {
			finish();
		}
	}

	/**
	 * 执行开牌动画效果
	 */
	private void kaiPaiAction() {
		for (int index = 0; index < divineBean.getCards().size(); index++) {
			CardBean bean = divineBean.getCards().get(index);
			CardSprite cardSprite = bean.getCardSprite();
			// Stored so the finish callback and the touch handler can map the sprite back to its
			// bean.
			cardSprite.setCardIndexInDivineBean(index);
			// The target centers the card on its fractional spot, shifted down by topHeight. For
			// example, a 480x800 camera, location (0.5, 0.3), a 100x160 card and topHeight 80 give
			// x = 240 - 50 = 190 and y = 240 - 80 + 80 = 240.
			float toToX = Utils.CAMERA_WIDTH * bean.getLocationX() - cardSprite.getWidth() / 2.0f;
			float toToY = Utils.CAMERA_HEIGHT * bean.getLocationY() - cardSprite.getHeight() / 2f + this.topHeight;
			PathModifier.Path p = new PathModifier.Path(2);
			p.to(cardSprite.getX(), cardSprite.getY()).to(toToX, toToY);
			// Every card waits the same 0.3 s, so all of them move together.
			DelayModifier delay = new DelayModifier(0.3f);
			PathModifier fanpaidongzuo = new PathModifier(kaiPaiMoveDuration, p, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					CardSprite cardSprite = (CardSprite) pItem;
					addCardInfoTipText(cardSprite.getCardIndexInDivineBean());
					cardSprite.setPlaced(true);
					/**
					 * 开牌效果执行完毕
					 */
					kaiPaiStatus = true;
					checkSceneSize();
				}

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				}
			});
			SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delay, fanpaidongzuo);
			cardSprite.registerEntityModifier(sequenceEntityModifier);
		}
	}

	/**
	 * 所有牌摆放完毕后，为每张牌添加牌面图片
	 */
	private void addCardPic() {
		// Returns unless every card is placed, so faces are built only once the whole spread has
		// landed.
		for (int index = 0; index < divineBean.getCards().size(); index++) {
			CardBean bean = divineBean.getCards().get(index);
			if (bean.getCardSprite().isPlaced()) {
				continue;
			} else {
				return;
			}
		}
		// Each painame_res entry is split by '@', and its second field names the face image file.
		String[] cardStrs = this.getResources().getString(R.string.painame_res).split("#");
		// 从 类型文件中解析CardType对象的字符串
		HashMap<Integer, CardType> cardTypes = new HashMap<Integer, CardType>();
		// cardStr holds entries split by "@", each "positionIndex#cardResIndex#isUp" with the
		// game's isUp (1 reversed); every card index in the spread needs an entry.
		String[] cardTypeStrArray = cardStr.split("@");
		CardType cardType = null;
		for (String str : cardTypeStrArray) {
			String[] strs = str.split("#");
			// The flag is flipped, so the game's 1 (reversed) is stored as isUp 0. The entry is
			// keyed by position index, and its strTag comes from the painame_res entry chosen by
			// the card resource index.
			cardType = new CardType(Integer.parseInt(strs[1]), 1 - Integer.parseInt(strs[2]));
			String[] tagNames = cardStrs[Integer.parseInt(strs[1])].split("@");
			cardTypes.put(Integer.parseInt(strs[0]), cardType);
			cardType.setStrTag(tagNames[1]);
		}
		for (int index = 0; index < divineBean.getCards().size(); index++) {
			CardBean bean = divineBean.getCards().get(index);
			CardSprite cardSprite = bean.getCardSprite();
			// Looks up by the bean's cardIndex, the same key used when the map was filled.
			cardSprite.setCardType(cardTypes.get(bean.getCardIndex()));
			StringBuffer fileStringBuffer = new StringBuffer("cards");
			fileStringBuffer.append(File.separator).append(Utils.DEFAULT_KIND);
			// Builds the path "cards/<DEFAULT_KIND>/<strTag>.jpg".
			fileStringBuffer.append(File.separator).append(cardSprite.getCardType().getStrTag()).append(".jpg");
			ITextureRegion bgTexture = Utils.getTextureRegion(this, false, fileStringBuffer.toString());
			Sprite temp = new Sprite(cardSprite.getX(), cardSprite.getY(), bgTexture, this.getVertexBufferObjectManager());
			cardSprite.setOpenedCardSprite(temp);
			// Taking the card's z index keeps the face in the card's layer when children are
			// sorted.
			temp.setZIndex(cardSprite.getZIndex());
			// 0 表示逆位，牌面旋转 180 度
			if (cardSprite.getCardType().getIsUp() == 0) {
				temp.setRotation(180f);
				temp.setX(cardSprite.getX() + cardSprite.getWidth() - temp.getWidth() - 10);
				temp.setY(cardSprite.getY() + cardSprite.getHeight() - temp.getHeight() - 10);
				// In both branches the face is shrunk by 20 in each dimension.
				temp.setSize(cardSprite.getWidth() - 20, cardSprite.getHeight() - 20);
			} else {
				temp.setX(cardSprite.getX() + 10);
				temp.setY(cardSprite.getY() + 10);
				temp.setSize(cardSprite.getWidth() - 20, cardSprite.getHeight() - 20);
			}
			cardSprite.setOpened(true);
			// When the spread scrolls, faces go into the helper so they move with their cards.
			if (isSceneHelperStatus) {
				sceneHelper.attachChild(cardSprite.getOpenedCardSprite());
			} else {
				scene.attachChild(cardSprite.getOpenedCardSprite());
			}
		}
	}

	/**
	 * 为当前的占星牌进行文本显示
	 * 
	 * @param index
	 *            这里参数是对应的 对应的 cardbean 的索引
	 */
	private void addCardInfoTipText(int index) {
		// For type 0 the font size is width / 3.2. For type 1 it is width / 5 when Utils.sISZH is
		// set, otherwise width / 4. A width of 100 gives 31.25, 20 or 25.
		float textSize = mCardTextureRegion.getWidth() / 3.2f;
		final CardBean cardBean = divineBean.getCards().get(index);
		CardSprite cardSprite = cardBean.getCardSprite();
		float X01 = cardSprite.getX();
		// The label sits just under the card, cardBiaotiMargin below the card texture's height.
		float Y01 = (cardSprite.getY() + mCardTextureRegion.getHeight() + cardBiaotiMargin);
		String textStr = null;
		if (type == 0) {
			textStr = String.valueOf(cardBean.getCardIndex());
		} else {
			textStr = cardBean.getBiaoti();
			textSize = Utils.sISZH ? (mCardTextureRegion.getWidth() / 5.0f) : (mCardTextureRegion.getWidth() / 4.0f);
		}
		// Each label gets its own freshly loaded 512x512 font.
		Font font = FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR,
				textSize, true, mainTextColor);
		font.load();
		// Text capacity equals the string's length. It wraps by letters at the card width and is
		// centered.
		Text text = new Text(X01, Y01, font, textStr, textStr.length(), new TextOptions(AutoWrap.LETTERS,
				mCardTextureRegion.getWidth(), HorizontalAlign.CENTER, 0), TarotMatrixDetailActivity.this.getVertexBufferObjectManager());
		// 将标题与牌关联
		cardSprite.setCardBiaoti(text);
		scene.attachChild(text);
		text.setZIndex(cardSprite.getZIndex());
		// Sorting applies the z index just set, along with the bottom bar's z index of 30.
		scene.sortChildren();
	}

	/**
	 * 检测开牌后场景中的牌是否摆放完毕，超出摄像机的范围，需要进行滑动操作进行辅助精灵的实例化，来做辅助显示
	 */
	private void checkSceneSize() {
		for (int i = 0; i < divineBean.getCards().size(); i++) {
			if (!divineBean.getCards().get(i).getCardSprite().isPlaced()) {
				return;
			}
		}
		// isChecked makes the measuring and any helper creation happen only once.
		if (!isChecked) {
			isChecked = true;
			float maxY = 0;
			// Finds the lowest label bottom, which marks how far the spread reaches.
			for (int i = 0; i < divineBean.getCards().size(); i++) {
				Text text = ((CardBean) (divineBean.getCards().get(i))).getCardSprite().getCardBiaoti();
				if ((text.getY() + text.getHeight()) > maxY) {
					maxY = text.getY() + text.getHeight();
				}
			}
			// If that passes the camera height, the helper is sized maxY + 20 + bottomHeight. For
			// example, maxY 900 and bottomHeight 60 give 980.
			if (maxY > Utils.CAMERA_HEIGHT) {
				isSceneHelperStatus = true;
				/**
				 * 实例化 辅助场景
				 */
				sceneHelper = new Rectangle(0, 0, Utils.CAMERA_WIDTH, maxY + 20 +
						bottomHeight, this.getVertexBufferObjectManager());
				sceneHelper.setAlpha(0f);
				isSceneHelperStatus=true;
				scene.attachChild(sceneHelper);
				sceneHelper.setZIndex(0);
				scene.sortChildren();
				/**
				 * 在更新线程中把牌和标题移到辅助场景
				 */
				for (int j = 0; j < divineBean.getCards().size(); j++) {
					final CardSprite card=((CardBean) (divineBean.getCards().get(j))).getCardSprite();
					// Each move is posted to a later update pass rather than changing scene
					// children from inside the running modifier callback.
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							scene.detachChild(card);
							scene.detachChild(card.getCardBiaoti());
							sceneHelper.attachChild(card);
							sceneHelper.attachChild(card.getCardBiaoti());
							// Only the runnable for the last card adds faces, so addCardPic sees
							// the helper already in use.
							if(type==1 && card==cardSprites.get(cardSprites.size()-1)){
								addCardPic();
							}
						}
					});
				}
			} else {
				// 新增牌花色的图片
				if(type==1){
					// When everything fits, faces go straight onto the scene.
					addCardPic();
				}
			}
		}
	}

	// 处理辅助场景的滑动和点牌
	@Override
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		// While the helper exists, its y is its y at ACTION_DOWN plus the finger's travel, clamped
		// between CAMERA_HEIGHT minus the helper height and 0. For example, an 800 camera and 980
		// helper give a range of -180 to 0, and a 100-unit upward drag from 0 gives -100.
		if (isSceneHelperStatus) {
			float x02 = sceneHelper.getX();
			boolean isMove = false;
			float y02 = 0;
			switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN: {
					sceneHelperY = pSceneTouchEvent.getY();
					originalY = sceneHelper.getY();
					y02 = originalY + y - sceneHelperY;
					break;
				}
				case TouchEvent.ACTION_MOVE: {
					y02 = originalY + y - sceneHelperY;
					break;
				}
				case TouchEvent.ACTION_UP: {
					y02 = originalY + y - sceneHelperY;
					// A release more than 5 units from the touch-down point counts as a drag and
					// returns before any card can open.
					if (Math.abs(y - sceneHelperY) > 5f) {
						isMove=true;
					}
					break;
				}
			}
			if (y02 >= 0) {
				y02 = 0;
			}
			// 注意这里， 当 sceneHelper的高度小于 摄像机高度 的话，会出现什么情况，就是 该精灵加载完毕是从 y=0 开始的，如果想要
			// 从其他位置 加载 就出现问题了
			if (y02 <= (Utils.CAMERA_HEIGHT - sceneHelper.getHeight())) {
				y02 = Utils.CAMERA_HEIGHT - sceneHelper.getHeight();
			}
			if (sceneHelper.getY() != y02) {
				sceneHelper.setPosition(x02, y02);
			}
			if(isMove){
				return false;
			}
		}
		// Touches are ignored until the first card has landed.
		if (!kaiPaiStatus) {
			return false;
		} else {
			// 等所有卡牌摆放完成了才可以对卡牌进行翻牌操作，是否所有的卡牌都摆好了？
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				for (int index = 0; index < cardSprites.size(); index++) {
					final CardSprite temp = cardSprites.get(index);
					// The first visible card in list order that contains the release point opens.
					// The handler always returns false.
					if (temp.contains(x, y) && temp.isVisible()) {
						clickTofanPai(temp);
						return false;
					}
				}
			}
			return false;
		}
	}

	/**
	 * 由这个执行point 牌去弹出详细的塔罗牌的信息
	 * 
	 * @param card
	 */
	private void clickTofanPai(final CardSprite card) {
		// The bean is found through the index stored in kaiPaiAction, and the panel is built on
		// the UI thread.
		final CardBean cardBean = divineBean.getCards().get(card.getCardIndexInDivineBean());
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InfoBean bean = new InfoBean();
				// For type 0, the items follow the non-empty matrixInfoHelper titles: index 0 is
				// the position, such as "3 (" + tip02 + "10" + tip03 + ")", index 1 is the title
				// and index 2 is the content. Non-Chinese text adds a space after the count.
				if (type == 0) {
					String[] helpItemStr = TarotMatrixDetailActivity.this.getResources().getStringArray(R.array.matrixInfoHelper);
					for (int index = 0; index < helpItemStr.length; index++) {
						if (helpItemStr[index] != null && !"".equals(helpItemStr[index])) {
							InfoBeanItem item = new InfoBeanItem();
							item.setTitle(helpItemStr[index]);
							StringBuffer contentBuffer=new StringBuffer();
							if(index==0){
								contentBuffer.append(cardBean.getCardIndex());
								contentBuffer.append(" (");
								contentBuffer.append(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_matrix_itemindextip02));
								if(Utils.sISZH){
									contentBuffer.append(divineBean.getCards().size());
								}else{
									contentBuffer.append(divineBean.getCards().size()).append(" ");
								}
								contentBuffer.append(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_matrix_itemindextip03));
								contentBuffer.append(")");
							}else if(index==1){
								contentBuffer.append(cardBean.getBiaoti());
							}else if(index==2){
								contentBuffer.append(cardBean.getContent());
							}
							item.setContent(contentBuffer.toString());
							bean.getInfoItems().add(item);
						}
					}
				} else {
					// For type 1, contentStr is the string array chosen by the card's resource
					// index in Utils.sCardContentRes.
					StringBuffer imageUrlBufferStr = new StringBuffer("cards/").append(Utils.DEFAULT_KIND).append("/");
					imageUrlBufferStr.append(card.getCardType().getStrTag()).append(".jpg");
					String imageUrl = imageUrlBufferStr.toString();
					String[] contentStr = TarotMatrixDetailActivity.this.getResources().getStringArray(
							Utils.sCardContentRes[card.getCardType().getCardResIndex()]);
					
					InfoBeanItem tartorTip01=new InfoBeanItem();
					tartorTip01.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_tip01));
					// For resource indices 22 and above in Chinese, the first item is the card's
					// painame_res entry with '@' replaced by a space.
					if(card.getCardType().getCardResIndex() >= 22 && Utils.sISZH){
						StringBuffer smallConBuffer=new StringBuffer();
						smallConBuffer.append(TarotMatrixDetailActivity.this.getResources().getString(R.string.painame_res).split("#")[card.getCardType().getCardResIndex()].replace("@", " "));
						tartorTip01.setContent(smallConBuffer.toString());
					}else{
						tartorTip01.setContent(contentStr[0]);
					}
					// Flips isUp back to the game's convention, where 1 is reversed.
					bean.setIsUp(1 - card.getCardType().getIsUp());
					bean.setCardType(Utils.DEFAULT_KIND);
					bean.setImageUrl(imageUrl);
					InfoBeanItem temp1=new InfoBeanItem();
					temp1.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_ceshi_saveddaily_timetip));
					temp1.setContent(savedTime);
					bean.getInfoItems().add(temp1);
					bean.getInfoItems().add(tartorTip01);
					InfoBeanItem temp2=new InfoBeanItem();
					temp2.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_paiyi));
					temp2.setContent(divineBean.getCards().get(card.getCardIndexInDivineBean()).getContent());
					bean.getInfoItems().add(temp2);
					InfoBeanItem temp3=new InfoBeanItem();
					temp3.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_paiwei_tip));
					if (card.getCardType().getIsUp() == 0) {
						temp3.setContent(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_niwei));
					}else{
						temp3.setContent(TarotMatrixDetailActivity.this.getResources().getString(R.string.tartor_zhengwei));
					}
					bean.getInfoItems().add(temp3);
					if(!Utils.sISZH){
						InfoBeanItem temp4=new InfoBeanItem();
						if (card.getCardType().getIsUp() == 0) {
							temp4.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_keyword_reversed));
							temp4.setContent(contentStr[2]);
						}else{
							temp4.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_keyword_upright));
							temp4.setContent(contentStr[1]);
						}
						bean.getInfoItems().add(temp4);
					}
					
					// jumpIndex offsets into contentStr: 11 when reversed, and when upright 5 for
					// Chinese or 4 otherwise.
					int jumpIndex=0;
					if (card.getCardType().getIsUp() == 0) {
						jumpIndex=11;
					}else{
						jumpIndex=Utils.sISZH?5:4;
					}
					// For indices 22 and above in Chinese, contentStr[0] is the keyword and items
					// 1 to length - 3 are joined with blank lines. The last two entries are the
					// upright (length - 2) and reversed (length - 1) texts.
					if(card.getCardType().getCardResIndex() >= 22 && Utils.sISZH){
						InfoBeanItem temp5=new InfoBeanItem();
						temp5.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_small_keyword));
						temp5.setContent(contentStr[0]);
						bean.getInfoItems().add(temp5);
						
						StringBuffer smallConBuffer=new StringBuffer();
						for (int i = 1; i < contentStr.length-2; i++) {
							smallConBuffer.append(contentStr[i]);
							smallConBuffer.append("\n\n");
						}
						InfoBeanItem temp52=new InfoBeanItem();
						temp52.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_small_paiyi));
						temp52.setContent(smallConBuffer.toString());
						bean.getInfoItems().add(temp52);
						
						InfoBeanItem temp54=new InfoBeanItem();
						if(card.getCardType().getIsUp() == 0){
							temp54.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_small_ni));
							temp54.setContent(contentStr[contentStr.length-1]);
						}else{
							temp54.setTitle(TarotMatrixDetailActivity.this.getResources().getString(R.string.tarot_small_zheng));
							temp54.setContent(contentStr[contentStr.length-2]);
						}
						bean.getInfoItems().add(temp54);
						
					}else{
						// For Part01 titles, Chinese reads contentStr[i + jumpIndex] and other
						// languages read contentStr[i]. For Part02, Chinese reads i + 1 and others
						// read i + jumpIndex, so English upright i = 0 reads contentStr[4].
						String[] dailyBeanStr = TarotMatrixDetailActivity.this.getResources().getStringArray(R.array.dailyInfoHelperPart01);
						for (int i = 0; i < dailyBeanStr.length; i++) {
							if (dailyBeanStr[i] != null && !"".equals(dailyBeanStr[i])) {
								InfoBeanItem temp4=new InfoBeanItem();
								temp4.setTitle(dailyBeanStr[i]);
								if(Utils.sISZH){
									temp4.setContent(contentStr[i+jumpIndex]);	
								}else{
									temp4.setContent(contentStr[i]);	
								}
								bean.getInfoItems().add(temp4);
							}
						}
						dailyBeanStr = TarotMatrixDetailActivity.this.getResources().getStringArray(R.array.dailyInfoHelperPart02);
						for (int i = 0; i < dailyBeanStr.length; i++) {
							if (dailyBeanStr[i] != null && !"".equals(dailyBeanStr[i])) {
								InfoBeanItem temp4=new InfoBeanItem();
								temp4.setTitle(dailyBeanStr[i]);
								if(Utils.sISZH){
									temp4.setContent(contentStr[i+1]);	
								}else{
									temp4.setContent(contentStr[i+jumpIndex]);	
								}
								bean.getInfoItems().add(temp4);
							}
						}
					}
				}
				// The panel is shown after all items have been added.
				new InfoShowUtils(TarotMatrixDetailActivity.this).showInfo(bean);
			}
		});
	}

	@Override
	public void onCreateResources() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to PublicUtils.
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	protected int getLayoutID() {
		// The layout must contain the render view named by getRenderSurfaceViewID and the top-bar
		// views used in initTop.
		return R.layout.tarot_game_layout;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.tarot_game_view;
	}

	/**
	 * 初始化底部的图片，并记录其高度
	 */
	private void initBottom() {
		// This must run before checkSceneSize, because it sets bottomHeight for the helper's
		// padding.
		try {
			ITexture texture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return getAssets().open("gameimgs/tarot_bottom.png");
				}
			});
			texture.load();
			ITextureRegion temp0 = TextureRegionFactory.extractFromTexture(texture);
			this.bottomHeight=temp0.getHeight();
			Sprite temp1 = new Sprite(0, Utils.CAMERA_HEIGHT - bottomHeight, temp0,
					this.getVertexBufferObjectManager());
			scene.attachChild(temp1);
			// A z index of 30 keeps the bar above cards and labels once addCardInfoTipText sorts
			// the children.
			temp1.setZIndex(30);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void itemAction(int type, int index) {
		// The shared text is the spread's name, introduction and download lines.
		if (index == 0) {
			final ScreenCapture screenCapture = new ScreenCapture();
			scene.attachChild(screenCapture);
			final StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(divineBean.getName()).append("\n\n");
			strBuffer.append(divineBean.getJianjie()).append("\n\n");
			strBuffer.append(this.getResources().getString(R.string.tarot_share_logo)).append("\n").append(this.getResources().getString(R.string.tarot_download_info));
			strBuffer.append("http://download.example/");
			if (PublicUtils.PIC_DIR != null) {
				final StringBuffer filePathBuffer = new StringBuffer(PublicUtils.PIC_DIR);
				filePathBuffer.append(File.separator).append("PerfectTarot").append(".png");
				// The capture uses the screen size and is saved under PublicUtils.PIC_DIR. On
				// success the text and picture are sent, on failure only the text.
				screenCapture.capture(Utils.SCREEN_WIDTH, Utils.SCREEN_HEIGHT, filePathBuffer.toString(), new ScreenCapture.IScreenCaptureCallback() {
					@Override
					public void onScreenCaptured(String pFilePath) {
						PublicUtils.sendTextAndPic(TarotMatrixDetailActivity.this, strBuffer.toString(),filePathBuffer.toString());
					}

					@Override
					public void onScreenCaptureFailed(String pFilePath, Exception pException) {
						PublicUtils.sendText(TarotMatrixDetailActivity.this, strBuffer.toString());
					}
				});
			} else {
				// With no picture directory, only the text is shared.
				PublicUtils.sendText(this, strBuffer.toString());
			}
		}
	}
}
