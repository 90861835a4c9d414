/*
 * Shows the settings screen, with logout and removal of the saved card. onCreateView inflates and
 * binds the layout, sets the title and reads the stored_user login JSON to decide whether the card
 * button shows. Logout is refused while the ISINRIDE preference is non-empty; otherwise a logout
 * request runs, and on success the user_login preference is cleared and the app restarts at
 * LoginActivity. The card button first fetches card details and then asks for confirmation in a
 * two-button dialog. A confirmed delete request blanks the card fields in stored_user and hides
 * the button.
 */
package com.drabeto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.activity.LoginActivity;
import com.drabeto.asynctask.DeleteCreditcardAsyncTask;
import com.drabeto.asynctask.GetCreditcardDetailsAsyncTask;
import com.drabeto.asynctask.LogoutAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.DeleteCreditcardHader;
import com.drabeto.pojo.GetCreditcardDetailsHader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.LogoutHader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.google.gson.Gson;

public class Settingsfrag  extends BaseFragment
{
	

	@InjectView(R.id.txt_common_header)
	TextView txt_common_header;
	
@InjectView(R.id.btn_addCard)
	Button btnAddCard;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.settings_frag,null);
		// Must run before any use of the bound fields; until then txt_common_header and btnAddCard
		// are null.
		ButterKnife.inject(this,view);
		txt_common_header.setText("SETTINGS");
		Gson gson=new Gson();
	LoginData loginData=	gson.fromJson(DataToPref.getSharedPreferanceData(getActivity(), "stored_user"), LoginData.class);
	// Hide the card button when no card token is stored
	if(loginData.getTokenID().equalsIgnoreCase(""))
	{
		// INVISIBLE keeps the button's space in the layout, unlike the GONE used after a delete.
		btnAddCard.setVisibility(View.INVISIBLE);
	}
		return view;
	}
	
	@OnClick(R.id.btn_logout)
	public void  btnLogoutClicked()
	{
		//If the user is doing a ride, show a warning
		String isRideGoin=DataToPref.getSharedPreferanceData(getActivity(), Constant.ISINRIDE);
		// Any stored non-empty value, whatever its content, counts as an ongoing ride.
		if(isRideGoin.equals(""))
		{
		
			
			// The callback runs once the request finishes: a null result is shown as a bad server
			// response, and a success flag other than "1" shows the server's message.
			new LogoutAsyncTask(new User(), new AsyncComplete<LogoutHader>() {
				
				@Override
				public void onTaskComplete(LogoutHader result) {
					if (result != null) {
						if(result.getSucess().equalsIgnoreCase("1"))
						{
							// Only the user_login preference is blanked here; stored_user is left
							// in place.
							DataToPref.setSharedPreferanceData(getActivity(), "user_login", "");
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							// CLEAR_TASK together with NEW_TASK drops every activity in the
							// current task, so Back cannot return to this screen after logout.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							getActivity().finish();	
						}
						else
						{
							GenralStaticAlerDialog.createDialog(getActivity(),
									getString(R.string.app_name),
									result.getMsg(), null);
						}
					}
					else
					{
						GenralStaticAlerDialog.createDialog(getActivity(),
								getString(R.string.app_name),
								getString(R.string.bad_server_response), null);
					}
				}
			}, getActivity()).execute();
		}
		else
		{
			GenralStaticAlerDialog.createDialog(getActivity(),getString(R.string.app_name),getString(R.string.logout_during_ride),null);
		}
	}
	
	
	@OnClick(R.id.btn_addCard)
	public  void  onAddCardClicked()
	{
		
		// Card details are fetched first so the confirmation can show the masked number of the
		// card on file; nothing is deleted until OK is pressed.
		new GetCreditcardDetailsAsyncTask(new User(), new AsyncComplete<GetCreditcardDetailsHader>() {
			
			@Override
			public void onTaskComplete(GetCreditcardDetailsHader result) {
				if (result != null) {
					if(result.getSucess().equalsIgnoreCase("1"))
					{
						
						// Declared final so the OK and Cancel listeners below can dismiss it.
						final	Dialog dialogCancelAlert = new Dialog(getActivity());
						LayoutInflater inflater =getActivity().getLayoutInflater();
						View layout = inflater.inflate(R.layout.custom_alert_dialog_with_two_button,null);
		
						
						dialogCancelAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
						TextView  tv_tiatle=	(TextView)	layout.findViewById(R.id.tv_tiattle);
						tv_tiatle.setText(getString(R.string.app_name));
						TextView  tv_dec=	(TextView)	layout.findViewById(R.id.tv_description);
						tv_dec.setText("Are you sure you want to delete this card?"+"\n"+"you have "+ result.getCarddetails().getMaskedNumber()+" "+"card on file.");
						Button btn_ok=(Button)	layout.findViewById(R.id.btn_ok);
						 btn_ok.setOnClickListener(new View.OnClickListener() {
		
							 
								@Override
								public void onClick(View view) 
								{
									// This callback's result parameter shadows the card-details
									// result of the outer callback.
									new DeleteCreditcardAsyncTask(new User(), new AsyncComplete<DeleteCreditcardHader>() {
										
										@Override
										public void onTaskComplete(DeleteCreditcardHader result) {
											if (result != null) 
											{
												if(result.getSucess().equalsIgnoreCase("1"))
												{
													// Clear the stored card data from the saved login
													Gson gson=new Gson();
													// Rereads stored_user instead of reusing the copy
													// from onCreateView, blanks the BrainTree id and
													// token, and writes the JSON back. A later
													// onCreateView then finds an empty token and hides
													// the button.
													LoginData loginData=gson.fromJson(DataToPref.getSharedPreferanceData(getActivity(), "stored_user"),LoginData.class);
													loginData.setBrainTreeId("");
													loginData.setTokenID("");
													DataToPref.setSharedPreferanceData(getActivity(), "stored_user",gson.toJson(loginData));
													
													
													btnAddCard.setVisibility(View.GONE);
													GenralStaticAlerDialog.createDialog(getActivity(),
															getString(R.string.app_name),
															result.getMsg(), null);
												
													// Dismissed only on success; after a failed or null
													// response the confirmation stays open, so the user
													// can retry or cancel.
													dialogCancelAlert.dismiss();
												}
												else
												{
													GenralStaticAlerDialog.createDialog(getActivity(),
															getString(R.string.app_name),
															result.getMsg(), null);
												}
											}
											else
											{
												GenralStaticAlerDialog.createDialog(getActivity(),
														getString(R.string.app_name),
														getString(R.string.bad_server_response), null);
											}
										}
									}, getActivity()).execute();
			
							}
						});
		
					Button btn_cancel=(Button)	layout.findViewById(R.id.btn_cancel);
					 btn_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogCancelAlert.dismiss();
					}
				});
		
		// The content is set and the dialog shown only after both buttons are wired, and only in
		// the success branch of the details request.
		dialogCancelAlert.setContentView(layout);
		dialogCancelAlert.show();
		
		
					}
					else
					{
						GenralStaticAlerDialog.createDialog(getActivity(),
								getString(R.string.app_name),
								result.getMsg(), null);
					}
				}
				else
				{
					GenralStaticAlerDialog.createDialog(getActivity(),
							getString(R.string.app_name),
							getString(R.string.bad_server_response), null);
				}
			}
		}, getActivity()).execute();
	}
	
	
	
	
	
}
