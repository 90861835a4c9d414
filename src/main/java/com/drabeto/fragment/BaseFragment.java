/*
 * Base for fragments, giving handlers for the shared menu and back header views and holding two
 * callbacks set from outside. A menu tap forwards to the DialogDismiss callback, so setCallback
 * must be called before that view can be tapped; a back tap passes to the hosting activity's back
 * handling. The ViewCliked is only stored and returned here.
 */
package com.drabeto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.drabeto.R;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.ViewCliked;

public class BaseFragment extends Fragment {
    DialogDismiss callback;
    ViewCliked cliked;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses override this method without calling super and inject their own inflated
        // view instead. Here there is no view yet, so nothing is injected.
        if (getView() != null) {
            ButterKnife.inject(this, getView());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Optional
    @OnClick(R.id.img_menu)
    public void imgMenuClicked() {
        callback.onDismiss();
    }


    @Optional
    @OnClick(R.id.btn_back)
    public void btnBackClicked() {
        getActivity().onBackPressed();
    }

    /**
     * An empty hook for subclasses; nothing in this class calls it.
     */
    public void onBackPressed() {
    }

    public ViewCliked getCliked() {
        return cliked;
    }

    public void setCliked(ViewCliked cliked) {
        this.cliked = cliked;
    }

    public DialogDismiss getCallback() {
        return callback;
    }

    public void setCallback(DialogDismiss callback) {
        this.callback = callback;
    }
}
