/*
 * Shows fortune content for one stored id, across six pages. The chosen id is saved through SPUtil
 * under "yunshi_xingzuoid_key". initView reads it to fill the header, and requestYunShi reads it
 * again to pass to YunShiPresenter. The presenter answers through the YunShiView callbacks, and
 * showYunshiData hands the entity to InfoPagerAdapter and records today's date. The indicator and
 * the ViewPager share mCurrentPage, which selects both the card tip text and the matrix id sent to
 * DivinationItemActivity. onResume re-requests when the stored date is no longer today, but only
 * after this instance has had a success.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.YunShiPresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.YunShiView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.ViewPagerIndicatorFill;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

import java.util.ArrayList;

public class XingZuoYunShiFragment extends BaseFragment implements YunShiView {
    /**
     * Cached instance returned by newInstance; onDestroy clears it.
     */
    private static XingZuoYunShiFragment xingZuoYunShiFragment;
    private Context context;
    LinearLayout yunshi_card,xingzuo_infolayout;
    CustomFontTextView yunshi_card_tip,xingzuo_name,xingzuo_riqi;
    ImageView xingzuo_icon;
    LinearLayout yunshi_content;
    CustomFontTextView yunshi_ctrl_tip;
    ViewPagerIndicatorFill viewPagerIndicatorFill;
    ViewPager viewPager;
    private InfoPagerAdapter infoPagerAdapter;
    /**
     * Page index from 0 to 5, set only by the indicator's page-change listener.
     */
    private int mCurrentPage = 0;
    private YunShiPresenter mYunShiPresenter;
    private int pos;
    /**
     * Set to true when data first arrives and never reset; it gates the date check in onResume.
     */
    private boolean isRquesetYunSucc = false;


    /**
     * Returns one static instance, created on the first call and reused until it is destroyed.
     * Fields such as mCurrentPage and isRquesetYunSucc carry over between uses.
     */
    public static XingZuoYunShiFragment newInstance(){
        if(xingZuoYunShiFragment == null){
            xingZuoYunShiFragment = new XingZuoYunShiFragment();
        }
        return xingZuoYunShiFragment;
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
    public void onDestroy() {
        super.onDestroy();
        // The cache is cleared only when it points at this instance, so destroying another
        // instance leaves the live one in place.
        if (xingZuoYunShiFragment == this) {
            xingZuoYunShiFragment = null;
        }
    }

    @Override
    BasePresenter setPresenter() {
        // A reference is kept because requestYunShi calls mYunShiPresenter directly, so this must
        // have run before initData.
        mYunShiPresenter = new YunShiPresenter(this);
        return mYunShiPresenter;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yunshi_xingzuo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first: initData reaches showLoadingInfo, which uses yunshi_content
        // and yunshi_ctrl_tip assigned there.
        initView(view);
        initData();
    }

    private void initView(View view) {
        yunshi_card = (LinearLayout) initViewById(view, R.id.yunshi_card);
        yunshi_card_tip = (CustomFontTextView) initViewById(view, R.id.yunshi_card_tip);
        yunshi_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yunshiCard();
            }
        });

        xingzuo_icon = (ImageView) initViewById(view, R.id.xingzuo_icon);
        xingzuo_infolayout = (LinearLayout) initViewById(view, R.id.xingzuo_infolayout);
        xingzuo_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showXingZuoDialog();
            }
        });
        xingzuo_infolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showXingZuoDialog();
            }
        });

        xingzuo_name = (CustomFontTextView) initViewById(view, R.id.xingzuo_name);
        xingzuo_riqi = (CustomFontTextView) initViewById(view, R.id.xingzuo_riqi);
        // Defaults to "0", and a parse failure also leaves 0. For example, a stored "7" calls
        // updateCtrlUI(7), which shows name8, riqi8 and icon 8.
        String ctrlid_str = SPUtil.get(context,"yunshi_xingzuoid_key","0").toString();
        int ctrlid = 0;
        try {
            ctrlid = Integer.parseInt(ctrlid_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCtrlUI(ctrlid);

        yunshi_content = (LinearLayout) initViewById(view, R.id.yunshi_content);
        yunshi_ctrl_tip = (CustomFontTextView) initViewById(view, R.id.yunshi_ctrl_tip);
        // Tapping the tip retries the request; showLoadingInfo turns clicks off while loading and
        // showErrorInfo turns them back on.
        yunshi_ctrl_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestYunShi();
            }
        });

        viewPagerIndicatorFill = (ViewPagerIndicatorFill) initViewById(view, R.id.viewPagerIndicator);

        // Title order must match the six page classes below and the index mapping in updateCard
        // and yunshiCard.
        String[] strings = new String[]{
                getActivity().getResources().getString(R.string.xingzuo_yunshi_jinri),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_mingri),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_benzhou),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_benyue),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_nianyun),
                getActivity().getResources().getString(R.string.xingzuo_yunshi_aiqing)
        };
        viewPagerIndicatorFill.setTitles(strings,true);
        viewPager = (ViewPager) initViewById(view, R.id.viewPager);

        ArrayList<Class> fragments = new ArrayList<>();
        fragments.add(XingZuoYunShiItemFragment.class);
        fragments.add(XingZuoYunShiItemFragment.class);
        fragments.add(XingZuoYunShiItemFragment.class);
        fragments.add(XingZuoYunShiItemFragment.class);
        fragments.add(XingZuoYunShiItemFragment.class);
        fragments.add(XingZuoYunShiItemFragment.class);

        // The child fragment manager is used because the pages are nested inside this fragment.
        infoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), fragments);

        viewPagerIndicatorFill.setOnItemClickListener(new ViewPagerIndicatorFill.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, int lastPos) {
                //双击
                if (infoPagerAdapter != null && position == lastPos) {
                    infoPagerAdapter.updateAction(position);
                }
            }
        });

        viewPagerIndicatorFill.setOnPageChangeListener(new ViewPagerIndicatorFill.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                // The pager, mCurrentPage and the card tip are updated together so yunshiCard
                // later uses the page the user sees.
                viewPager.setCurrentItem(position);
                mCurrentPage = position;
                updateCard();
            }
        });
        viewPager.setAdapter(infoPagerAdapter);

        viewPagerIndicatorFill.setViewPager(viewPager);

    }

    /**
     * Pages 0 and 1 share cardtip1, and pages 2 to 5 map to cardtip2 to cardtip5; any other index
     * keeps cardtip1.
     */
    private void updateCard() {
        int cardtip = R.string.xingzuo_yunshi_cardtip1;
        if(mCurrentPage == 0 || mCurrentPage == 1){
            cardtip = R.string.xingzuo_yunshi_cardtip1;
        }else if(mCurrentPage == 2){
            cardtip = R.string.xingzuo_yunshi_cardtip2;
        }else if(mCurrentPage == 3){
            cardtip = R.string.xingzuo_yunshi_cardtip3;
        }else if(mCurrentPage == 4){
            cardtip = R.string.xingzuo_yunshi_cardtip4;
        }else if(mCurrentPage == 5){
            cardtip = R.string.xingzuo_yunshi_cardtip5;
        }
        yunshi_card_tip.setText(cardtip);
    }

    private void initData() {
        requestYunShi();

    }

    private void showXingZuoDialog() {
        DialogFactory.getInstance().showXingZuoDialog(getActivity(),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's clicked view must carry an Integer tag, which is unboxed here; any
                // other tag would throw.
                int pos = (int) v.getTag();
                xingZuoSelected(pos);
            }
        }).show();

    }

    /**
     * The id is read from storage on every call, so a value saved just before the call is the one
     * sent.
     */
    private void requestYunShi() {
        showLoadingInfo();
        String xingZuoIdString = SPUtil.get(context, "yunshi_xingzuoid_key", "0").toString();
        this.mYunShiPresenter.setXingZuoId(xingZuoIdString);
        this.mYunShiPresenter.startRequestByCode(RequestCode.REQUEST_YUNSHI);
    }

    @Override
    public void showLoadingView() {
        showLoadingInfo();
    }
    @Override
    public void showErrorView() {
        showErrorInfo();
    }
    @Override
    public void hideNoContentView() {

    }
    /**
     * An empty result reuses the error state, so the user can tap to retry.
     */
    @Override
    public void showNoContentView() {
        showErrorInfo();
    }

    @Override
    public void showYunshiData(YunShiEntity yunShiEntity) {
        isRquesetYunSucc = true;
        //记录当前天
        //写入
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("yunshidate",PublicUtils.getTimeStr("yyyy-MM-dd")).apply();

        yunshi_content.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tip's space in the layout.
        yunshi_ctrl_tip.setVisibility(View.INVISIBLE);

        infoPagerAdapter.updateYunShiEntity(yunShiEntity);



    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, data loaded on one day and resumed the next gives different date strings,
        // so a new request is made; a null current date skips the refresh.
        if(isRquesetYunSucc){
            //获取
            String oldday = PreferenceManager.getDefaultSharedPreferences(context).getString("yunshidate","");
            String newday = PublicUtils.getTimeStr("yyyy-MM-dd");
            if(newday != null && !newday.equals(oldday)){
                //更新天  重新请求
                requestYunShi();
            }
        }
    }



    /**
     * Same layout as the loading state, but the tip is clickable and shows the retry text.
     */
    private void showErrorInfo(){
        yunshi_content.setVisibility(View.INVISIBLE);
        yunshi_ctrl_tip.setVisibility(View.VISIBLE);

        yunshi_ctrl_tip.setClickable(true);
        yunshi_ctrl_tip.setText(R.string.xingzuo_ctrltip_click);
    }

    private void showLoadingInfo(){
        yunshi_content.setVisibility(View.INVISIBLE);
        yunshi_ctrl_tip.setVisibility(View.VISIBLE);

        yunshi_ctrl_tip.setClickable(false);
        yunshi_ctrl_tip.setText(R.string.xingzuo_ctrltip_loading);
    }


    /**占卜
     *
     */
    private void yunshiCard(){
        // Pages 0 and 1 give "137", 2 gives "133", 3 gives "90", 4 gives "82" and 5 gives "83";
        // any other index keeps "137".
        String matrixid = "137";//"137","133","90","82","83"

        if(mCurrentPage == 0 || mCurrentPage == 1){
            matrixid = "137";
        }else if(mCurrentPage == 2){
            matrixid = "133";
        }else if(mCurrentPage == 3){
            matrixid = "90";
        }else if(mCurrentPage == 4) {
            matrixid = "82";
        }else if(mCurrentPage == 5){
            matrixid = "83";
        }
        try {
            Intent intent = new Intent();
            // The activity is looked up by class name; any failure here or in startActivity is
            // caught and printed, so the tap then does nothing.
            intent.setClass(getActivity(),Class.forName("com.galnovel.fortunetarot.controller.DivinationItemActivity"));
            intent.putExtra("matrixid",matrixid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void shareYunShi(){
        PublicUtils.sendText(getActivity(),getActivity().getResources().getString(R.string.xingzuo_yunshi_sharecontent));
    }


    /**更新
     *
     */
    private void updateCtrlUI(int id){
        System.out.println("@@@-->>updateCtrlUI>>" + id);
        if(id == 0){
            //白羊
            xingzuo_name.setText(R.string.xingzuo_name1);
            xingzuo_riqi.setText(R.string.xingzuo_riqi1);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_1_normal);
        }else if(id == 1){
            //金牛
            xingzuo_name.setText(R.string.xingzuo_name2);
            xingzuo_riqi.setText(R.string.xingzuo_riqi2);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_2_normal);
        }else if(id == 2){
            //双子
            xingzuo_name.setText(R.string.xingzuo_name3);
            xingzuo_riqi.setText(R.string.xingzuo_riqi3);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_3_normal);
        }else if(id == 3){
            //巨蟹
            xingzuo_name.setText(R.string.xingzuo_name4);
            xingzuo_riqi.setText(R.string.xingzuo_riqi4);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_4_normal);
        }else if(id == 4){
            //狮子
            xingzuo_name.setText(R.string.xingzuo_name5);
            xingzuo_riqi.setText(R.string.xingzuo_riqi5);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_5_normal);
        }else if(id == 5){
            //处女
            xingzuo_name.setText(R.string.xingzuo_name6);
            xingzuo_riqi.setText(R.string.xingzuo_riqi6);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_6_normal);
        }else if(id == 6){
            //天秤
            xingzuo_name.setText(R.string.xingzuo_name7);
            xingzuo_riqi.setText(R.string.xingzuo_riqi7);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_7_normal);
        }else if(id == 7){
            //天蝎
            xingzuo_name.setText(R.string.xingzuo_name8);
            xingzuo_riqi.setText(R.string.xingzuo_riqi8);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_8_normal);
        }else if(id == 8){
            //射手
            xingzuo_name.setText(R.string.xingzuo_name9);
            xingzuo_riqi.setText(R.string.xingzuo_riqi9);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_9_normal);
        }else if(id == 9){
            //摩羯
            xingzuo_name.setText(R.string.xingzuo_name10);
            xingzuo_riqi.setText(R.string.xingzuo_riqi10);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_10_normal);
        }else if(id == 10){
            //水瓶
            xingzuo_name.setText(R.string.xingzuo_name11);
            xingzuo_riqi.setText(R.string.xingzuo_riqi11);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_11_normal);
        }else if(id == 11){
            //双鱼
            xingzuo_name.setText(R.string.xingzuo_name12);
            xingzuo_riqi.setText(R.string.xingzuo_riqi12);
            PublicUtils.setImage(getActivity(),xingzuo_icon,R.drawable.yunshi_xingzuo_12_normal);
        }
    }



    /**
     * The id must be saved before requestYunShi, because that method reads the stored value rather
     * than this argument.
     */
    private void xingZuoSelected(int pos) {
        System.out.println("@@@-->>xingZuoSelected>>" + pos);
        //刷新选择界面
        updateCtrlUI(pos);
        //刷新界面  请求数据
        SPUtil.put(context,"yunshi_xingzuoid_key",String.valueOf(pos));

        //请求新数据
        requestYunShi();

    }
}
