/*
 * Shows a daily tarot draw on an AndEngine scene: it reads a spread layout from an asset file,
 * stacks one face-down sprite per card in the deck, and animates as many of them as the spread has
 * positions to their layout spots. The card names are shuffled and each gets an upright or
 * reversed flag. Once every moving card has landed, a transparent scroll layer is added if the
 * spread runs below the screen. Tapping a card shows its face, saves its index, orientation, tag
 * and today's date to shared preferences, and hands off to the detail activity. Setup in
 * onCreateScene must run in its written order, because later steps read fields that earlier steps
 * fill.
 */
package com.galnovel.zyytarot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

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
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class DailyCardActivity extends SimpleLayoutGameActivity implements ButtonSprite.OnClickListener, IOnSceneTouchListener{

	/**
	 * Default deck size; onCreateScene replaces it with Utils.sCardCount before any loop reads it.
	 */
	private int sCount = 22;
	private final int BACKGAME_TAG = 1;
	private Scene scene;
	private DivineBean divineBean = null;
	/**
	 * One entry per deck card, built in deck order and later shuffled; index i is paired with
	 * spread position i.
	 */
	private ArrayList<CardType> cardTypes = new ArrayList<CardType>();
	/**
	 * Height of the top bar in camera units, set by initTop; it offsets the starting stack and
	 * every card target.
	 */
	private int topHeight = 80;
	/**
	 * Every stacked card sprite in creation order; the first ones are bound to the spread
	 * positions.
	 */
	private ArrayList<CardSprite> cardSprites = new ArrayList<CardSprite>();
	private float originalCardX = 0,originalCardY = 0;
	private float kaiPaiMoveDuration = 1f;
	private Rectangle sceneHelper = null;//高出屏幕的时候的蒙版
	private boolean isSceneHelperStatus = false;
	/**
	 * Makes the scene size check run only once, even though every card's move fires its own
	 * callback.
	 */
	private boolean isChecked = false;
	/**
	 * Becomes true when the first card finishes moving; taps are ignored until then.
	 */
	private boolean kaiPaiStatus = false;
	private ITextureRegion mCardTextureRegion;
	private ITexture mTexture;
	/**
	 * Touch y and layer y saved at ACTION_DOWN, so drags move the layer by the finger's offset
	 * from there.
	 */
	private float sceneHelperY = 0,originalY = 0;
	/**
	 * Deck style name from the launching intent; it picks the folder used for card face images.
	 */
	private String cardType = "";
	private float bottomHeight = 60;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		final Camera camera = new Camera(0, 0, Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(Utils.CAMERA_WIDTH, Utils.CAMERA_HEIGHT), camera);
	}
	
	/**
	 * Expects the asset text to be split by "△" into a spread name and a card list; cards are
	 * separated by "#" and fields by "@" as index, title, content, x fraction and y fraction. Any
	 * exception is printed and parsing stops. The name list then fills cardTypes, and it needs at
	 * least sCount "#" entries of the form name@tag.
	 */
	public void initTarotRes(String paiPath){
		BufferedReader bufferedReader = null;
		try {
			InputStreamReader in = new InputStreamReader(this.getResources().getAssets().open(paiPath));
			bufferedReader = new BufferedReader(in);
			StringBuffer sb = new StringBuffer();
			String s = "";
			// Lines are joined without separators, so line breaks in the asset are dropped.
			while((s=bufferedReader.readLine()) != null){
				sb.append(s);
			}

			divineBean = new DivineBean();
			String[] strs = sb.toString().split("△");
			
			if(PublicUtils.YUYAN==0){
				divineBean.setName(PublicUtils.toLong(strs[0]));
			}else{
				divineBean.setName(strs[0]);
			}
			
			String[] cards = strs[1].split("#");
			for(int i = 0 ; i < cards.length ;i ++){
				String[] cardstrs = cards[i].split("@");
				CardBean cardBean = new CardBean();
				cardBean.setCardIndex(Integer.parseInt(cardstrs[0]));
				
				if(PublicUtils.YUYAN==0){
					cardBean.setBiaoti(PublicUtils.toLong(cardstrs[1]));
					cardBean.setContent(PublicUtils.toLong(cardstrs[2]));
				}else{
					cardBean.setBiaoti(cardstrs[1]);
					cardBean.setContent(cardstrs[2]);
				}
				
				
				cardBean.setLocationX(Float.parseFloat(cardstrs[3]));
				cardBean.setLocationY(Float.parseFloat(cardstrs[4]));
				divineBean.getCards().add(cardBean);
			}
			// Sorts by the parsed index, so a file may list cards in any order; the subtraction is
			// fine for small indexes.
			Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {
	            @Override
	            public int compare(CardBean cardBean1, CardBean cardBean2) {
					return cardBean1.getCardIndex() - cardBean2.getCardIndex();
	            }
	        });	
				
		} catch (Exception e) {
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
		String[] strArray = getResources().getString(R.string.painame_res).split("#");
		// cardResIndex keeps each card's place in the name list, so it still identifies the card
		// after shuffling.
		for (int i = 0; i < sCount ; i ++) {
			CardType  cardType = new CardType();

			String[] ss = strArray[i].split("@");
			cardType.setTypeName(ss[0]);
			cardType.setStrTag(ss[1]);
			cardType.setCardResIndex(i);
			cardTypes.add(cardType);
		}
	}
	
	@Override
	public Scene onCreateScene() {
		
		// Must come before initTarotRes, whose name loop and the asset choice below both depend on
		// the deck size.
		sCount = Utils.sCardCount;

		Intent i = this.getIntent();
		cardType = i.getStringExtra("cardtypekey");
		
			
		StringBuffer paiPath = new StringBuffer(Utils.sMatrixName);
		paiPath.append("/dailycard/");
		if(sCount == 78){
			paiPath.append("daily-78.tm");
		}else{
			paiPath.append("daily.tm");
		}
		initTarotRes(paiPath.toString());
		
        // The card back region has to exist before initTarotCards, which centres each sprite using
        // its width.
        try {
           mTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
               @Override
               public InputStream open() throws IOException {
                       return DailyCardActivity.this.getAssets().open("gameimgs/pai_back.png");
               }
           });

           mTexture.load();
           mCardTextureRegion = TextureRegionFactory.extractFromTexture(mTexture);

   	       } catch (final IOException e) {
   	               Debug.e(e);
   	       }        

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gameimgs/");

		final FPSLogger fpsLogger = new FPSLogger();
		mEngine.registerUpdateHandler(fpsLogger);
				
		scene = new Scene();
		
		scene.setBackground(new Background(0, 0, 0));
		
		initBackground(scene);
		
		initButton(scene);

		// initTop must run before the cards are created, because their start y is topHeight + 150;
		// initBottom needs the scene object made above.
		initTop();
		initBottom();
		for(int j = 0 ; j < sCount ; j ++){
			initTarotCards(scene, j);
		}
		// Shuffling only the names leaves the sprites fixed while changing which card sits at each
		// spread position.
		Collections.shuffle(cardTypes);//切牌
		for(int k = 0 ; k < cardTypes.size() ; k ++){
			cardTypes.get(k).setIsUp(getUp());//设置是正反
		}
		
		// Assumes the spread has no more positions than there are sprites and names; position i
		// gets sprite i and shuffled name i.
		for (int index = 0; index < divineBean.getCards().size() ; index ++) {
			CardBean cardBean = divineBean.getCards().get(index);
			cardBean.setCardSprite(cardSprites.get(index));
			cardBean.getCardSprite().setCardType(cardTypes.get(index));
		}
		
		
		
		scene.setOnSceneTouchListener(this);
		// Returning the scene does not wait for the animation; cards move while the scene is
		// shown.
		kaiPaiAction();//开排
		
		return scene;
	}
	
	/**
	 * nextInt(7) gives 0 to 6, and only 0 means reversed, so about one card in seven comes out
	 * reversed (0) and the rest upright (1).
	 */
	private int getUp(){
		Random r = new Random();
		return r.nextInt(7) != 0 ? 1 : 0;
	}
	
	
	/**
	 * Turns a pixel dimension into camera units by the camera-to-screen height ratio; for example,
	 * 140 px on a 1280 px screen with an 800-unit camera gives 87.
	 */
	private void initTop(){
		int height = this.getResources().getDimensionPixelSize(R.dimen.tartor_70);
		topHeight = (int) (Utils.CAMERA_HEIGHT * ((float)height / Utils.SCREEN_HEIGHT));

		// The title and back views belong to the Android layout, so they are changed on the UI
		// thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				
				String title = divineBean.getName();
				// replaceAll removes every " Spread" in the title once it ends with that word, not
				// just the last one.
				if(title.endsWith(" Spread")){
					title = title.replaceAll(" Spread", "");
				}

				TextView subTitle = (TextView) findViewById(R.id.tarot_top_title);
				subTitle.setText(title);

				ImageView back = (ImageView)findViewById(R.id.tarot_back);
				
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
						
				
			}
		});
	}	

	
	
	

	/**
	 * Uses the larger of the two scale ratios so the image covers the whole camera; a 640x960
	 * image on a 480x800 camera gives 0.75 and about 0.833, so 0.833 is used and the width
	 * overflows.
	 */
	private void initBackground(Scene scene){
		ITextureRegion textureRegion = Utils.getTextureRegion(this, false, "gameimgs/main_bg.jpg");
		float widthScale = Utils.CAMERA_WIDTH / textureRegion.getWidth();
		float heightScale = Utils.CAMERA_HEIGHT / textureRegion.getHeight();
		float bigScale = widthScale > heightScale ? widthScale : heightScale;
		Sprite background = new Sprite(0, 0, textureRegion, getVertexBufferObjectManager());
		background.setScaleCenter(0.5f , 0.5f);
		background.setScale(bigScale);
		scene.setBackground(new SpriteBackground(background));
		
	}

	private void initButton(Scene scene) {
		
	}
	
	/**
	 * Every sprite starts at the same centred spot, so the deck appears as one pile before the
	 * spread is dealt.
	 */
	private void initTarotCards(final Scene pScene ,int index) {

		originalCardX = (Utils.CAMERA_WIDTH - mCardTextureRegion.getWidth()) / 2;
		originalCardY = topHeight + 150;
		
		CardSprite cardSprite = new CardSprite(originalCardX, originalCardY, mCardTextureRegion, this.getVertexBufferObjectManager());
		cardSprite.setTag(index);
		cardSprites.add(cardSprite);
		pScene.attachChild(cardSprite);

	}

	/**
	 * Only tag 1 does anything here; it closes the activity.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pButtonSprite.getTag()) {
			case BACKGAME_TAG:
				finish();
				break;
		}
	}

	/**
	 * Each LocationX and LocationY is read as a fraction of the camera for the card centre, so
	 * half the sprite size is subtracted. For example, 0.5 on a 480-wide camera with a 100-wide
	 * card gives x = 190. The y target is also pushed down by topHeight. Each card waits 0.3 s,
	 * then moves from its current spot over kaiPaiMoveDuration seconds.
	 */
	private void kaiPaiAction(){
		
		for(int i = 0 ; i < divineBean.getCards().size() ;i ++){
			CardBean cardBean = divineBean.getCards().get(i);
			CardSprite cardSprite = cardBean.getCardSprite();
			cardSprite.setCardIndexInDivineBean(i);
			float x = Utils.CAMERA_WIDTH * cardBean.getLocationX() - cardSprite.getWidth() /2;
			float y = Utils.CAMERA_HEIGHT * cardBean.getLocationY() -cardSprite.getHeight() /2 + topHeight;
			PathModifier.Path path = new PathModifier.Path(2).to(cardSprite.getX(), cardSprite.getY()).to(x, y);
			cardSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f), new PathModifier(kaiPaiMoveDuration, path, new IEntityModifier.IEntityModifierListener (){

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					((CardSprite)pItem).setPlaced(true);
					kaiPaiStatus = true;
					checkSceneSize();

				}

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
			})));
		}
	}

	/**
	 * Returns early until every spread card is marked placed, so only the callback of the last
	 * card to land goes on.
	 */
	private void checkSceneSize(){
		for(int i = 0 ; i < divineBean.getCards().size() ; i++){
			CardBean cardBean = divineBean.getCards().get(i);
			if(cardBean.getCardSprite().isPlaced() == false){
				return;
			}
		}
		if(isChecked == false){
			isChecked = true;
			float ymax = 0;
			for(int j = 0; j < divineBean.getCards().size() ; j ++){
				CardBean cardBean = divineBean.getCards().get(j);
				CardSprite cardSprite = cardBean.getCardSprite();
				// Bottom edge of each card; if the lowest edge passes the camera height, the
				// spread needs scrolling.
				float ytemp = cardSprite.getY() + cardSprite.getHeight();
				if(ytemp > ymax){
					ymax = ytemp;
				}
			}
			if(ymax > Utils.CAMERA_HEIGHT){
				isSceneHelperStatus = true;
				// The layer is tall enough for the lowest card plus a 20-unit margin and the
				// bottom bar height, and transparent so only its children show.
				sceneHelper = new Rectangle(0,0, Utils.CAMERA_WIDTH, ymax + 20 + bottomHeight,this.getVertexBufferObjectManager());
				sceneHelper.setAlpha(0);
				isSceneHelperStatus = true;
				scene.attachChild(sceneHelper);
				sceneHelper.setZIndex(0);
				// The layer has z 0 and the bottom bar z 30, so after sorting the bar draws above
				// the scrolled cards.
				scene.sortChildren();
				for(int m = 0 ; m < divineBean.getCards().size() ; m ++){
					final CardBean cardBean = divineBean.getCards().get(m);
					final CardSprite cardSprite = cardBean.getCardSprite();
					// Moving each card from the scene onto the layer is queued for the engine
					// update thread, so the cards then scroll with the layer.
					this.mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							scene.detachChild(cardSprite);
							scene.detachChild(cardSprite.getCardBiaoti());
							sceneHelper.attachChild(cardSprite);
						}
					});
					
					
				}
				

			}
		}
	}
	

	/**
	 * When the scroll layer exists, touches drag it vertically first; an ACTION_UP then counts as
	 * a tap on a card unless the finger moved more than 5 units.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		float localX = pSceneTouchEvent.getX();
		float localY = pSceneTouchEvent.getY();

		boolean isConsume = false;
		if (isSceneHelperStatus) {
			
			float x = sceneHelper.getX();
			float y = 0;;
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				sceneHelperY = pSceneTouchEvent.getY();
				originalY = sceneHelper.getY();
				y = originalY + localY - sceneHelperY;
				break;
			case TouchEvent.ACTION_MOVE:				
				y = originalY + localY - sceneHelperY;
				break;
			case TouchEvent.ACTION_UP:
				y = originalY + localY - sceneHelperY;
				
				float AbsY = Math.abs(localY - sceneHelperY); 
				if(AbsY > 5){
					isConsume = true;
				}
				break;
			default:
				break;
			}

			// Limits the layer y to between camera height minus layer height and 0; for a
			// 1000-high layer on an 800-high camera that range is -200 to 0.
			y = y >= 0 ? 0 : y;
			y = y <= Utils.CAMERA_HEIGHT - sceneHelper.getHeight() ? Utils.CAMERA_HEIGHT - sceneHelper.getHeight() : y;
			sceneHelper.setPosition(x, y);
			
			if (isConsume) {
				return false;
			}
		}
		
		// Only the first visible sprite in creation order that contains the release point is
		// opened; later ones are not checked.
		if(kaiPaiStatus && pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
			for(int i = 0 ; i < cardSprites.size() ; i ++){
				CardSprite current = cardSprites.get(i);
				if(current.contains(localX, localY) && current.isVisible()){
					final CardSprite temp = current;
					clickTofanPai(temp);

					return false;
				}
			}
			
		}

		return false;
	}

	/**
	 * Builds the face image path from the deck style and the card's tag. For a style
	 * Utils.isSdCard accepts, it reads a downloaded file under the ".fortunepic" folder and falls
	 * back to the default deck in assets if the file is missing; other styles load from the assets
	 * cards folder.
	 */
	private void clickTofanPai(final CardSprite temp){

		if (temp.isOpened() == false) {
			final ITextureRegion textureRegion;
			if(Utils.isSdCard(cardType)){
				StringBuffer buffer = new StringBuffer(PublicUtils.getFilePath(DailyCardActivity.this, ".fortunepic"));
				buffer.append(File.separator).append(cardType).append(File.separator);
				buffer.append(temp.getCardType().getStrTag()).append(".jpg");
				
				if(new File(buffer.toString()).exists()){
					textureRegion = Utils.getTextureRegion(DailyCardActivity.this, true, buffer.toString());
				}else{
					StringBuffer buffer2 = new StringBuffer("cards");
					buffer2.append(File.separator).append(Utils.DEFAULT_KIND).append(File.separator);
					buffer2.append(temp.getCardType().getStrTag()).append(".jpg");
					textureRegion = Utils.getTextureRegion(DailyCardActivity.this, false, buffer2.toString());
				}
			}else{
				StringBuffer buffer = new StringBuffer("cards");
				buffer.append(File.separator).append(cardType).append(File.separator);
				buffer.append(temp.getCardType().getStrTag()).append(".jpg");
				textureRegion = Utils.getTextureRegion(DailyCardActivity.this, false, buffer.toString());
			}
			// The face is inset 10 units on every side of the back sprite and shares its z-index,
			// so it draws over the back.
			Sprite sprite = new Sprite(temp.getX(), temp.getY(), textureRegion, getVertexBufferObjectManager());
			temp.setOpenedCardSprite(sprite);
			sprite.setZIndex(temp.getZIndex());
			// Reversed cards are turned 180 degrees, and their x and y are worked out from the
			// face texture size before setSize shrinks it.
			if(temp.getCardType().getIsUp() == 0){//逆位
				sprite.setRotation(180);
				sprite.setX(temp.getX() + temp.getWidth() - sprite.getWidth() - 10);
				sprite.setY(temp.getY() + temp.getHeight() - sprite.getHeight() - 10);
				sprite.setSize(temp.getWidth() - 20, temp.getHeight() - 20);
			}else{
				sprite.setX(temp.getX() + 10);
				sprite.setY(temp.getY() + 10);
				sprite.setSize(temp.getWidth() - 20, temp.getHeight() - 20);
			}
			
			temp.setOpened(true);
			// The face goes on the same parent as the cards, so it scrolls with them when the
			// layer exists.
			if(isSceneHelperStatus){
				sceneHelper.attachChild(temp.getOpenedCardSprite());
			}else{
				scene.attachChild(temp.getOpenedCardSprite());
			}	
		}
		// Each value is saved in its own edit and commit, and together they record which card was
		// drawn today and how it lies.
		SharedPreferences perfs  = PreferenceManager.getDefaultSharedPreferences(DailyCardActivity.this);
		perfs.edit().putInt("daily_index_key", temp.getCardType().getCardResIndex()).commit();
		perfs.edit().putInt("daily_isup_key", temp.getCardType().getIsUp()).commit();
		perfs.edit().putString("daily_strtag_key", temp.getCardType().getStrTag()).commit();
		perfs.edit().putString("daily_day_key", Utils.getTodayStr()).commit();
		// The detail screen gets the chosen CardType and deck style, then this activity ends, so
		// it opens once per draw.
		Intent i = new Intent();
		i.setClass(DailyCardActivity.this, DaliyCardDetailActivity.class);
		Bundle bundle=new Bundle(); 
		bundle.putSerializable("type_key", temp.getCardType());
		bundle.putString("cardtypekey", cardType);
		i.putExtras(bundle);
	    startActivity(i);
	    finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	/**
	 * Besides the engine's own resume, PublicUtils gets a resume hook, paired with the pause hook
	 * above.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	
    /**
     * The layout holds both the render surface and the title and back views that initTop looks up.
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
	 * Left empty because textures are loaded inside onCreateScene instead.
	 */
	@Override
	public void onCreateResources() {

	}
	
	/**
	 * bottomHeight comes from the bar image's height, and checkSceneSize later uses it to size the
	 * scroll layer; the local texture hides the field of the same name. If loading fails, the
	 * error is logged and the default height of 60 stays.
	 */
	private void initBottom(){
		try {
	        ITexture mTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
	            @Override
	            public InputStream open() throws IOException {
	                    return DailyCardActivity.this.getAssets().open("gameimgs/tarot_bottom.png");
	            }
	        });

	        mTexture.load();
	        final ITextureRegion mRegion = TextureRegionFactory.extractFromTexture(mTexture);
	        bottomHeight = mRegion.getHeight();
	        Sprite bottomSprite = new Sprite(0 ,Utils.CAMERA_HEIGHT - bottomHeight, mRegion, getVertexBufferObjectManager());
	        scene.attachChild(bottomSprite);
	        bottomSprite.setZIndex(30);
	        
		} catch (final IOException e) {
	           Debug.e(e);
	    }        
	}
}
