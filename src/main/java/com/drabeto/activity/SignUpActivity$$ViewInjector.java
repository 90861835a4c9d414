/*
 * Binds SignUpActivity's views and its sign-up click handler, and later clears those bindings.
 * inject looks up each view by id in source through the Finder, casts it to the field's type and
 * stores it in the matching field of target; reset nulls the same seven fields.
 */
package com.drabeto.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class SignUpActivity$$ViewInjector<T extends com.drabeto.activity.SignUpActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every bound view must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.et_phoneNumber, "field 'et_phoneNumber'");
    target.et_phoneNumber = finder.castView(view, R.id.et_phoneNumber, "field 'et_phoneNumber'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.et_repassword, "field 'et_repassword'");
    target.et_repassword = finder.castView(view, R.id.et_repassword, "field 'et_repassword'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tv_login'");
    target.tv_login = finder.castView(view, R.id.tv_login, "field 'tv_login'");
    view = finder.findRequiredView(source, R.id.img_profile_pic, "field 'img_profile_pic'");
    target.img_profile_pic = finder.castView(view, R.id.img_profile_pic, "field 'img_profile_pic'");
    // The sign-up button is located but never stored. It is only wired so that a click calls
    // onSigupClick, with DebouncingOnClickListener suppressing rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.btn_singUp, "method 'onSigupClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSigupClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the button's click listener set in inject stays
   * attached to the view.
   */
  @Override public void reset(T target) {
    target.et_name = null;
    target.et_email = null;
    target.et_phoneNumber = null;
    target.et_password = null;
    target.et_repassword = null;
    target.tv_login = null;
    target.img_profile_pic = null;
  }
}
