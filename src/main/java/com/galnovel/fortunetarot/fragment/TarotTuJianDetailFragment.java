/*
 * Shows one tarot picture set as a two-column grid of thumbnails, a full-screen image viewer, and
 * a button that unlocks the set. The caller must pass the entity through setmTujianInfo before the
 * view is created, because onViewCreated reads it straight away. Tapping a thumbnail routes to
 * onClick, which builds an image URL and shows it in mBigImageView; long-pressing that image saves
 * it to the gallery. The unlock button leads through login and a confirm dialog to
 * REQUEST_TUJIAN_INFO. The presenter replies through finishTuJian and the ResponseHandler
 * callbacks, and those callbacks close the loading dialog.
 */
package com.galnovel.fortunetarot.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.TuJianDetailAdapter;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.TarotTuJianPresenter;
import com.galnovel.fortunetarot.view.TarotTuJianView;
import com.galnovel.fortunetarot.widget.GridSpacingItemDecoration;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageSaveCallback;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TarotTuJianDetailFragment extends BaseFragment implements TarotTuJianView, ResponseHandler, View.OnClickListener {

    private RecyclerView customRecyclerview;
    private Context context;
    private TuJianDetailAdapter mTuJianDetailAdapter;
    private BigImageView mBigImageView;
    private TarotTuJianEntity mTujianInfo;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This is static so other screens can read it. initData resets it to "" each time the view is
     * built, and finishTuJian sets it to the set's id once the set is reported as bought.
     */
    public static String buyTujianid="";
    public TarotTuJianEntity getmTujianInfo() {
        return mTujianInfo;
    }

    public void setmTujianInfo(TarotTuJianEntity mTujianInfo) {
        this.mTujianInfo = mTujianInfo;
    }

    private static TarotTuJianDetailFragment cardMeaningFragment;

    /**
     * Returns one shared instance until that instance is destroyed, so the entity from an earlier
     * setmTujianInfo call stays until it is replaced or the instance is destroyed.
     */
    public static TarotTuJianDetailFragment newInstance() {
        if (cardMeaningFragment == null) {
            cardMeaningFragment = new TarotTuJianDetailFragment();
        }
        return cardMeaningFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it still points at this instance, so destroying
        // an older instance never drops a newer one.
        if (cardMeaningFragment == this) {
            cardMeaningFragment = null;
        }
    }

    private TarotTuJianPresenter mTarotTuJianPresenter;

    private void initData() {
        // Fills the adapter with 78 blank entities; what each cell shows comes from the adapter
        // together with the mTujianInfo passed to its constructor.
        buyTujianid = "";
        List<TarotTuJianEntity> list = new ArrayList<>();
        for (int i = 0; i < 78; i++) {
            list.add(new TarotTuJianEntity());
        }

        mTuJianDetailAdapter.formatData(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tarot_tujian_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mBigImageView= (BigImageView) initViewById(view,R.id.mBigImage);

        // Results from saveImageIntoGallery arrive here, and success and failure each get their
        // own toast.
        mBigImageView.setImageSaveCallback(new ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
                // just for additional ui operation.
                PublicUtils.toastInfo(getActivity(),R.string.tarot_tujian_tip7);
            }
            @Override
            public void onFail(Throwable t) {
                // just for additional ui operation.
                t.printStackTrace();
                PublicUtils.toastInfo(getActivity(),R.string.tarot_tujian_tip8);
            }
        });

        // Tapping the enlarged image hides it again and returns to the grid; onClick below is what
        // makes it visible.
        mBigImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBigImageView.setVisibility(View.GONE);
                    }
                });

        mBigImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
                    public boolean onLongClick(View v) {


                String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // When the permission helper returns false, nothing is saved on this press.
                if(!PermissionCheckUtil.requestPermissions(getActivity(),PERMISSIONS))
                {
                    return false;
                }

                // Only the write permission is checked before saving; without it the user gets the
                // tip9 toast instead.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        mBigImageView.saveImageIntoGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PublicUtils.toastInfo(getActivity(),R.string.tarot_tujian_tip8);
                    }
                } else {
                    PublicUtils.toastInfo(getActivity(),R.string.tarot_tujian_tip9);
                }

                            // Returning false leaves the long press unconsumed, so the view's
                            // normal long-click handling still runs.
                            return false;
                        }
                    });

        customRecyclerview = (RecyclerView) initViewById(view, R.id.list_card_meaning);
        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);
        mTuJianDetailAdapter = new TuJianDetailAdapter(getActivity(),mTujianInfo,this);
        // mTujianInfo must already be set at this point; its isbuy flag sets the adapter state
        // and, further down, whether the unlock bar is shown.
        mTuJianDetailAdapter.setIsbuy(mTujianInfo.getIsbuy());

        GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes one column, all others span the full row
                return mTuJianDetailAdapter.getItemViewType(position) == 2 ? 1 : manager.getSpanCount();
            }
        });

        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(20);
        customRecyclerview.addItemDecoration(decoration);

        customRecyclerview.setLayoutManager(manager);
        customRecyclerview.setAdapter(mTuJianDetailAdapter);


        // setPresenter returns null, so the presenter is built here, with this fragment registered
        // as both its view and its response handler.
        mTarotTuJianPresenter = new TarotTuJianPresenter(this);
        mTarotTuJianPresenter.setmTarotTuJianView(this);
        mTarotTuJianPresenter.setmResponseHandler(this);

        begin_taroter_layout = initViewById(view, R.id.begin_taroter_layout);
        // "1" marks a bought set; any other value, including null, keeps the unlock bar visible.
        if("1".equals(mTujianInfo.getIsbuy()))
        {
            begin_taroter_layout.setVisibility(View.GONE);
        }
        View begin = initViewById(view, R.id.begin_taroter);

        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets the login choices instead of the unlock dialog.
                if(!UserInfoUtils.isLogined()){
                    gotologin();
                }else{
                    DialogUtils.getInstance().showInfoDialog(context,mTujianInfo.getTitle(),mTujianInfo.getContent(),mTujianInfo.getButtontip(), new View.OnClickListener() {
                        public void onClick(View v) {
                            // The loading dialog shown here is dismissed by success or by either
                            // fail callback.
                            PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
                            mTarotTuJianPresenter.setTujianid(mTujianInfo.getTujianid());
                            mTarotTuJianPresenter.startRequestByCode(RequestCode.REQUEST_TUJIAN_INFO);
                        }}).

                            show();
                }
            }
        });

        initData();
    }

    public void gotologin(){
        PublicUtils.toastInfo(getActivity(),R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each third-party button passes its own code to thirdLogin, and the other-login
                // button opens a separate flow; a click on any other view in the dialog does
                // nothing.
                if (view.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(), 1, null);
                } else if (view.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(), 2, null);
                } else if (view.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(), 3, null);
                } else if (view.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(getActivity());
                }

            }
        }).show();
    }

    @Override
    public void finishTuJianList(List<TarotTuJianEntity> tuJianEntitys) {
    }

    private View begin_taroter_layout;
    @Override
    public void finishTuJian(TarotTuJianEntity tuJianEntity) {

        // The adapter receives the new bought flag first, so the grid reflects it whichever branch
        // follows.
        mTuJianDetailAdapter.setIsbuy(tuJianEntity.getIsbuy());

        // When the set is bought, its id is stored and the server-supplied dialog is shown. That
        // dialog's button copies copycontent and toasts toasttip, each only when non-empty, and
        // then hides the unlock bar.
        if("1".equals(tuJianEntity.getIsbuy())) {
            buyTujianid=tuJianEntity.getTujianid();
            DialogUtils.getInstance().showInfoDialog(context,tuJianEntity.getTitle(),tuJianEntity.getContent(),tuJianEntity.getButtontip(), new View.OnClickListener() {
            public void onClick(View v) {
                if(!TextUtils.isEmpty(tuJianEntity.getCopycontent())){
                    PublicUtils.copyText(context,tuJianEntity.getCopycontent());
                }

                if(!TextUtils.isEmpty(tuJianEntity.getToasttip())){
                    PublicUtils.toastInfo(context,tuJianEntity.getToasttip());
                }
                begin_taroter_layout.setVisibility(View.GONE);
            }}).show();
        }else{

            // When the set is not bought, the order detail for orderid is opened. A dialog is also
            // shown whose confirm button sends REQUEST_TUJIAN_INFO again, so the state can be
            // fetched anew.
            Intent intent = new Intent(getActivity(), ExpertOrderDetailActivity.class);
            intent.putExtra("orderid", tuJianEntity.getOrderid());
            startActivity(intent);

            DialogUtils.getInstance().showInfoDialog(context,context.getResources().getString(R.string.tarot_tishi_tip), context.getResources().getString(R.string.tarot_tujian_tip6),context.getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                public void onClick(View v) {

                    PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
                    // This uses mTujianInfo's id rather than the response's, so repeat checks
                    // always target the set this fragment was opened with.
                    mTarotTuJianPresenter.setTujianid(mTujianInfo.getTujianid());
                    mTarotTuJianPresenter.startRequestByCode(RequestCode.REQUEST_TUJIAN_INFO);
                }}).show();
        }
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter exists only after onViewCreated, hence the null check; canCancel is set
        // back to true on every resume.
        if (mTarotTuJianPresenter != null) {
            mTarotTuJianPresenter.canCancel=true;
        }
    }

    @Override
    public void success(String resultinfo) {
        PublicDialogFragment.dismissDialog(getActivity());
    }

    @Override
    public void fail() {
        PublicDialogFragment.dismissDialog(getActivity());
    }

    @Override
    public void fail(String failinfo) {
        PublicDialogFragment.dismissDialog(getActivity());
    }

    @Override
    public void onClick(View v) {

        // Views wired to this listener must carry an Integer tag; a missing or non-Integer tag
        // makes this cast throw.
        int tag=(int) v.getTag();
        // For example, picprix "p/", tujianid "7", tag 3 and pictype "jpg" give "p/7/3.jpg".
        String url=mTujianInfo.getPicprix()+mTujianInfo.getTujianid()+"/"+tag+"."+mTujianInfo.getPictype();
        mBigImageView.showImage(Uri.parse(url));
        mBigImageView.setVisibility(View.VISIBLE);

    }
}
