/*
 * Binds the receipt screen's views to the fields of a ReceiptFrag instance and attaches click
 * handlers for the confirm and cash-payment buttons. inject looks up each view by id in the source
 * layout, casts it and stores it on the target, with the superclass bindings applied first. reset
 * runs the superclass reset and then nulls the same twelve fields. The clear-up in reset must stay
 * in step with the fields bound in inject. Each description string appears in ButterKnife's error
 * message when a required view is absent or has the wrong type.
 */
package com.drabeto.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drabeto.R;

public class ReceiptFrag$$ViewInjector<T extends com.drabeto.fragment.ReceiptFrag> extends com.drabeto.fragment.BaseFragment$$ViewInjector<T> {
  /**
   * Calls super.inject first so the BaseFragment bindings are in place before the receipt-specific
   * views are looked up on the same target.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_pickup, "field 'tv_pickup'");
    target.tv_pickup = finder.castView(view, R.id.tv_pickup, "field 'tv_pickup'");
    view = finder.findRequiredView(source, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    target.tv_dropeoff = finder.castView(view, R.id.tv_dropeoff, "field 'tv_dropeoff'");
    // The layout id tv_distance is stored in the field tv_distancen; the message string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tv_distancen'");
    target.tv_distancen = finder.castView(view, R.id.tv_distance, "field 'tv_distancen'");
    view = finder.findRequiredView(source, R.id.tv_total_cost, "field 'tv_total_cost'");
    target.tv_total_cost = finder.castView(view, R.id.tv_total_cost, "field 'tv_total_cost'");
    // The same confirm view is both stored in btn_confirm and given a click listener, so its
    // message names both the field and the handler method.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onBuyPressed'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    // The listener reads the final target captured here, so a click calls onBuyPressed on the
    // fragment that was injected. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBuyPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_common_header, "field 'txt_common_header'");
    target.txt_common_header = finder.castView(view, R.id.txt_common_header, "field 'txt_common_header'");
    view = finder.findRequiredView(source, R.id.tv_carBaseFare, "field 'tv_carBaseFare'");
    target.tv_carBaseFare = finder.castView(view, R.id.tv_carBaseFare, "field 'tv_carBaseFare'");
    view = finder.findRequiredView(source, R.id.tv_pickupTime, "field 'tv_pickupTime'");
    target.tv_pickupTime = finder.castView(view, R.id.tv_pickupTime, "field 'tv_pickupTime'");
    view = finder.findRequiredView(source, R.id.tv_dropOffTime, "field 'tv_dropOffTime'");
    target.tv_dropOffTime = finder.castView(view, R.id.tv_dropOffTime, "field 'tv_dropOffTime'");
    view = finder.findRequiredView(source, R.id.tv_journeyTime, "field 'tv_journeyTime'");
    target.tv_journeyTime = finder.castView(view, R.id.tv_journeyTime, "field 'tv_journeyTime'");
    view = finder.findRequiredView(source, R.id.tv_triptimeFare, "field 'tv_triptimeFare'");
    target.tv_triptimeFare = finder.castView(view, R.id.tv_triptimeFare, "field 'tv_triptimeFare'");
    view = finder.findRequiredView(source, R.id.tv_distanceFare, "field 'tv_distanceFare'");
    target.tv_distanceFare = finder.castView(view, R.id.tv_distanceFare, "field 'tv_distanceFare'");
    // The cash button has no field, only a listener, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_payCash, "method 'onPayCash'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPayCash();
        }
      });
  }

  /**
   * Nulls the twelve fields set in inject after the superclass reset. Click listeners stay
   * attached to the views themselves.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.tv_pickup = null;
    target.tv_dropeoff = null;
    target.tv_distancen = null;
    target.tv_total_cost = null;
    target.btn_confirm = null;
    target.txt_common_header = null;
    target.tv_carBaseFare = null;
    target.tv_pickupTime = null;
    target.tv_dropOffTime = null;
    target.tv_journeyTime = null;
    target.tv_triptimeFare = null;
    target.tv_distanceFare = null;
  }
}
