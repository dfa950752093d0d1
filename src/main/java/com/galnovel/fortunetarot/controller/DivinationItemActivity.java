/*
 * Shows a swipeable pager of spread pages, one page per entry, with the title bar following the
 * current page. The list and start index arrive in the intent. If only a spread id arrives, the
 * list is rebuilt from Config, using the deck and group found in that spread's resource string.
 * Every button works on the spread under the current page and does nothing when the list is empty.
 * For non-readers, the main button checks whether the spread is free; if not, it sends the user to
 * log in or to buy, and otherwise it starts TarotGameActivity.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

/**
 * One spread's page, swiping through the spreads of its list. A reader (istaroter 1) picks the
 * spread and returns it; anyone else starts the reading, picks the cards or picks numbers.
 */
public class DivinationItemActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<DivinationItemEntity> divinationItemEntities;
    private int isTaroter = 0;//是否占卜师,1是占卜师,0不是占卜师
    /**
     * This deck type goes out with every screen started from here; it is replaced by the deck from
     * the resource string when only a spread id was sent.
     */
    private int cardType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divinationitem;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        Intent intent = getIntent();
        // Index of the page shown first, 0 by default.
        int id = intent.getIntExtra("id", 0);
        isTaroter = intent.getIntExtra("istaroter", 0);
        cardType = intent.getIntExtra("cardtype", 0);
        divinationItemEntities = intent.getParcelableArrayListExtra("DivinationItemEntityList");
        if (divinationItemEntities == null) {
            // Only the spread id came: its deck and group are read from its resource string.
            String matrixid = intent.getStringExtra("matrixid");
            String cardres = Config.sCardResMap.get(matrixid);
            divinationItemEntities = new ArrayList<>();
            if (!TextUtils.isEmpty(cardres)) {
                // Only the text before the first "@" is used; for example "2#5#10#p7#1" gives deck
                // 2 and group type 5.
                String[] res = cardres.split("@")[0].split("#");
                cardType = Integer.parseInt(res[0]);
                // No group name is passed, so the group is chosen by its type number.
                divinationItemEntities = Config.loadDivinationItems(this, cardType, Integer.parseInt(res[1]), null);
            }
            // Finds the page of the requested spread; if nothing matches, id keeps the intent
            // value.
            for (int i = 0; i < divinationItemEntities.size(); i++) {
                if (divinationItemEntities.get(i).getInfoId().equals(matrixid)) {
                    id = i;
                }
            }
        }

        viewPager = (ViewPager) initViewById(R.id.viewPager);
        viewPager.setAdapter(new ItemPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTv_title(divinationItemEntities.get(position).getTitle());
            }
        });
        // The title is also set by hand below, so the first page gets its title whether or not
        // this call raises a page-selected event.
        viewPager.setCurrentItem(id);
        // An unknown spread id leaves an empty list: the pager is blank, no title is set, and
        // every button returns early.
        if (!divinationItemEntities.isEmpty()) {
            setTv_title(divinationItemEntities.get(viewPager.getCurrentItem()).getTitle());
        }

        CustomFontTextView begin_text = (CustomFontTextView) initViewById(R.id.begin_text);
        View pickfree = initViewById(R.id.pickfree);
        View picknumber = initViewById(R.id.picknumber);
        // Readers only choose a spread, so the two pick routes are hidden and the main button gets
        // a choosing label.
        if (isTaroter == 1) {
            begin_text.setText(R.string.divination_item_choose);
            pickfree.setVisibility(View.GONE);
            picknumber.setVisibility(View.GONE);
        }
        initViewById(R.id.begin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divinationItemEntities.isEmpty()) {
                    return;
                }
                if (isTaroter == 1) {
                    Intent result = new Intent();
                    // Hands the chosen entity back to the calling screen, which reads it under
                    // this key.
                    result.putExtra("divinationitementity", currentItem());
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // The spread's lock, as the pick screens apply it: a spread whose resource
                    // string sets noads (fifth field) asks a non-member to log in, then to buy.
                    String matrixid = currentItem().getInfoId();
                    String cardres = Config.sCardResMap.get(matrixid);
                    // A spread missing from the map counts as "0", meaning unlocked; "2#5#10#p7#1"
                    // gives "1", which means locked unless a check below frees it.
                    String noads = TextUtils.isEmpty(cardres) ? "0" : cardres.split("@")[0].split("#")[4];
                    // Any one of these frees the spread: membership, matching the stored
                    // good_matrixid_key, either PublicUtils flag, or a field other than "1".
                    boolean free = AdUtils.isMember || matrixid.equals(SPUtil.get(DivinationItemActivity.this, "good_matrixid_key", "-1"))
                            || PublicUtils.isSpecialHaoPing(DivinationItemActivity.this) || PublicUtils.isDefaultFree || !"1".equals(noads);
                    // Login is checked before buying, so a logged-out user goes to the login
                    // dialog first.
                    if (!free && !UserInfoUtils.isLogined()) {
                        DialogFactory.getInstance().gotoLogin(DivinationItemActivity.this);
                        return;
                    }
                    // When isHWV1CT holds, a locked spread skips the buy screen and the reading
                    // starts.
                    if (!free && !PublicUtils.isHWV1CT(DivinationItemActivity.this)) {
                        // Set just before gotoBuy so the buy flow carries this screen's channel
                        // value.
                        PublicUtils.sBuyChannel = "divinationitem";
                        BuyUtils.gotoBuy(DivinationItemActivity.this);
                        return;
                    }
                    // The game screen gets the spread id and deck; the other two extras are passed
                    // as the string "1".
                    Intent game = new Intent(DivinationItemActivity.this, TarotGameActivity.class);
                    game.putExtra("zhanbutypekey", "1");
                    game.putExtra("matrixid", currentItem().getInfoId());
                    game.putExtra("gamecardtype", cardType);
                    game.putExtra("is_78mode_key", "1");
                    startActivity(game);
                }
            }
        });
        pickfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divinationItemEntities.isEmpty()) {
                    return;
                }
                // Passes the spread's title and id and the deck type.
                Intent pick = new Intent(DivinationItemActivity.this, PickFreeCardsActivity.class);
                pick.putExtra("name", currentItem().getTitle());
                pick.putExtra("matrixid", currentItem().getInfoId());
                pick.putExtra("cardtype", cardType);
                startActivity(pick);
            }
        });
        picknumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divinationItemEntities.isEmpty()) {
                    return;
                }
                Intent pick = new Intent(DivinationItemActivity.this, PickNumberActivity.class);
                // Only the number route also passes the spread's card count.
                pick.putExtra("count", currentItem().getCardCount());
                pick.putExtra("name", currentItem().getTitle());
                pick.putExtra("matrixid", currentItem().getInfoId());
                pick.putExtra("cardtype", cardType);
                startActivity(pick);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Reads the pager's current page, so callers must first make sure the list is not empty, as
     * each button does.
     */
    private DivinationItemEntity currentItem() {
        return divinationItemEntities.get(viewPager.getCurrentItem());
    }

    /**
     * Inflates each page when the pager asks for it and removes it when the page is dropped. The
     * page view itself is the pager's key, so isViewFromObject compares by identity.
     */
    private class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return divinationItemEntities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DivinationItemEntity entity = divinationItemEntities.get(position);
            View view = LayoutInflater.from(DivinationItemActivity.this).inflate(R.layout.divination_item_page, container, false);
            ((CustomFontTextView) view.findViewById(R.id.name)).setText(entity.getTitle());
            ((CustomFontTextView) view.findViewById(R.id.num)).setText(getString(R.string.divination_item_count, entity.getCardCount()));
            // The detail text is HTML; an empty detail leaves the layout's own text.
            if (!TextUtils.isEmpty(entity.getDetailInfo())) {
                ((CustomFontTextView) view.findViewById(R.id.detail)).setText(Html.fromHtml(entity.getDetailInfo()));
            }
            // The numbered spread picture ships in the assets; a spread without one shows the web
            // picture.
            String pzImg = "cardarrayinfo/cardimgs_with_num/" + entity.getPicId() + ".png";
            String url = "file:///android_asset/" + pzImg;
            // For picId p7 this loads the asset p7.png if it is shipped, and otherwise the web
            // icon for p7.
            if (!PublicUtils.isAssetFileExists(DivinationItemActivity.this, pzImg)) {
                url = PublicUtils.getWebMatrixImgIcon(entity.getPicId());
            }
            Glide.with(DivinationItemActivity.this).load(url).into((ImageView) view.findViewById(R.id.imageview));
            // Inflate did not attach the page, so the adapter adds it here and removes it in
            // destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
