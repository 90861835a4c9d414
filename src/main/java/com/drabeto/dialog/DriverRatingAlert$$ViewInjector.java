/*
 * Binds the six views of the driver rating layout to the matching DriverRatingAlert fields by
 * resource id. inject fills the fields, and reset sets every field back to null so the target no
 * longer holds the views. In each lookup the quoted field name is used in the error message when
 * that view is absent.
 */
package com.drabeto.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

public class DriverRatingAlert$$ViewInjector<T extends DriverRatingAlert> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up and then cast to the field's type; both steps use the same id and
   * label.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_proPic, "field 'iv_proPic'");
    target.iv_proPic = finder.castView(view, R.id.iv_proPic, "field 'iv_proPic'");
    view = finder.findRequiredView(source, R.id.tv_driverName, "field 'tv_driverName'");
    target.tv_driverName = finder.castView(view, R.id.tv_driverName, "field 'tv_driverName'");
    view = finder.findRequiredView(source, R.id.rb_driverRating, "field 'rb_driverRating'");
    target.rb_driverRating = finder.castView(view, R.id.rb_driverRating, "field 'rb_driverRating'");
    view = finder.findRequiredView(source, R.id.et_memberCommante, "field 'et_memberCommante'");
    target.et_memberCommante = finder.castView(view, R.id.et_memberCommante, "field 'et_memberCommante'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
  }

  /**
   * Clears exactly the fields that inject set, in the same order.
   */
  @Override public void reset(T target) {
    target.iv_proPic = null;
    target.tv_driverName = null;
    target.rb_driverRating = null;
    target.et_memberCommante = null;
    target.btn_ok = null;
    target.btn_cancel = null;
  }
}
