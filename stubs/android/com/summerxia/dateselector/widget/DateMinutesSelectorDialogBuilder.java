/*
 * Each getInstance_2 call builds a new dialog around its own DateWheelView, and callers can preset
 * the pickers through getDateWheelView before show(). The confirm button reads the pickers back in
 * the same "yyyy-MM-dd HH:mm" pattern and does nothing when no save listener is set. Cancel only
 * closes the dialog.
 */
package com.summerxia.dateselector.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for DateMinutesSelectorDialogBuilder of the "dateselector" wheel date picker library
 * (not served by any registry): an AlertDialog holding a DatePicker and a 24-hour TimePicker,
 * preset to now or to the time given to setDateSelectorWheelViewTime; its "确定" button hands the
 * picked moment as "yyyy-MM-dd HH:mm" to the OnSaveListener.
 */
public class DateMinutesSelectorDialogBuilder {

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    /** The date and time pickers shown in the dialog. */
    public static class DateWheelView extends LinearLayout {

        private final DatePicker datePicker;
        private final TimePicker timePicker;

        DateWheelView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            datePicker = new DatePicker(context);
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(Boolean.TRUE);
            addView(datePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setTime(Calendar.getInstance());
        }

        /** Presets the pickers to a time "yyyy-MM-dd HH:mm"; a time that does not parse is ignored. */
        public void setDateSelectorWheelViewTime(String time) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(newFormat().parse(time));
            } catch (ParseException e) {
                return;
            }
            setTime(calendar);
        }

        @SuppressWarnings("deprecation")
        private void setTime(Calendar calendar) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        @SuppressWarnings("deprecation")
        String getSelectedTime() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            return newFormat().format(calendar.getTime());
        }
    }

    private static SimpleDateFormat newFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    private final DateWheelView mDateWheelView;
    private final AlertDialog mDialog;
    private OnSaveListener mOnSaveListener;

    private DateMinutesSelectorDialogBuilder(Activity activity) {
        mDateWheelView = new DateWheelView(activity);
        mDialog = new AlertDialog.Builder(activity)
                .setView(mDateWheelView)
                .setPositiveButton("确定", onSaveClickListener)
                .setNegativeButton("取消", null)
                .create();
    }

    public static DateMinutesSelectorDialogBuilder getInstance_2(Activity activity) {
        return new DateMinutesSelectorDialogBuilder(activity);
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        mOnSaveListener = onSaveListener;
    }

    public DateWheelView getDateWheelView() {
        return mDateWheelView;
    }

    public void show() {
        mDialog.show();
    }

    private final DialogInterface.OnClickListener onSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mOnSaveListener != null) {
                mOnSaveListener.onSaveSelectedDate(mDateWheelView.getSelectedTime());
            }
        }
    };
}
