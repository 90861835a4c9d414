/*
 * Binds the add-card fragment's views into its fields after the base class has wired its optional
 * menu and back clicks, and hooks the add button to btnAddCardClicked. All five lookups are
 * required, so a layout lacking any of these ids makes inject fail, and the quoted description
 * names the missing field. reset clears the same five fields after the base reset has run.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class AddCardfrag$$ViewInjector<T extends com.drabeto.fragment.AddCardfrag> extends com.drabeto.fragment.BaseFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the shared header clicks are bound before this fragment's own views.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_cardNumber, "field 'et_cardNumber'");
    target.et_cardNumber = finder.castView(view, R.id.et_cardNumber, "field 'et_cardNumber'");
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.et_expDate, "field 'et_expDate'");
    target.et_expDate = finder.castView(view, R.id.et_expDate, "field 'et_expDate'");
    view = finder.findRequiredView(source, R.id.et_cvv, "field 'et_cvv'");
    target.et_cvv = finder.castView(view, R.id.et_cvv, "field 'et_cvv'");
    view = finder.findRequiredView(source, R.id.btn_addCard, "field 'btn_addCard' and method 'btnAddCardClicked'");
    target.btn_addCard = finder.castView(view, R.id.btn_addCard, "field 'btn_addCard'");
    // The view just cast into btn_addCard also gets the click listener, so the field and the click
    // handler refer to the same button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnAddCardClicked();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.et_cardNumber = null;
    target.txt_common_header = null;
    target.et_expDate = null;
    target.et_cvv = null;
    target.btn_addCard = null;
  }
}
