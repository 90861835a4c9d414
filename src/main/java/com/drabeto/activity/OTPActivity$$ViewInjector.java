/*
 * Binds the OTP screen's four digit fields and its next and cancel buttons onto an OTPActivity,
 * and clears those references again. inject looks up each view by id through the finder, which
 * fails if one is absent, casts it into the matching target field, and routes clicks on the next
 * button to onBtnNextClick. reset nulls the same six fields so the target stops holding the views.
 */
package com.drabeto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class OTPActivity$$ViewInjector<T extends com.drabeto.activity.OTPActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_first_digit, "field 'edt_first_digit'");
    target.edt_first_digit = finder.castView(view, R.id.edt_first_digit, "field 'edt_first_digit'");
    view = finder.findRequiredView(source, R.id.edt_second_digit, "field 'edt_second_digit'");
    target.edt_second_digit = finder.castView(view, R.id.edt_second_digit, "field 'edt_second_digit'");
    view = finder.findRequiredView(source, R.id.edt_third_digit, "field 'edt_third_digit'");
    target.edt_third_digit = finder.castView(view, R.id.edt_third_digit, "field 'edt_third_digit'");
    view = finder.findRequiredView(source, R.id.edt_forth_digit, "field 'edt_forth_digit'");
    target.edt_forth_digit = finder.castView(view, R.id.edt_forth_digit, "field 'edt_forth_digit'");
    // The description names both the field and the click method, so a missing-view error points at
    // both uses of this id.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onBtnNextClick'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    // The debouncing listener folds taps that arrive together into a single onBtnNextClick call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnNextClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
  }

  /**
   * Clears exactly the six fields that inject assigns.
   */
  @Override public void reset(T target) {
    target.edt_first_digit = null;
    target.edt_second_digit = null;
    target.edt_third_digit = null;
    target.edt_forth_digit = null;
    target.btn_next = null;
    target.btn_cancel = null;
  }
}
