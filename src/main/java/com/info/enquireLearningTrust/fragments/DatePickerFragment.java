/*
 * Shows a date picker dialog that opens on today's date and blocks dates before a minimum passed
 * in its arguments. The picked date goes to a DateChangeListener together with the EditText
 * registered alongside it.
 */
package com.info.enquireLearningTrust.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog datePickerDialog;

    private DatePicker datePicker;

    // this is the user's date selection listener
    DateChangeListener listener;

    EditText editText;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get today's date for defaults
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // This fragment is the dialog's callback, so a confirmed date reaches onDateSet below.
        datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        datePicker = datePickerDialog.getDatePicker();
        Bundle args = getArguments();

        // earliest selectable date, passed in by the caller
        long time = args.getLong("TIME");
        datePickerDialog.getDatePicker().setMinDate(time);

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        if (listener != null) {
            // month is zero-based as in Calendar, so March arrives as 2. With no listener the
            // choice is dropped.
            listener.onDateSet(editText, view, year, month, day);
        }

    }

    public void setOnDateChangeListener(EditText editText, DateChangeListener listener) {
        this.listener = listener;
        // The EditText is only handed back, so one listener can serve several date fields.
        this.editText = editText;
    }

    public DateChangeListener getListener() {
        return this.listener;
    }

    public void clearListener() {
        if (this.listener != null) {
            this.listener = null;
        }

    }

    public interface DateChangeListener {
        void onDateSet(EditText editText, DatePicker view, int year, int month, int day);
    }
}
