/*
 * Collects a card number, an expiry month and year, and a CVV, checks them, and sends them for the
 * logged-in member through AddNewCardAsyncTask. onCreateView inflates and injects the views,
 * attaches a FourDigitCardFormatWatcher to the number field and opens a month/year picker when the
 * expiry field is tapped; the add button runs btnAddCardClicked. The picker writes its choice into
 * et_expDate and keeps the last pick in year1, month1 and day1, so the next opening starts from
 * it. On a successful reply the returned user data replaces the JSON stored under "stored_user",
 * and the fragment backs out once the message is dismissed.
 */
package com.drabeto.fragment;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.asynctask.AddNewCardAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.CardHeader;
import com.drabeto.pojo.CardPojo;
import com.drabeto.pojo.LoginData;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.FourDigitCardFormatWatcher;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddCardfrag extends BaseFragment {


    @InjectView(R.id.et_cardNumber)
    EditText et_cardNumber;
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;
    @InjectView(R.id.et_expDate)
    TextView et_expDate;
    @InjectView(R.id.et_cvv)
    EditText et_cvv;
    @InjectView(R.id.btn_addCard)
    Button btn_addCard;

    /*this is for date picker different scenario start*/
    private SimpleDateFormat dateFormatter;
    /*this is for date picker different scenario stop*/

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_card_frag, null);
        // Every injected field stays null until this call binds it, so the setup below must come
        // after it.
        ButterKnife.inject(this, view);
        txt_common_header.setText("ADD CARD");
        // The day comes last in this pattern so that dropping the final three characters in
        // onDateSet leaves just "MM/yyyy".
        dateFormatter = new SimpleDateFormat("MM/yyyy/dd");
        et_cardNumber.addTextChangedListener(new FourDigitCardFormatWatcher());
        et_expDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogWithoutDateField().show();
            }
        });
        return view;
    }

    @OnClick(R.id.btn_addCard)
    public void btnAddCardClicked() {
        // The checks run in this order, and the first one that fails shows an alert and stops, so
        // nothing is sent until all five pass.
        if (et_cardNumber.getText().toString().length() == 0) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_enter_card_number), null);
        } else if (et_cardNumber.getText().toString().length() < 18) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.vlid_cardnumber), null);
        } else if (et_expDate.getText().toString().equalsIgnoreCase("EXPIRATION DATE(MM/YYYY)")
                || et_expDate.getText().toString().length() == 0) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_select_date), null);
        } else if (et_cvv.getText().toString().length() == 0) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_select_expdate), null);
        } else if (et_cvv.getText().toString().length() < 3) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_enter_valid_cvv), null);
        } else {
            CardPojo cardPojo = new CardPojo();
            final Gson gson = new Gson();
            // The member id comes from the logged-in user saved as JSON under "stored_user", the
            // same key that is rewritten on success.
            LoginData loginData = gson.fromJson(DataToPref.getSharedPreferanceData(getActivity(), "stored_user"), LoginData.class);
            cardPojo.setMember_id(loginData.getId());
            // Dashes are removed so only the digits are sent, e.g. "1234-5678" becomes "12345678".
            cardPojo.setCardNumber(et_cardNumber.getText().toString().replaceAll("-", ""));
            cardPojo.setExpiryDate(et_expDate.getText().toString());
            cardPojo.setCvvNumber(et_cvv.getText().toString());
            new AddNewCardAsyncTask(cardPojo, new AsyncComplete<CardHeader>() {
                @Override
                public void onTaskComplete(CardHeader response) {
                    if (response != null) {
                        // Only a success flag of "1" counts as success; any other flag shows the
                        // server's message, and a null response shows the bad-response text.
                        if (response.getSucess().equalsIgnoreCase("1")) {
                            if (response.getData() != null) {
                                // The user data in the reply replaces the stored user, so later
                                // reads of "stored_user" see the updated member.
                                DataToPref.setSharedPreferanceData(getActivity(), "stored_user", gson.toJson(response.getData(), LoginData.class));
                                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), response.getMsg(), new DialogDismiss() {
                                    @Override
                                    public void onDismiss() {
                                        // Backing out waits for the dismiss callback, so the user
                                        // reads the success message before the fragment closes.
                                        getActivity().onBackPressed();
                                    }
                                });
                            } else {
                                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), response.getMsg(), null);
                            }
                        } else {
                            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), response.getMsg(), null);
                        }
                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                    }
                }
            }, getActivity()).execute();
        }
    }

    /*this is for date picker different scenario start*/
    private int year1, month1 = -1, day1;
    private String TAG = "this is from exp date dialog";

    private DatePickerDialog createDialogWithoutDateField() {

        // Taken once per dialog; it fills unset fields and also becomes the picker's minimum date
        // below.
        final Calendar newCalendar = Calendar.getInstance();
        // Year and day start at 0 and the month at -1 (0 is January); these mean nothing has been
        // chosen yet. Each unset field is filled from today.
        if (year1 == 0)
            year1 = newCalendar.get(Calendar.YEAR);
        if (month1 == -1)
            month1 = newCalendar.get(Calendar.MONTH);
        if (day1 == 0)
            day1 = newCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            // The pick is stored before it is checked, so even a rejected date becomes the next
            // opening's starting point.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                year1 = year;
                month1 = monthOfYear;
                day1 = dayOfMonth;
                Calendar newDate = Calendar.getInstance();
                int myear = newDate.get(Calendar.YEAR);
                int mmonth = newDate.get(Calendar.MONTH);
                newDate.set(year, monthOfYear, dayOfMonth);
                // Only year and month are compared with today, so any day in the current month is
                // accepted; with today in March 2025, February 2025 is rejected while any day of
                // March 2025 is kept.
                if (year > myear) {
                    String dateToSet = dateFormatter.format(newDate.getTime()).toString();
                    // For 15 June 2027 the formatter gives "06/2027/15", and cutting three
                    // characters leaves "06/2027".
                    dateToSet = dateToSet.substring(0, dateToSet.length() - 3);
                    et_expDate.setText(dateToSet);
                } else if (year == myear) {
                    if (monthOfYear >= mmonth) {
                        String dateToSet = dateFormatter.format(newDate.getTime()).toString();
                        dateToSet = dateToSet.substring(0, dateToSet.length() - 3);
                        et_expDate.setText(dateToSet);
                    } else {

                        Toast.makeText(getActivity(), "You can not select previous date.", Toast.LENGTH_LONG).show();
                        et_expDate.setText("");
                    }
                } else {
                    Toast.makeText(getActivity(), "You can not select previous date.", Toast.LENGTH_LONG).show();
                    et_expDate.setText("");
                }
            }

        }, year1, month1, day1);
        // The minimum is the current instant, so the picker cannot go back past today.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            dpd.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
        else {
            final int minYear = newCalendar.get(Calendar.YEAR), minMonth = newCalendar.get(Calendar.MONTH), minDay = newCalendar.get(Calendar.DAY_OF_MONTH);
            // older APIs: reset the picker whenever a date before today is chosen
            dpd.getDatePicker().init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, month, day);
                    // The comparison includes the time of day held in newCalendar, not only the
                    // date.
                    if (newCalendar.after(newDate))
                        view.init(minYear, minMonth, minDay, this);
                }
            });
            Log.w(TAG, "API Level < 11 so not restricting date range...");
        }

        // hide the day spinner so that only month and year can be picked
        try {
            // Searches the dialog class's own declared fields for one named mDatePicker, then
            // searches that field's declared type for mDaySpinner and sets the object it holds to
            // GONE; if either name is absent, the loops find nothing and the day spinner stays
            // visible.
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    java.lang.reflect.Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {

                        // Logs every field name of the picker type it scans.
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A reflection failure is only printed, and the dialog is still returned and can be
            // used with its day spinner showing.
            ex.printStackTrace();
        }
        return dpd;
    }
    /*this is for date picker different scenario stop*/
}
