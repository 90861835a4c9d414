/*
 * Fills RideLaterAlert's date and time text views and buttons and routes four button clicks to its
 * methods. inject finds each required view in source, stores four of them in fields, and attaches
 * a listener per button that calls btnDatePicker, timePicker, onOkClicked or onCancelClicked; the
 * OK and cancel buttons get a listener but no field. reset nulls the four fields only.
 */
package com.drabeto.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class RideLaterAlert$$ViewInjector<T extends com.drabeto.dialog.RideLaterAlert> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.btn_date, "field 'btn_date' and method 'btnDatePicker'");
    target.btn_date = finder.castView(view, R.id.btn_date, "field 'btn_date'");
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // moved on, so a quick double tap opens one picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.btnDatePicker();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_time, "field 'btn_time' and method 'timePicker'");
    target.btn_time = finder.castView(view, R.id.btn_time, "field 'btn_time'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.timePicker();
        }
      });
    // OK and cancel have only a click method, so a missing view fails with text naming that
    // method.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onOkClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onCancelClicked();
        }
      });
  }

  /**
   * Click listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.tv_date = null;
    target.tv_time = null;
    target.btn_date = null;
    target.btn_time = null;
  }
}
