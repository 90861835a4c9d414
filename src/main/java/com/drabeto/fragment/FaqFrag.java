/*
 * Builds the FAQ screen from the faq_frag layout and puts the faq string in its shared header; it
 * keeps no state between calls.
 */
package com.drabeto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabeto.R;

/**
 * FAQ screen: the header and the questions and answers from strings.
 */
public class FaqFrag extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the fragment manager places the
        // returned view in the container itself.
        View view = inflater.inflate(R.layout.faq_frag, null);
        ButterKnife.inject(this, view);
        ((TextView) view.findViewById(R.id.txt_common_header)).setText(getString(R.string.faq));
        return view;
    }
}
