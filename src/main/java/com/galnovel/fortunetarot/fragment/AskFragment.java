/*
 * Shows a question screen for one of three card types, sends the typed question through
 * AskPresenter, and on success swaps the input for a spread (matrix) preview that can be switched
 * and then opened in TarotGameActivity. The begin_ask button starts bound to askAction, and
 * updateMatrix rebinds it to openRealGame, so the same button first submits the question and later
 * launches the game. asksucc and askfail are the AskView callbacks that end the request, and both
 * dismiss the progress dialog that askAction shows. mAskEntity is set only in asksucc and is the
 * shared state that switchAction, updateMatrix and openRealGame read.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.galnovel.buy.BaseConfigEntity;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.buy.JsonUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.MainConversationActivity;
import com.galnovel.fortunetarot.entity.AskEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AskPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.HuoDongPresenter;
import com.galnovel.fortunetarot.view.AskView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.CustomImageView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

public class AskFragment extends BaseFragment implements View.OnClickListener, AskView {
    public AskFragment() {
    }

    /**
     * Sets the card type when the fragment is built in code. A system re-creation goes through the
     * no-argument constructor, so onSaveInstanceState and onCreate carry the value across instead.
     */
    public AskFragment(int cardType) {
        this.cardType = cardType;
    }

    private LayoutInflater mLayoutInflater = null;
    /**
     * Passed unchanged to LoginUtils.thirdLogin from the login dialog.
     */
    public Handler handler = null;

    private View detailView = null;
    private EditText ask_edittext;
    private View begin_ask;

    private View ask_matrix;
    private CustomImageView ask_icon;
    private CustomFontTextView ask_content;

    private CustomImageView ask_matrix_image;
    private CustomFontTextView ask_matrix_switch;
    private CustomFontTextView begin_ask_text;

    /**
     * Created in setPresenter. askAction calls it directly, so it must exist before the user taps
     * begin_ask.
     */
    public AskPresenter mAskPresenter;

    /**
     * Holds the last reply that had a non-empty matrix list, and stays null until asksucc stores
     * one.
     */
    private AskEntity mAskEntity;

    BaseConfigEntity baseConfigEntity = null;

    private HuoDongPresenter mHuoDongPresenter = null;
    private int cardType = 0;//0塔罗，1灵魔，2神圣佳
    /**
     * Keeps the question text from submit time so openRealGame can pass it on after the edit box
     * is hidden.
     */
    private String wentiContent= "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ask, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type saved in onSaveInstanceState. With no bundle the constructor value
        // stays, and the getInt default keeps it if the key is absent.
        if (savedInstanceState != null) {
            cardType = savedInstanceState.getInt("cardType", cardType);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mHuoDongPresenter =new HuoDongPresenter(this);
    }

    private void initView(View view) {
        this.detailView = view;
        mLayoutInflater = LayoutInflater.from(getActivity());
        ask_edittext = initViewById(detailView, R.id.ask_edittext);
        ask_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        begin_ask = initViewById(detailView, R.id.begin_ask);
        ask_matrix = initViewById(detailView, R.id.ask_matrix);

        ask_icon = initViewById(detailView, R.id.ask_icon);
        ask_content = initViewById(detailView, R.id.ask_content);

        // Reads the cached config JSON. An empty string means none is stored, so baseConfigEntity
        // stays null and the flag check further down is skipped.
        Object object = SPUtil.get(getActivity(), "BaseConfig", "");
        String content = object.toString();
        if (!TextUtils.isEmpty(content)) {
            baseConfigEntity = JsonUtils.jsonStringToEntity(content, BaseConfigEntity.class);
        }
        ask_matrix_image = initViewById(detailView, R.id.ask_matrix_image);
        ask_matrix_switch = initViewById(detailView, R.id.ask_matrix_switch);
        begin_ask_text = initViewById(detailView, R.id.begin_ask_text);

        if (cardType==1){

            ask_icon.setImageResource(R.mipmap.ask_icon_lenormand);
            ask_content.setText(R.string.ask_tip_lenormand);


            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size first.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_card_array_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            begin_ask_text.setCompoundDrawables(drawable, null, null, null);
        }else if (cardType==2){

            ask_icon.setImageResource(R.mipmap.ask_icon_oracle);
            ask_content.setText(R.string.ask_tip_oracle);

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_divination_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            begin_ask_text.setCompoundDrawables(drawable, null, null, null);
        }else {
            // Type 0 keeps the layout's default tip, except on a special channel.
            if (PublicUtils.isSpecialChannel(getActivity())) {
                ask_content.setText(R.string.ask_tip_huawei);
            }
        }

        // Runs after the card-type branch, so a config flag of "1" overrides whichever tip was set
        // above, for every card type.
        if ( baseConfigEntity!=null){
            if ("1".equals(baseConfigEntity.getShflagv6())) {
                ask_content.setText(R.string.ask_tipv2);
            }
        }



        ask_matrix_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAction();
            }
        });

        // First binding of begin_ask. Once a spread is available, updateMatrix replaces it with
        // openRealGame.
        begin_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askAction();
            }
        });
    }

    /**
     * Static, so every AskFragment instance shares this picker position and it lasts between
     * pickers. If no matrix id matches, the previous value is kept.
     */
    public static int selectOption = -1;

    private void switchAction() {
        ArrayList<String> options1Items = new ArrayList<>();
        // Builds the picker labels in list order and finds the index of the current matrix id so
        // the picker opens on it. For example, if the current id is the third entry, selectOption
        // becomes 2.
        for (int i = 0; i < mAskEntity.getAllmatrixs().size(); i++) {
            AskEntity.MatrixItem matrixItem = mAskEntity.getAllmatrixs().get(i);
            options1Items.add(matrixItem.getName());
            if(mAskEntity.getMatrixid().equals(matrixItem.getMatrixid())){
               selectOption = i;
            }
        }

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // An entry whose id is "-1" is not a spread. It leads to login, or when logged in
                // to the HuoDong request and MainConversationActivity, and it leaves the current
                // selection unchanged.
                if ("-1".equals(mAskEntity.getAllmatrixs().get(options1).getMatrixid())) {
                    if(mHuoDongPresenter!=null){
                        if (!UserInfoUtils.isLogined()) {
                            gotoLogin();
                        } else {
                            mHuoDongPresenter.startRequestByCode(RequestCode.REQUEST_HUODONG_ZICHUANG);
                            Intent intent = new Intent(getActivity(), MainConversationActivity.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    // A normal pick stores the index and the matrix id, then updateMatrix redraws
                    // the tip, image and label.
                    selectOption = options1;
                    mAskEntity.setMatrixid(mAskEntity.getAllmatrixs().get(selectOption).getMatrixid());
                    updateMatrix();
                }

            }
        })
                .setTitleColor(getResources().getColor(R.color.taroter_tip_color))
                .setSubmitColor(getResources().getColor(R.color.taroter_tip_color))
                .setCancelColor(getResources().getColor(R.color.taroter_tip_color))

                .setTitleBgColor(getResources().getColor(R.color.ask_selector_bg))
                .setBgColor(getResources().getColor(R.color.ask_selector_bg))
                .setDividerColor(getResources().getColor(R.color.detail_line_color))
                .setTextColorCenter(getResources().getColor(R.color.taroter_tip_color))
                .setTextColorOut(getResources().getColor(R.color.gray_dark))

                .setSelectOptions(selectOption).build();

        pvNoLinkOptions.setTitleText(getResources().getString(R.string.ask_switch_title));
        pvNoLinkOptions.setPicker(options1Items);
        pvNoLinkOptions.show();

    }

    private void askAction() {

        // Blocked accounts get a toast and no request, and this check runs before the login check.
        if(UserInfoUtils.sUserInfo.isshaonian == 1){
            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
            return;
        }

        if (UserInfoUtils.isLogined()) {
            String questionTip = ask_edittext.getText().toString();
            // An empty question is refused with a toast, so only non-empty text reaches the
            // presenter.
            if (questionTip != null && questionTip.length() > 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the edit box holds focus. Focus is then cleared
                // so the keyboard does not reopen.
                if (ask_edittext.hasFocus()) {
                    imm.hideSoftInputFromWindow(ask_edittext.getWindowToken(), 0);
                }
                ask_edittext.clearFocus();

                wentiContent = questionTip;
                // Card type and question must be set on the presenter before startRequestByCode,
                // which is answered by asksucc or askfail.
                mAskPresenter.setCardType(cardType);
                mAskPresenter.setQuestion(questionTip);
                // This progress dialog stays up until asksucc or askfail dismisses it.
                PublicDialogFragment.showDialog(getActivity(), R.string.ask_matrixing_tip);
                mAskPresenter.startRequestByCode(RequestCode.REQUEST_ASK);

            } else {
                PublicUtils.toastInfo(getActivity(), R.string.tarotct_edittext_shorttip);
            }
        } else {
            gotoLogin();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cardType", cardType);
    }

    @Override
    protected <T extends View> T initViewById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Shows a toast and the login dialog. The three third-party buttons call thirdLogin with codes
     * 1, 2 and 3, and the fourth button opens the other login screen.
     */
    private void gotoLogin() {
        PublicUtils.toastInfo(getActivity(), R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(), 1, handler);
                } else if (v.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(), 2, handler);
                } else if (v.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(), 3, handler);
                } else if (v.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(getActivity());
                }
            }
        }).show();
    }

    @Override
    BasePresenter setPresenter() {
        // Also stores the presenter in mAskPresenter for askAction and gives it the app channel.
        mAskPresenter = new AskPresenter(this);
        mAskPresenter.setChannel(PublicUtils.getChannel(getActivity()));
        return mAskPresenter;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void asksucc(AskEntity mAskEntity1) {
        PublicDialogFragment.dismissDialog(getActivity());

        // A reply with no matrices leaves the input screen unchanged, so the user can only retry.
        // Otherwise the entity is kept and the view switches from the edit box to the spread
        // preview.
        if (!mAskEntity1.getAllmatrixs().isEmpty()) {
            this.mAskEntity = mAskEntity1;
            ask_edittext.setVisibility(View.GONE);
            ask_matrix.setVisibility(View.VISIBLE);
            this.updateMatrix();
        }
    }

    public void updateMatrix() {
        ask_content.setText(mAskEntity.getCurrentMatrixTip());

        String imgPath = "cardarrayinfo/" + "cardimgs_with_num/" + mAskEntity.getMatrixid() + ".png";

        String asset_url = "file:///android_asset/" + imgPath;

        if (!PublicUtils.isAssetFileExists(getActivity(), imgPath)) {
            asset_url = PublicUtils.getWebMatrixImgIcon(mAskEntity.getMatrixid());
        }
        Glide.with(getActivity()).load(asset_url).into(ask_matrix_image);

        ask_matrix_switch.setText(String.format(getResources().getString(R.string.ask_switch_tip), mAskEntity.getCurrentMatrixName()));
        begin_ask_text.setText(R.string.ask_begincard_tip);
        // The special-channel text replaces the default text set just before it.
        if (PublicUtils.isSpecialChannel(getActivity())) {
            begin_ask_text.setText(R.string.ask_begincard_tip_huawei);
        }

        // Rebinds begin_ask so the next tap launches the game instead of asking again. Each call
        // replaces the listener with an equivalent one.
        begin_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRealGame();
            }
        });
    }

    private void openRealGame() {
        // Passes the chosen matrix id, the stored question and the card type, with fixed "1"
        // values for the other two keys.
        Intent intent = new Intent(getActivity(), TarotGameActivity.class);
        intent.putExtra("zhanbutypekey", "1");
        intent.putExtra("matrixid", mAskEntity.getMatrixid());
        intent.putExtra("question", this.wentiContent);
        intent.putExtra("gamecardtype", this.cardType);
        intent.putExtra("is_78mode_key", "1");

        startActivity(intent);

    }

    @Override
    public void askfail(int errorflag, String errormsg) {
        PublicDialogFragment.dismissDialog(getActivity());
        // An errorflag of -1 opens the purchase flow tagged with "ask". A non-empty error message
        // is toasted in every case, including that one.
        if (errorflag == -1) {
            PublicUtils.sBuyChannel = "ask";
            BuyUtils.gotoBuy(getActivity());
        }
        if (!TextUtils.isEmpty(errormsg)) {
            PublicUtils.toastInfo(getActivity(), errormsg);
        }
    }
}
