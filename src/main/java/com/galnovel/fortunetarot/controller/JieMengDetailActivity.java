/*
 * Shows the detail screen for one JMEntity. It reads the entity from the launching intent under
 * "jmentity", builds the title from its name, and hosts a JMDetailFragment in R.id.content of the
 * shared fragment layout. All setup happens in initSelf, and no presenter is used.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.JMEntity;
import com.galnovel.fortunetarot.fragment.JMDetailFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class JieMengDetailActivity extends BaseActivity {
    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        Intent intent=getIntent();
        // The launcher must supply a JMEntity under this key; if it is absent the cast yields null
        // and getName below throws.
        JMEntity jmEntity= (JMEntity) intent.getSerializableExtra("jmentity");
        setTv_title(String.format(getResources().getString(R.string.jm_search_title),jmEntity.getName()));

        // The same entity is passed to the fragment through its arguments Bundle under the same
        // key, so the fragment can read it back by that name.
        Bundle bundle=new Bundle();
        bundle.putSerializable("jmentity",jmEntity);
        JMDetailFragment jmDetailFragment=new JMDetailFragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        jmDetailFragment.setArguments(bundle);
        // Replacing instead of adding leaves only this fragment in the container, findable later
        // by the tag "content".
        fragmentTransaction.replace(R.id.content,jmDetailFragment,"content");
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
