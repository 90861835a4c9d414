/*
 * Binds the header text view and the past-ride list view of a PastRideFrag after the base injector
 * binds its own views, and clears both fields after the base reset.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabeto.R;

public class PastRideFrag$$ViewInjector<T extends PastRideFrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.lv_pastRide, "field 'lv_pastRide'");
    target.lv_pastRide = finder.castView(view, R.id.lv_pastRide, "field 'lv_pastRide'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.txt_common_header = null;
    target.lv_pastRide = null;
  }
}
