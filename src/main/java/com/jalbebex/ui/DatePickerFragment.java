/*
 * Builds a DatePickerDialog that opens on today in the camera's zone and limits the choice to the
 * window the plan keeps. The chosen day goes to the listener. Callers set mIsDialogOpen
 * themselves; both choosing a day and dismissing clear it.
 */
package com.jalbebex.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Lets the user pick a day of the camera's history: today (in the camera's time zone) back to the
 * number of days the camera's plan keeps.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String ARG_PLAN_DAYS = "plan_days";
    private static final String ARG_TIME_ZONE = "camera_time_zone";

    /** Told the chosen day; month is zero-based as in Calendar. */
    public interface DatePickerFragmentInterface {
        void onDateChosen(int year, int month, int day);
    }

    private DatePickerFragmentInterface mListener;
    /**
     * Never set to true here; only setIsDialogOpen raises it.
     */
    private boolean mIsDialogOpen;

    public static DatePickerFragment newInstance(int planDays, String cameraTimeZone) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLAN_DAYS, planDays);
        args.putString(ARG_TIME_ZONE, cameraTimeZone);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DatePickerFragmentInterface listener) {
        mListener = listener;
    }

    public boolean getIsDialogOpen() {
        return mIsDialogOpen;
    }

    public void setIsDialogOpen(boolean isDialogOpen) {
        mIsDialogOpen = isDialogOpen;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the plan counts as one day, so only today can be picked.
        int planDays = getArguments() != null ? getArguments().getInt(ARG_PLAN_DAYS, 1) : 1;
        String zone = getArguments() != null ? getArguments().getString(ARG_TIME_ZONE) : null;
        // TimeZone.getTimeZone falls back to GMT for an ID it does not know.
        Calendar today = Calendar.getInstance(zone != null ? TimeZone.getTimeZone(zone) : TimeZone.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Uses the current instant, so no later day is selectable.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        Calendar first = (Calendar) today.clone();
        // The window includes today. With planDays 7 it moves back 6 days, giving seven selectable
        // days. With 0 or a negative value, max() keeps it at today.
        first.add(Calendar.DAY_OF_MONTH, -Math.max(0, planDays - 1));
        dialog.getDatePicker().setMinDate(first.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mIsDialogOpen = false;
        if (mListener != null) {
            mListener.onDateChosen(year, month, dayOfMonth);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mIsDialogOpen = false;
    }
}
