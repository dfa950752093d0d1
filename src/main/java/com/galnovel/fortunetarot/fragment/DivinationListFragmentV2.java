/*
 * Shows a scrollable list of divination items and lets the user start an event conversation from
 * it. The base list comes from Config.loadDivinationItems, keyed by cartType, type and groupName,
 * and is loaded when the view is created. Extra items passed in the arguments under
 * "divinationitems" are then merged into it once: some are inserted and others update existing
 * entries. The arguments must be set before onViewCreated, because loading the list reads type and
 * groupName. A click goes to onClick, which either asks the user to log in or fires the event
 * request and opens MainConversationActivity.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.DivinationListAdapter;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.MainConversationActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.HuoDongPresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class DivinationListFragmentV2 extends BaseFragment implements View.OnClickListener, BaseView {
    private View rootView;
    private IRecyclerView recyclerView;
    private int type;
    private String groupName;
    private DivinationListAdapter divinationListAdapter;
    private ArrayList<DivinationItemEntity> divinationItemEntities;
    /**
     * Extra items from the arguments, kept so that configContents can merge them if the base list
     * was not loaded yet when setArguments ran.
     */
    private ArrayList<DivinationItemEntity> divinationitems;
    private int isTaroter = 0;//是否占卜师,1是占卜师,0不是占卜师

    /**
     * Set once a merge has run, so the extra items are applied at most once per fragment instance.
     */
    private boolean isUpdated = false;
    /**
     * Created in onViewCreated; until then onClick does nothing.
     */
    private HuoDongPresenter mHuoDongPresenter = null;
    private int cartType = 0;

    /**
     * Android recreates fragments through this no-arg constructor, so cartType is restored from
     * the saved state in onCreate rather than kept from the other constructor.
     */
    public DivinationListFragmentV2() {

    }
    public DivinationListFragmentV2(int cardType){
        this.cartType = cardType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cartType = savedInstanceState.getInt("cartType", cartType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cartType", cartType);
    }


    @Override
    public void setArguments(Bundle args) {
        // When this runs before the view exists, divinationItemEntities is still null and
        // updateDivinations does nothing, leaving isUpdated false so configContents can merge the
        // same items later.
        super.setArguments(args);
        if (args != null) {
            isTaroter = args.getInt("istaroter");
            if (divinationListAdapter != null) {
                divinationListAdapter.setIsTaroter(isTaroter);
            }
            type = args.getInt("type");
            groupName = args.getString("groupName");
            divinationitems = (ArrayList<DivinationItemEntity>) args.getSerializable("divinationitems");
            if (divinationitems != null) {
                System.out.println("@@@1111matrixtype.configContents()>>>" + type + ">>" + divinationitems.size());
                updateDivinations(divinationitems);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view rebuilds; it is detached from its old parent
        // because a view with a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_divination_list_v2, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHuoDongPresenter = new HuoDongPresenter(this);
        configContents();
        initView(view);
    }


    private void initView(View view) {
        recyclerView = (IRecyclerView) initViewById(view, R.id.iRecyclerView);
        // Any non-zero cartType adds a top padding of public_06.
        if(this.cartType != 0){
            recyclerView.setPadding(0,getResources().getDimensionPixelSize(R.dimen.public_06),0,0);
        }
        // The fragment itself is passed to the adapter along with the list, type and cartType.
        divinationListAdapter = new DivinationListAdapter(getActivity(), divinationItemEntities, type,cartType,this);
        divinationListAdapter.setIsTaroter(isTaroter);
        recyclerView.setAdapter(divinationListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void configContents() {
        if (divinationItemEntities == null) {
            // Loads the base list only once per fragment instance; later view rebuilds keep the
            // list and any items already merged into it.
            divinationItemEntities = Config.loadDivinationItems(getContext(),cartType, type, groupName);
        }
        updateDivinations(this.divinationitems);
    }


    @Override
    public void refresh() {
        System.out.println("@@@refresh-->" + divinationListAdapter);
        if (divinationListAdapter != null) {
            divinationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges only when the base list exists, no merge has run yet and the given list is non-empty.
     * Items are handled in order, so each insert index refers to the list as already changed by
     * earlier inserts.
     */
    public void updateDivinations(ArrayList<DivinationItemEntity> divinationitems) {
        if (divinationItemEntities != null) {
            System.out.println("@@@111updateDivinations-->>" + getType() + ">>" + divinationitems);
            if (isUpdated)
                return;
            if (divinationitems == null || divinationitems.size() <= 0)
                return;
            // Set before the loop, so a second call returns early even though some items may have
            // been skipped as not matching.
            isUpdated = true;
            for (int i = 0; i < divinationitems.size(); i++) {
                DivinationItemEntity entity = divinationitems.get(i);
                System.out.println("@@@222updateDivinations-->>" + entity.getDetailInfo() + ">>" + entity.getItemtype() + ">>" + entity.getType() + ">>" + getType());
                // Item types -1, 1 and 2 are inserted; every other item type updates entries that
                // share its infoId.
                if (entity.getItemtype() == -1 || entity.getItemtype() == 1 || entity.getItemtype() == 2) {//增加项目
                    if (entity.getType() == getType()) {
                        // The upper bound is inclusive because ArrayList.add at index size
                        // appends. With 5 items, index 5 goes at the end and index 6 is skipped
                        // without any error.
                        if (entity.getIndex() >= 0 && entity.getIndex() <= divinationItemEntities.size()) {
                            divinationItemEntities.add(entity.getIndex(), entity);
                            if (entity.getItemtype() == 2) {
                                // Inserted items of type 2 also record their card resource under
                                // their infoId in the shared Config.sCardResMap.
                                Config.sCardResMap.put(entity.getInfoId(), entity.getCardres());//加入缓存
                            }
                        }
                    }
                } else {//更新项目
                    if (!TextUtils.isEmpty(entity.getInfoId())) {
                        // Every base entry with a matching infoId is updated, not only the first
                        // one; entries with an empty infoId are never matched.
                        for (DivinationItemEntity divinationItemEntity : divinationItemEntities) {
                            if (!TextUtils.isEmpty(divinationItemEntity.getInfoId())) {
                                if (divinationItemEntity.getInfoId().equals(entity.getInfoId())) {
                                    divinationItemEntity.updateInfo(entity);
                                }
                            }
                        }
                    }
                }
            }

            // Redraws the list once after all changes have been applied.
            refresh();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    @Override
    public void onClick(View v) {
        if (mHuoDongPresenter != null) {
            // Without a login, only the login dialog appears and no request is sent.
            if (!UserInfoUtils.isLogined()) {
                gotoLogin();
            } else {
                mHuoDongPresenter.startRequestByCode(RequestCode.REQUEST_HUODONG_ZICHUANG);
                Intent intent = new Intent(getActivity(), MainConversationActivity.class);
                startActivity(intent);
            }
        }

    }

    private void gotoLogin(){
        // Each login button calls LoginUtils with its own code; tv_other opens the other login
        // screen instead.
        DialogFactory.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_qq:
                        LoginUtils.thirdLogin(getActivity(), 1, null);
                        break;

                    case R.id.tv_wechat:
                        LoginUtils.thirdLogin(getActivity(), 2, null);
                        break;

                    case R.id.tv_weibo:
                        LoginUtils.thirdLogin(getActivity(), 3, null);
                        break;

                    case R.id.tv_other:
                        LoginUtils.gotoOtherLogin(getActivity());

                        break;

                }

            }


        }).show();
    }

    /**
     * No base presenter is supplied; this fragment uses its own HuoDongPresenter.
     */
    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
