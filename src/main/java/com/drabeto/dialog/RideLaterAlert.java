/*
 * Collects a future date and time for a scheduled ride and stores it as a GMT string in shared
 * preferences. createDialog must run first: it sets the context, callback and formatter, binds the
 * views and clears the stored time. The date and time buttons open pickers whose listeners fill
 * tv_date, tv_time and the fields behind them; onOkClicked checks both were picked, rebuilds the
 * ride time from tv_date, hr and min, and, when it is at least 31 whole minutes ahead, saves it,
 * dismisses and calls the callback.
 */
package com.drabeto.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.UTC;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RideLaterAlert {
    @InjectView(R.id.btn_time)
    Button btn_time;
    @InjectView(R.id.btn_date)
    Button btn_date;
    Context context;
    Dialog dialog;
    DialogDismiss callBack;
    Calendar c;
    int year;
    int month;
    int day;
    /**
     * hr and min keep the last picked time in 24-hour form; onOkClicked reads these, not the shown
     * text, to build the ride time.
     */
    int hr;
    int min;
    /**
     * Its yyyy-MM-dd pattern is the one onOkClicked parses tv_date with, so the two must stay in
     * step.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * year1, month1 and day1 keep the last picked date so the picker reopens there. A value of 0
     * is treated as unset and replaced with today's value; month1 is 0 for January, so it counts
     * as unset only while day1 is too.
     */
    private int year1;
    private int month1;
    private int day1;
    @InjectView(R.id.tv_time)
    TextView tv_time;
    @InjectView(R.id.tv_date)
    TextView tv_date;

    /**
     * Must run before any button handler, since it sets the context, callBack and dateFormatter
     * those handlers use.
     */
    public void createDialog(Context context, DialogDismiss callBcak) {
        this.context = context;
        this.callBack = callBcak;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_ride_later_alert_dialog, null);
        ButterKnife.inject(this, view);


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        // Clears any earlier scheduled time, so closing the dialog by cancel leaves the value
        // empty; only a successful OK writes it again.
        DataToPref.setSharedPreferanceData(context, Constant.DATEANDTIMERIDELATER, "");
        dialog.show();
    }

    @OnClick(R.id.btn_time)
    public void timePicker() {
        TimePickerDialog mTimePicker;
        // The picker opens at the current hour and minute, and false selects 12-hour mode.
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                hr = hourOfDay;
                min = minute;
                try {
                    // Rebuilding the time as text and parsing it with HH:mm lets a single-digit
                    // minute through: 14 and 5 give "14:5", read as 14:05 and shown as "02:05 PM"
                    // in an English locale.
                    String _24HourTime = hourOfDay + ":" + minute;
                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
                    Date _24HourDt = _24HourSDF.parse(_24HourTime);
                    System.out.println(_24HourDt);
                    System.out.println(_12HourSDF.format(_24HourDt));
                    tv_time.setText(_12HourSDF.format(_24HourDt));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
        mTimePicker.show();
    }

    @OnClick(R.id.btn_date)
    public void btnDatePicker() {
        // A new picker is built on every click, so it reopens at the last picked date held in
        // year1, month1 and day1.
        createDialogWithoutDateField().show();

    }

    @OnClick(R.id.btn_ok)
    public void onOkClicked() {
        // A field counts as unpicked while its text still equals the placeholder resource,
        // compared without case; the date is checked first, so only one alert shows.
        if (tv_date.getText().toString().equalsIgnoreCase(context.getString(R.string.set_date))) {
            GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.plz_select_date_and_time), null);
        } else if (tv_time.getText().toString().equalsIgnoreCase(context.getString(R.string.set_time))) {
            GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.please_select_time), null);
        } else {
            // Written before the time is parsed and checked, so it stays stored even when the
            // 30-minute check below rejects the time.
            DataToPref.setSharedPreferanceData(context, Constant.RIDESTATUS, "later");
            try {
                // Hour and minute are not zero-padded: 9 and 5 give "... 9:5:00", which the parse
                // reads as 09:05:00 in the device's default time zone.
                String dateCurrentStrDate = tv_date.getText().toString() + " " + hr + ":" + min + ":00";
                UTC ut = new UTC();
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateNew = fm.parse(dateCurrentStrDate);
                // The parsed instant goes to UTC.getGMTTimeString as epoch milliseconds; that
                // string is what gets stored on success.
                String strConverteddateUTC = UTC.getGMTTimeString(dateNew.getTime());
                Log.e("Final Date==>", strConverteddateUTC);

                Date currentDate = new Date();
                // diff is split into whole days, hours and minutes: 45 minutes ahead is 2,700,000
                // ms, giving 0 days, 0 hours and 45 minutes.
                long diff = dateNew.getTime() - currentDate.getTime();
                long seconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);

                Log.e("diff minutes==>", diffMinutes + "");
                Log.e("diff hours==>", diffHours + "");
                Log.e("diff days==>", diffDays + "");
                // Accepts only a time at least 31 whole minutes ahead: 25 minutes gives 0, 0, 25
                // and fails, 30 minutes 50 seconds still gives 30 and fails, 45 passes; a past
                // time yields non-positive parts because integer division truncates toward zero,
                // so it fails too.
                if ((diffDays <= 0) && (diffHours <= 0) && (diffMinutes <= 30)) {
                    GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), "You can not book ride before 30 minutes.", null);
                } else {
                    DataToPref.setSharedPreferanceData(context, Constant.DATEANDTIMERIDELATER, strConverteddateUTC);
                    dialog.dismiss();
                    callBack.onDismiss();
                }

            } catch (ParseException e) {
                // A parse failure is only printed; the dialog stays open and nothing is stored
                // beyond RIDESTATUS.
                e.printStackTrace();
            }


        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClicked() {
        // Closes without calling callBack, so the stored time stays empty as createDialog left it.
        dialog.dismiss();
    }

    private DatePickerDialog createDialogWithoutDateField() {
        Calendar newCalendar = Calendar.getInstance();
        if (year1 == 0)
            year1 = newCalendar.get(Calendar.YEAR);
        if (month1 == 0 && day1 == 0)
            month1 = newCalendar.get(Calendar.MONTH);
        if (day1 == 0)
            day1 = newCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            // The pick is kept in year1, month1 and day1 before it is checked, so even a rejected
            // earlier date becomes where the picker reopens.
            public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                year1 = selectedYear;
                month1 = monthOfYear;
                day1 = dayOfMonth;
                Calendar newDate = Calendar.getInstance();
                int currentYear = newDate.get(Calendar.YEAR);
                int currentMonth = newDate.get(Calendar.MONTH);
                int currentDay = newDate.get(Calendar.DAY_OF_MONTH);
                newDate.set(selectedYear, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Both dates go through y-M-d text so time of day drops out and only calendar
                    // days compare; Calendar months start at 0, hence the +1.
                    Date currentDate = sdf.parse(currentYear + "-" + (currentMonth + 1) + "-" + currentDay);
                    Date selectedDate = sdf.parse(selectedYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    if (currentDate.equals(selectedDate)) {
                        String dateToSet = dateFormatter.format(newDate.getTime());
                        tv_date.setText(dateToSet);
                    } else if (currentDate.before(selectedDate)) {
                        Log.e("Dates", "current date before selected date");
                        String dateToSet = dateFormatter.format(newDate.getTime());
                        tv_date.setText(dateToSet);

                    } else if (currentDate.after(selectedDate)) {
                        // An earlier day only shows a toast; tv_date keeps its previous text.
                        Toast.makeText(context, "You can not select previous date.", Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, year1, month1, day1);
        // From API 11 the picker itself blocks days before now, as newCalendar holds the current
        // instant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            dpd.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
        else {
            final int minYear = newCalendar.get(Calendar.YEAR);
            final int minMonth = newCalendar.get(Calendar.MONTH);
            final int minDay = newCalendar.get(Calendar.DAY_OF_MONTH);

            // Below API 11 the picker is reset to today, replacing the start from year1, month1
            // and day1, and scrolling before today snaps it back through this listener.
            dpd.getDatePicker().init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, month, day);

                    //If minimum date is greater than selected date...
                    if (newCalendar.after(newDate)) {
                        view.init(minYear, minMonth, minDay, this);
                    }
                }
            });
            Log.w("this is from alert dialod", "API Level < 11 so not restricting date range...");
        }
        try {
            // Reflection looks up the dialog's mDatePicker field and, inside its type,
            // mDaySpinner, and makes that spinner visible; any failure, such as either field being
            // absent, is caught and printed and the picker is still returned.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {

                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dpd;
    }
}
