/*
 * Hosts two tabs under a bottom navigation bar, showing each tab's fragment in R.id.ll_container.
 * initSelf builds the bar and registers this activity as its listener. initData then shows the
 * starting tab directly, and it relies on mFragmentManager and mJumpToWitchItem set in initSelf,
 * so it must run after initSelf. Tab fragments are added once under the tags "tab0" and "tab1" and
 * afterwards only hidden or shown. onTabSelected looks those tags up so it can reuse fragments the
 * FragmentManager restored.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.YunShiFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class TaroterActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    private BottomNavigationBar bottom_navigation_bar;
    private FragmentManager mFragmentManager;
    private Fragment mZiXunFragment;
    private YunShiFragment mConversationListFragment = null;
    private Fragment currentFragment;
    /**
     * Index of the tab shown first; initSelf sets it to 0.
     */
    private int mJumpToWitchItem;
    //当前选择项目
    private int mCurrentItem = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taroter;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // A plain Fragment for tab 0, replaced in onTabSelected by a restored "tab0" fragment when
        // one exists.
        mZiXunFragment = new Fragment();
        // initialise does not notify the listener, so show the starting tab here.
        onTabSelected(mJumpToWitchItem);
    }

    @Override
    protected void initSelf() {
        mFragmentManager = getSupportFragmentManager();
        this.needTop(false);
        this.needBack(false);

        mJumpToWitchItem = 0;

        bottom_navigation_bar = (BottomNavigationBar) initViewById(R.id.bottom_navigation_bar);
        //固定模式
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED);
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        //添加item
        bottom_navigation_bar.addItem(new BottomNavigationItem(R.mipmap.icon_daily_selected, getResources().getString(R.string.taroter_taluoshi)).setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_daily_normal))
                .addItem(new BottomNavigationItem(R.mipmap.icon_info_selected, getResources().getString(R.string.taroter_huihua)).setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_info_normal))
                .initialise();
        //默认选择项目
        bottom_navigation_bar.setFirstSelectedPosition(mJumpToWitchItem);
        //监听tab选择
        bottom_navigation_bar.setTabSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the current fragment and every other fragment in ll_container, which also covers
     * restored fragments that currentFragment does not point to, then adds or shows the target.
     * The tag is built from mCurrentItem, so onTabSelected sets mCurrentItem before calling this.
     */
    void tabChanged(Fragment baseFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment != baseFragment && fragment.getId() == R.id.ll_container) {
                transaction.hide(fragment);
            }
        }
        System.out.println("@@@tabChanged-->>>");
        if (!baseFragment.isAdded()) {
            transaction.add(R.id.ll_container, baseFragment, "tab" + mCurrentItem);
        } else {
            transaction.show(baseFragment);
        }

        // Lets the switch go through even after state has been saved, at the cost of losing this
        // change if the activity is later restored.
        transaction.commitAllowingStateLoss();
        currentFragment = baseFragment;
    }

    /**
     * Asks the bar to select the tab only when it differs from mCurrentItem, so picking the
     * current tab again is ignored.
     */
    private void selectTab(int item){
        System.out.println("@@@mainselectTab>>" + mCurrentItem +">>>"+item);
        //检查是否重复选中了tab项
        if (mCurrentItem != item) {
            bottom_navigation_bar.selectTab(item);
        }
    }

    @Override
    public void onTabSelected(int position) {
        mCurrentItem = position;
        // Positions other than 0 and 1 update mCurrentItem but show nothing.
        switch (position) {
            case 0:
                // Reusing a fragment restored under "tab0" avoids adding a second copy to the
                // container.
                Fragment restoredZiXun = mFragmentManager.findFragmentByTag("tab0");
                if (restoredZiXun != null) {
                    mZiXunFragment = restoredZiXun;
                }
                tabChanged(mZiXunFragment);
                break;
            case 1:
                Fragment restoredYunShi = mFragmentManager.findFragmentByTag("tab1");
                // After recreation, a restored "tab1" that is a YunShiFragment is reused;
                // otherwise the instance comes from YunShiFragment.getInstance().
                mConversationListFragment = restoredYunShi instanceof YunShiFragment
                        ? (YunShiFragment) restoredYunShi : YunShiFragment.getInstance();
                tabChanged(mConversationListFragment);
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

}
