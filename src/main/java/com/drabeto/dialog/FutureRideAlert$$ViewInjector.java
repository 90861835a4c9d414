/*
 * Binds the five text fields and the OK button of the ride details layout to FutureRideAlert
 * fields by resource id. inject fills each field, and reset sets each one back to null. Each
 * lookup is required: an absent id fails, and its message names the quoted field. The cast uses
 * the same id and label, so a view of the wrong type is also reported against that field.
 */
package com.drabeto.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

public class FutureRideAlert$$ViewInjector<T extends FutureRideAlert> implements ButterKnife.Injector<T> {
  /**
   * The views are looked up in the same order as the fields that reset clears.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_pickup, "field 'tv_pickup'");
    target.tv_pickup = finder.castView(view, R.id.tv_pickup, "field 'tv_pickup'");
    view = finder.findRequiredView(source, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    target.tv_dropeoff = finder.castView(view, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tv_distance'");
    target.tv_distance = finder.castView(view, R.id.tv_distance, "field 'tv_distance'");
    view = finder.findRequiredView(source, R.id.tv_carRate, "field 'tv_carRate'");
    target.tv_carRate = finder.castView(view, R.id.tv_carRate, "field 'tv_carRate'");
    view = finder.findRequiredView(source, R.id.tv_approxFare, "field 'tv_approxFare'");
    target.tv_approxFare = finder.castView(view, R.id.tv_approxFare, "field 'tv_approxFare'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
  }

  @Override public void reset(T target) {
    target.tv_pickup = null;
    target.tv_dropeoff = null;
    target.tv_distance = null;
    target.tv_carRate = null;
    target.tv_approxFare = null;
    target.btn_ok = null;
  }
}
