/*
 * Binds DriverNotFoundFrag's message TextView after the parent injector's bindings, and reset sets
 * it back to null.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabeto.R;

public class DriverNotFoundFrag$$ViewInjector<T extends com.drabeto.fragment.DriverNotFoundFrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A missing view stops injection with an error instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.autoResizeTextViewMessage, "field 'autoResizeTextViewMessage'");
    target.autoResizeTextViewMessage = finder.castView(view, R.id.autoResizeTextViewMessage, "field 'autoResizeTextViewMessage'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.autoResizeTextViewMessage = null;
  }
}
