/*
 * Fills the entry screen from the JMEntity in the arguments: a name, HTML content, an optional
 * extra HTML block and an optional button. The extra block and the button are made visible only
 * when their field is non-empty. A tap on the button passes the entry's classname, islogin,
 * isclose and args to Util.openactivity.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.JMEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

/**
 * One dream-dictionary entry (argument "jmentity"). An entry that names a screen offers a button
 * that opens it.
 */
public class JMDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jmdetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Neither the arguments nor the "jmentity" value is checked for null, so the fragment must
        // be created with that argument set.
        final JMEntity jmEntity = (JMEntity) getArguments().getSerializable("jmentity");
        CustomFontTextView name = initViewById(view, R.id.name);
        CustomFontTextView content = initViewById(view, R.id.content);
        name.setText(jmEntity.getName());
        // contenttip is shown when content is null or empty. Both go through Html.fromHtml, so any
        // markup in them is formatted.
        content.setText(Html.fromHtml(TextUtils.isEmpty(jmEntity.getContent()) ? jmEntity.getContenttip() : jmEntity.getContent()));
        if (!TextUtils.isEmpty(jmEntity.getContentinfo())) {
            CustomFontTextView contentinfo = initViewById(view, R.id.contentinfo);
            contentinfo.setVisibility(View.VISIBLE);
            contentinfo.setText(Html.fromHtml(jmEntity.getContentinfo()));
        }
        if (!TextUtils.isEmpty(jmEntity.getClassname())) {
            View begin_ask = initViewById(view, R.id.begin_ask);
            begin_ask.setVisibility(View.VISIBLE);
            // Without expertcontent, the button keeps the text it has in the layout.
            if (!TextUtils.isEmpty(jmEntity.getExpertcontent())) {
                ((CustomFontTextView) initViewById(view, R.id.begin_ask_text)).setText(jmEntity.getExpertcontent());
            }
            // jmEntity is final so the listener can capture it, and getActivity is read at the
            // moment of the tap.
            begin_ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openactivity(getActivity(), jmEntity.getClassname(), jmEntity.getIslogin(), jmEntity.getIsclose(), jmEntity.getArgs());
                }
            });
        }
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
