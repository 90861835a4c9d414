/*
 * Binds the thirteen views that FareCalculatorFrag declares, looking each one up in an inflated
 * layout by its resource id after the parent injector has bound the base-class views. reset later
 * clears the same fields in the same order. Each lookup is required, so a layout missing any id,
 * or holding a view of another type, fails while binding instead of leaving a field null.
 */
package com.drabeto.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.drabeto.R;

/**
 * The type bound lets one injector serve FareCalculatorFrag and its subclasses, and it chains to
 * BaseFragment's injector for inherited fields.
 */
public class FareCalculatorFrag$$ViewInjector<T extends com.drabeto.fragment.FareCalculatorFrag> extends com.drabeto.fragment.BaseFragment$$ViewInjector<T> {
  /**
   * source is the root view inflated by the fragment. Each description string names the field, so
   * a failed lookup or cast reports which field broke.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the inherited fields, such as those BaseFragment declares, are bound before
    // this class's own fields.
    super.inject(finder, target, source);

    // One local is reused for every lookup; each value only lives until its cast result is stored
    // in the target.
    View view;
    view = finder.findRequiredView(source, R.id.sp_carList, "field 'sp_carList'");
    target.sp_carList = finder.castView(view, R.id.sp_carList, "field 'sp_carList'");
    view = finder.findRequiredView(source, R.id.tv_pickup, "field 'tv_pickup'");
    target.tv_pickup = finder.castView(view, R.id.tv_pickup, "field 'tv_pickup'");
    view = finder.findRequiredView(source, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    target.tv_dropeoff = finder.castView(view, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tv_distance'");
    target.tv_distance = finder.castView(view, R.id.tv_distance, "field 'tv_distance'");
    view = finder.findRequiredView(source, R.id.btn_letsRide, "field 'btn_letsRide'");
    target.btn_letsRide = finder.castView(view, R.id.btn_letsRide, "field 'btn_letsRide'");
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.txtApproxDistanceStatic, "field 'txtApproxDistanceStatic'");
    target.txtApproxDistanceStatic = finder.castView(view, R.id.txtApproxDistanceStatic, "field 'txtApproxDistanceStatic'");
    view = finder.findRequiredView(source, R.id.txtdropOffStatic, "field 'txtdropOffStatic'");
    target.txtdropOffStatic = finder.castView(view, R.id.txtdropOffStatic, "field 'txtdropOffStatic'");
    view = finder.findRequiredView(source, R.id.txtPerKm, "field 'txtPerKm'");
    target.txtPerKm = finder.castView(view, R.id.txtPerKm, "field 'txtPerKm'");
    view = finder.findRequiredView(source, R.id.tv_perMin, "field 'tv_perMin'");
    target.tv_perMin = finder.castView(view, R.id.tv_perMin, "field 'tv_perMin'");
    view = finder.findRequiredView(source, R.id.tv_base_fare, "field 'tv_base_fare'");
    target.tv_base_fare = finder.castView(view, R.id.tv_base_fare, "field 'tv_base_fare'");
    view = finder.findRequiredView(source, R.id.tv_minimum_charge, "field 'tv_minimum_charge'");
    target.tv_minimum_charge = finder.castView(view, R.id.tv_minimum_charge, "field 'tv_minimum_charge'");
  }

  /**
   * Nulls every field that inject set, so the fragment stops referencing the old view tree once
   * its views are released.
   */
  @Override public void reset(T target) {
    // Lets the base injector clear its own fields as well.
    super.reset(target);

    target.sp_carList = null;
    target.tv_pickup = null;
    target.tv_dropeoff = null;
    target.tv_distance = null;
    target.btn_letsRide = null;
    target.txt_common_header = null;
    target.btn_back = null;
    target.txtApproxDistanceStatic = null;
    target.txtdropOffStatic = null;
    target.txtPerKm = null;
    target.tv_perMin = null;
    target.tv_base_fare = null;
    target.tv_minimum_charge = null;
  }
}
