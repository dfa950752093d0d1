package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.presenter.BasePresenter;

public abstract class BaseFragment extends Fragment {

    private BasePresenter mPresenter;

    /**
     * Called once the view exists, so a presenter may use what onCreateView built.
     */
    abstract BasePresenter setPresenter();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = setPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.finishRequest();
        }
    }

    protected <T extends View> T initViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public void refresh() {
    }

    /**
     * The tab host hands on the intent it was started with again.
     */
    public void nofifyChanged(Intent intent) {
    }
}
