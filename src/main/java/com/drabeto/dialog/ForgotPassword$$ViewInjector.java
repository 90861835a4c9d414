/*
 * Binds the email field and the OK and cancel buttons of the forgot-password layout to
 * ForgotPassword by resource id. reset drops those three references.
 */
package com.drabeto.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

public class ForgotPassword$$ViewInjector<T extends ForgotPassword> implements ButterKnife.Injector<T> {
  /**
   * Each view is required: if an id is absent, the lookup fails with the quoted field name in its
   * message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
  }

  @Override public void reset(T target) {
    target.et_email = null;
    target.btn_ok = null;
    target.btn_cancel = null;
  }
}
