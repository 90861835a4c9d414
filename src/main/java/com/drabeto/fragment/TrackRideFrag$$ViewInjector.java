/*
 * Binds TrackRideFrag's views after the base injector has bound its own: the header text view is
 * stored in the fragment and the cancel-ride button calls cancelOrder. reset clears the header
 * field again.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class TrackRideFrag$$ViewInjector<T extends TrackRideFrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.btn_cancel_ride, "method 'cancelOrder'");
    // The debouncing listener ignores quick repeat taps, so one tap opens one cancel dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancelOrder();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.txt_common_header = null;
  }
}
