/*
 * Binds the five views the driver-waiting screen uses onto the fragment's fields, after the base
 * class binds its own: the progress bar, the message text, the go-home button, the header text and
 * the menu icon. findRequiredView fails the bind if any of these ids is absent from the layout,
 * and reset sets all five back to null.
 */
package com.drabeto.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

public class MemberWaitingForDriverFragment$$ViewInjector<T extends MemberWaitingForDriverFragment> extends BaseFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.prgBarMember, "field 'prgBarMember'");
    // castView converts each found view to the field's declared type, such as CustomTextView for
    // txtMessage. A layout element of another type therefore fails at bind time rather than on
    // first use.
    target.prgBarMember = finder.castView(view, R.id.prgBarMember, "field 'prgBarMember'");
    view = finder.findRequiredView(source, R.id.txtMessage, "field 'txtMessage'");
    target.txtMessage = finder.castView(view, R.id.txtMessage, "field 'txtMessage'");
    view = finder.findRequiredView(source, R.id.btn_go_home, "field 'btn_go_home'");
    target.btn_go_home = finder.castView(view, R.id.btn_go_home, "field 'btn_go_home'");
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.img_menu, "field 'img_menu'");
    target.img_menu = finder.castView(view, R.id.img_menu, "field 'img_menu'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.prgBarMember = null;
    target.txtMessage = null;
    target.btn_go_home = null;
    target.txt_common_header = null;
    target.img_menu = null;
  }
}
