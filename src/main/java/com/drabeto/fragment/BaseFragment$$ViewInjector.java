/*
 * Wires the header clicks that BaseFragment handles: a view with id img_menu calls imgMenuClicked
 * and one with id btn_back calls btnBackClicked. Both lookups are optional, so a layout without
 * either id simply gets no listener for it. reset has nothing to clear because no fields are bound
 * here.
 */
package com.drabeto.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class BaseFragment$$ViewInjector<T extends com.drabeto.fragment.BaseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.img_menu, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.imgMenuClicked();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.btn_back, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.btnBackClicked();
          }
        });
    }
  }

  @Override public void reset(T target) {
  }
}
