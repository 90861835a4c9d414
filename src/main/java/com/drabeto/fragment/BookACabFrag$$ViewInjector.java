/*
 * Binds the header TextView of a BookACabFrag and sends taps on btn_later to its btnLaterRide
 * method, after the parent injector has done its own binding. reset clears the header field again.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class BookACabFrag$$ViewInjector<T extends com.drabeto.fragment.BookACabFrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    // findRequiredView fails with an error instead of returning null when the layout lacks
    // btn_later, and the debouncing listener drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.btn_later, "method 'btnLaterRide'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btnLaterRide();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.txt_common_header = null;
  }
}
