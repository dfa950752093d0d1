/*
 * Shows a spread-choosing screen with top bar and back control but no bottom view, hosting a
 * DivinationFragment in the shared fragment layout. When a result for request code 1 arrives with
 * RESULT_OK, the chosen DivinationItemEntity is copied into this activity's own result and the
 * activity finishes. The choice thus travels back to whoever opened this screen.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.fragment.DivinationFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class MatrixChooseActivity extends BaseActivity {


    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        needBTView(false);
        setTv_title("选择牌阵");

        DivinationFragment mDivinationFragment = new DivinationFragment();
        // The value 1 is passed as set on the fragment before it is committed.
        mDivinationFragment.setIsTaroter(1);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content, mDivinationFragment, "content");
        t.commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, or cancelled results, leave this screen open.
        if(requestCode == 1&&resultCode == RESULT_OK){
            DivinationItemEntity divinationItemEntity = data.getParcelableExtra("divinationitementity");
            Intent intent = new Intent();
            // The same extra key is used, so the caller reads the entity exactly as it arrived
            // here.
            intent.putExtra("divinationitementity",divinationItemEntity);
            setResult(RESULT_OK,intent);
            finish();
        }

    }

}
