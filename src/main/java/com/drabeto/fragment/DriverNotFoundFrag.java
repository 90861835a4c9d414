/*
 * Shows a driver-not-found screen and, 5000 ms after its view is built, calls
 * getCliked().onViewCliked(3); onDestroyView removes that pending callback.
 */
package com.drabeto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;

public class DriverNotFoundFrag extends BaseFragment
{

	@InjectView(R.id.autoResizeTextViewMessage)
	TextView autoResizeTextViewMessage;
	/**
	 * Replaced each time the view is created, so onDestroyView cancels only what the latest view
	 * posted.
	 */
	Handler handler;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.driver_not_found_screen, null);
		ButterKnife.inject(this, v);
		// The Handler binds to the looper of the calling thread, here the UI thread, so the
		// callback runs there.
		handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{

				getCliked().onViewCliked(3);

			}
		}, 5000);

		return v;

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Leaving the screen within the 5000 ms drops the pending hand-back. Showing the screen
		// again posts a new one.
		handler.removeCallbacksAndMessages(null);
	}

}
