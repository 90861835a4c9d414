/*
 * Binds the edit-profile fragment's views from its inflated layout and later unbinds them. The
 * parent class's binding runs first, so the shared base views are set before this class's own.
 * Each required view is looked up by id, cast to the field's type and stored on the target; a
 * missing id makes the lookup fail with the quoted field description. The update button is also
 * wired to the fragment's submit handler, and reset clears every field bound here.
 */
package com.drabeto.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class EditProfileFrag$$ViewInjector<T extends EditProfileFrag> extends BaseFragment$$ViewInjector<T> {
  /**
   * Called with the fragment as target and its root view as source; the finder searches that view
   * tree, so it can only run after the layout is inflated.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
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
    view = finder.findRequiredView(source, R.id.img_profile_pic, "field 'img_profile_pic'");
    target.img_profile_pic = finder.castView(view, R.id.img_profile_pic, "field 'img_profile_pic'");
    // One lookup serves both the btn_singUp field and the click handler, so the button's field
    // name and the handler stay tied to the same view id.
    view = finder.findRequiredView(source, R.id.btn_update, "field 'btn_singUp' and method 'onSigupClick'");
    target.btn_singUp = finder.castView(view, R.id.btn_update, "field 'btn_singUp'");
    // The debouncing listener drops further taps until it re-enables itself, so a quick double
    // press does not send two update requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSigupClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
  }

  /**
   * Runs the parent's reset first, then drops every view reference set in inject, so the fragment
   * holds no views once its layout is gone.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.et_name = null;
    target.et_email = null;
    target.et_phoneNumber = null;
    target.et_password = null;
    target.et_repassword = null;
    target.img_profile_pic = null;
    target.btn_singUp = null;
    target.txt_common_header = null;
    target.btn_back = null;
  }
}
