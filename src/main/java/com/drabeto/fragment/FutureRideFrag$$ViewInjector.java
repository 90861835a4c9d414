/*
 * Binds the upcoming-rides screen's header text view and ride list view onto the fragment after
 * the base class binds its own. reset nulls both of them after the base class resets its fields.
 */
package com.drabeto.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

public class FutureRideFrag$$ViewInjector<T extends FutureRideFrag> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    // The lv_futureRide field is bound from the layout id lv_future_ride_member, because the two
    // names differ.
    view = finder.findRequiredView(source, R.id.lv_future_ride_member, "field 'lv_futureRide'");
    target.lv_futureRide = finder.castView(view, R.id.lv_future_ride_member, "field 'lv_futureRide'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.txt_common_header = null;
    target.lv_futureRide = null;
  }
}
