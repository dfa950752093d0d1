/*
 * Hosts eight tab fragments in one container, switching between them by hiding and showing instead
 * of replacing. The tab position indexes the fragment array, the icons and the titles together,
 * and mCurrentItem stops repeat switches. Every launch or new intent is passed to all tabs and may
 * open a screen named in a push. The server's base config is fetched on create, saved under
 * "BaseConfig", and handed to the card tab; the tests tab is rebuilt so it reads the new values.
 * Fragments taken from getInstance or newInstance are looked up again later, so those calls must
 * return the instances held in mFragments.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.fragment.AIFragment;
import com.galnovel.fortunetarot.fragment.BaseFragment;
import com.galnovel.fortunetarot.fragment.CardsFragment;
import com.galnovel.fortunetarot.fragment.CeCeFragment;
import com.galnovel.fortunetarot.fragment.ExpertFragment;
import com.galnovel.fortunetarot.fragment.KaPaiFragment;
import com.galnovel.fortunetarot.fragment.MyFragment;
import com.galnovel.fortunetarot.fragment.WebFragment;
import com.galnovel.fortunetarot.fragment.YunShiFragment;
import com.galnovel.fortunetarot.http.request.BaseConfigRequest;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

import rx.Observer;

/**
 * The tab host. "notification_clicked_to_main" picks the tab by its index; a push with "action"
 * opens the screen named by "className" with the same extras.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * An intent counts as a push only when its "action" extra equals this value.
     */
    public static final String PUSH_ACTION = "com.fairytable.fortunetarot.pushaction";

    private BottomNavigationBar bottom_navigation_bar;
    private FragmentManager mFragmentManager;
    private BaseFragment[] mFragments;
    private BaseFragment currentFragment;
    //当前选择项目
    private int mCurrentItem = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initSelf() {
        mFragmentManager = getSupportFragmentManager();
        needTop(false);
        needBack(false);

        ExpertFragment expertFragment = new ExpertFragment();
        Bundle args = new Bundle();
        args.putInt("ishavetop", 1);
        args.putString("toptitle", getString(R.string.main_tab_expert));
        expertFragment.setArguments(args);
        // The order must match icons and the main_tabs array, because one position indexes all
        // three.
        mFragments = new BaseFragment[]{YunShiFragment.getInstance(), expertFragment, KaPaiFragment.getInstance(),
                CardsFragment.getInstance(), CeCeFragment.newInstance(), new AIFragment(), new WebFragment(),
                MyFragment.newInstance()};

        bottom_navigation_bar = (BottomNavigationBar) initViewById(R.id.bottom_navigation_bar);
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED);
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        int[] icons = {R.mipmap.main_tab_yunshi, R.mipmap.main_tab_expert, R.mipmap.main_tab_kapai, R.mipmap.main_tab_cards,
                R.mipmap.main_tab_cece, R.mipmap.main_tab_ai, R.mipmap.main_tab_web, R.mipmap.main_tab_my};
        // The titles array needs at least as many entries as icons.
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < icons.length; i++) {
            bottom_navigation_bar.addItem(new BottomNavigationItem(icons[i], titles[i])
                    .setActiveColorResource(R.color.main_tab_active).setInActiveColorResource(R.color.main_tab_inactive));
        }
        bottom_navigation_bar.setTabSelectedListener(this);
        bottom_navigation_bar.setFirstSelectedPosition(getIntent().getIntExtra("notification_clicked_to_main", 0)).initialise();
        // Shows the first tab by calling onTabSelected directly; since mCurrentItem starts at -1,
        // this call is never skipped.
        onTabSelected(bottom_navigation_bar.getCurrentSelectedPosition());
    }

    @Override
    protected void initData() {
        // Also lets a push in the launch intent open its screen.
        loadBaseConfig();
        notifyTabs(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the newest intent.
        setIntent(intent);
        // Tabs switch only when the extra is present; selectTab ignores out-of-range and current
        // positions.
        if (intent.hasExtra("notification_clicked_to_main")) {
            selectTab(intent.getIntExtra("notification_clicked_to_main", 0));
        }
        notifyTabs(intent);
    }

    /**
     * Hands the intent to every tab (a tab may pick its page from it), then opens a pushed screen.
     */
    private void notifyTabs(Intent intent) {
        // Each fragment is told, whether or not it has been added yet.
        for (BaseFragment fragment : mFragments) {
            fragment.nofifyChanged(intent);
        }
        handlePush(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The me tab shows who is logged in, which other screens may have changed.
        if (MyFragment.newInstance().isAdded()) {
            MyFragment.newInstance().refresh();
        }
    }

    /**
     * A push names the screen to open; its extras go along unchanged.
     */
    private void handlePush(Intent intent) {
        // Intents without the push action, ordinary launches included, are left alone.
        if (!PUSH_ACTION.equals(intent.getStringExtra("action"))) {
            return;
        }
        try {
            // className must be a fully qualified activity class; for an unknown name the error is
            // only logged and nothing opens.
            Intent target = new Intent(this, Class.forName(intent.getStringExtra("className")));
            target.putExtras(intent);
            // All extras are copied first, then the two routing keys are dropped so the target
            // sees only its own data.
            target.removeExtra("action");
            target.removeExtra("className");
            startActivity(target);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Cleared so the same push does not open its screen again if this intent is handled again.
        intent.removeExtra("action");
    }

    /**
     * Fetches the server's base config, keeps it as "BaseConfig" for the screens that read it and
     * hands it to the divination and tests tabs.
     */
    private void loadBaseConfig() {
        // Membership is sent as "1" or "-1", and the user id as text.
        new BaseConfigRequest().getBaseConfig(PublicUtils.getChannel(this), String.valueOf(UserInfoUtils.sUserInfo.getUserId()),
                AdUtils.isMember ? "1" : "-1", PublicUtils.getDeviceIdentifier(this)).subscribe(new Observer<BaseConfigEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseConfigEntity baseConfigEntity) {
                // A null reply leaves the stored config and the tabs unchanged.
                if (baseConfigEntity == null) {
                    return;
                }
                // Saved before the tabs are touched, so the rebuilt tests tab reads the new
                // values.
                SPUtil.put(MainActivity.this, "BaseConfig", JsonUtils.entityToJsonString(baseConfigEntity));
                KaPaiFragment.getInstance().update(baseConfigEntity);
                // The tests tab builds its grid from the stored config when its view is made.
                if (CeCeFragment.newInstance().isAdded()) {
                    // Detaching and reattaching rebuilds the tab's view; immediate commits keep
                    // the two steps in order before this method returns.
                    mFragmentManager.beginTransaction().detach(CeCeFragment.newInstance()).commitNowAllowingStateLoss();
                    mFragmentManager.beginTransaction().attach(CeCeFragment.newInstance()).commitNowAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Hides the current tab and adds the new one on first use, shows it later.
     */
    void tabChanged(BaseFragment baseFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The first selection adds the fragment to ll_container and later ones only show it again,
        // so each tab keeps its state across switches.
        if (!baseFragment.isAdded()) {
            transaction.add(R.id.ll_container, baseFragment);
        } else {
            transaction.show(baseFragment);
        }
        // Allows the switch even after state was saved, though the change may then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = baseFragment;
    }

    private void selectTab(int item) {
        // Only selects through the bar, which then reports the change to onTabSelected.
        if (item >= 0 && item < mFragments.length && mCurrentItem != item) {
            bottom_navigation_bar.selectTab(item);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Ignores selection of the tab already shown.
        if (mCurrentItem == position) {
            return;
        }
        mCurrentItem = position;
        tabChanged(mFragments[position]);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }
}
