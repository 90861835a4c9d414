/*
 * Binds the settings fragment's views after inflation. It runs the base class binding first, then
 * looks up the header text and card button as required views and casts them into the fragment's
 * fields. It then routes card and logout button clicks to the fragment's handlers through
 * debouncing listeners. reset clears the two fields again.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class Settingsfrag$$ViewInjector<T extends com.drabeto.fragment.Settingsfrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.btn_addCard, "field 'btnAddCard' and method 'onAddCardClicked'");
    target.btnAddCard = finder.castView(view, R.id.btn_addCard, "field 'btnAddCard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAddCardClicked();
        }
      });
    // The logout button only gets a listener and no field holds it, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'btnLogoutClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnLogoutClicked();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.txt_common_header = null;
    target.btnAddCard = null;
  }
}
