/*
 * Binds the five login-screen views into a LoginActivity's fields, and clears them again. inject
 * looks up each view by id through the finder, which fails when a required view is missing, and
 * casts it to the field's declared type. reset sets every field to null so the views are no longer
 * held.
 */
package com.drabeto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabeto.R;

public class LoginActivity$$ViewInjector<T extends com.drabeto.activity.LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "field 'tv_forgot_password'");
    target.tv_forgot_password = finder.castView(view, R.id.tv_forgot_password, "field 'tv_forgot_password'");
    view = finder.findRequiredView(source, R.id.btn_new_user, "field 'btn_new_user'");
    // btn_new_user is declared as a plain View, so the found view is stored without a cast.
    target.btn_new_user = view;
  }

  @Override public void reset(T target) {
    target.et_email = null;
    target.et_password = null;
    target.btn_login = null;
    target.tv_forgot_password = null;
    target.btn_new_user = null;
  }
}
