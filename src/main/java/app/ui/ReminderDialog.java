/*
 * Builds and shows a dialog for picking a reminder's date, time, optional title, and alarm or
 * notification mode. The reminderTime field is the shared working value: the time picker, calendar
 * and seek bar listeners rewrite it and display it through formatReminder. The mode is kept only
 * in the visibility of four labels and is read back from them on save. The OK handler is attached
 * in onShow so that a past time can keep the dialog open; it recomputes the time from the pickers
 * and calls onSave, while Cancel or a cancelled dialog calls onCancel.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import debug.DebugLog;

import java.util.Calendar;

public class ReminderDialog {

    public Context context;
    /**
     * Epoch millis of the current pick. show sets it, the picker and seek bar listeners rewrite
     * it, and formatReminder reads it.
     */
    public long reminderTime;
    public ReminderListener listener;
    /**
     * This is a boxed Boolean that show unboxes, so it must not be null.
     */
    public Boolean showTitle;

    /**
     * onSave receives the picked epoch millis, the typed title or the default title resource when
     * the field is empty, and whether alarm mode is selected. onCancel runs on the Cancel button
     * or when the dialog is cancelled.
     */
    public interface ReminderListener {
        void onSave(long date, String title, boolean isAlarm);

        void onCancel();
    }

    public ReminderDialog(ReminderListener listener, Boolean showTitle, Context context) {
        this.listener = listener;
        this.context = context;
        this.showTitle = showTitle;
    }

    /**
     * Moves to the next full hour in the default time zone; for example, 14:37:12 becomes 15:00:00
     * on the same day. Milliseconds are not cleared, and from 23:00 onward the current time is
     * returned unchanged.
     */
    public static long nextFullHour() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        if (currentHour < 23) {
            calendar.set(Calendar.HOUR_OF_DAY, currentHour + 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Produces two lines: the span from now until reminderTime in relative form, then the
     * abbreviated weekday, date and time.
     */
    public final String formatReminder() {
        String dateString = DateUtils.formatDateTime(context, reminderTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        return DateUtils.getRelativeTimeSpanString(reminderTime).toString() + "\n" + dateString;
    }

    /**
     * Each mode shows exactly one label from each pair, so a visible set_alarm_on is what marks
     * alarm mode.
     */
    public final void showAlarmMode(View dialogView) {
        TextView setAlarmOn = (TextView) dialogView.findViewById(R.id.set_alarm_on);
        TextView setNotificationOn = (TextView) dialogView.findViewById(R.id.set_notification_on);
        TextView setAlarmOff = (TextView) dialogView.findViewById(R.id.set_alarm_off);
        TextView setNotificationOff = (TextView) dialogView.findViewById(R.id.set_notification_off);
        setAlarmOn.setVisibility(View.VISIBLE);
        setAlarmOff.setVisibility(View.GONE);
        setNotificationOn.setVisibility(View.GONE);
        setNotificationOff.setVisibility(View.VISIBLE);
    }

    /**
     * The mirror of showAlarmMode: set_notification_on and set_alarm_off are visible, and the
     * other two are gone.
     */
    public final void showNotificationMode(View dialogView) {
        TextView setAlarmOn = (TextView) dialogView.findViewById(R.id.set_alarm_on);
        TextView setNotificationOn = (TextView) dialogView.findViewById(R.id.set_notification_on);
        TextView setAlarmOff = (TextView) dialogView.findViewById(R.id.set_alarm_off);
        TextView setNotificationOff = (TextView) dialogView.findViewById(R.id.set_notification_off);
        setAlarmOn.setVisibility(View.GONE);
        setAlarmOff.setVisibility(View.VISIBLE);
        setNotificationOn.setVisibility(View.VISIBLE);
        setNotificationOff.setVisibility(View.GONE);
    }

    /**
     * time seeds the pickers, title fills the title field only when showTitle is true, and isAlarm
     * chooses the starting mode.
     */
    public void show(long time, String title, final boolean isAlarm) {
        reminderTime = time;
        // Captured once, so seek bar offsets count from the moment the dialog opened, not from
        // when the bar moves.
        final long now = System.currentTimeMillis();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null, false);

        final CalendarView datePicker = dialogView.findViewById(R.id.date_picker);
        final TimePicker timePicker = dialogView.findViewById(R.id.time_picker);
        final EditText titleView = dialogView.findViewById(R.id.text_title);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        final SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        final TextView seekBarStateText = dialogView.findViewById(R.id.seek_bar_state_text);
        // Seek bar step i stands for days[i] days from now, and setMax below keeps every step a
        // valid index into this array.
        final int[] days = context.getResources().getIntArray(R.array.days_aray_for_reminder);

        final TextView setAlarmOn = (TextView) dialogView.findViewById(R.id.set_alarm_on);
        TextView setNotificationOn = (TextView) dialogView.findViewById(R.id.set_notification_on);
        TextView setAlarmOff = (TextView) dialogView.findViewById(R.id.set_alarm_off);
        TextView setNotificationOff = (TextView) dialogView.findViewById(R.id.set_notification_off);
        if (isAlarm) {
            showAlarmMode(dialogView);
        } else {
            showNotificationMode(dialogView);
        }

        // Either label of a pair selects that pair's mode, so tapping a label whose mode is
        // already active changes nothing.
        setAlarmOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlarmMode(dialogView);
            }
        });
        setAlarmOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlarmMode(dialogView);
            }
        });
        setNotificationOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationMode(dialogView);
            }
        });
        setNotificationOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationMode(dialogView);
            }
        });

        seekBarStateText.setText(formatReminder());
        // Keeps the calendar's selected day and replaces its hour and minute with the new ones;
        // all other fields come from getDate.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int h, int m) {
                long date = datePicker.getDate();
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTimeInMillis(date);
                dateTime.set(Calendar.HOUR_OF_DAY, h);
                dateTime.set(Calendar.MINUTE, m);
                reminderTime = dateTime.getTimeInMillis();
                String formatted = formatReminder();
                seekBarStateText.setText(formatted);
            }
        });
        datePicker.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Starts from the current instant, so seconds and milliseconds come from the clock
                // rather than from the previous pick.
                Calendar dateTime = Calendar.getInstance();
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, month);
                dateTime.set(Calendar.DATE, dayOfMonth);
                dateTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                dateTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                reminderTime = dateTime.getTimeInMillis();
                String formatted = formatReminder();
                seekBarStateText.setText(formatted);
                // Returns the bar to its first step. This is a programmatic change, so the
                // fromUser check in the seek bar listener ignores it.
                seekBar.setProgress(0);
                datePicker.setDate(reminderTime);
            }
        });
        seekBar.setMax(days.length - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags apply a day offset. Without this check, the reset in the date
                // listener would overwrite a date just picked on the calendar.
                if (!fromUser) {
                    return;
                }
                int dayCount = days[progress];
                // int times long gives a long, so the product cannot overflow; for example,
                // days[progress] = 3 gives now + 259,200,000 ms. The following lines keep that day
                // but take the hour and minute from the time picker.
                reminderTime = now + dayCount * DateUtils.DAY_IN_MILLIS;
                datePicker.setDate(reminderTime, false, true);
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTimeInMillis(datePicker.getDate());
                dateTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                dateTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                reminderTime = dateTime.getTimeInMillis();

                String stateText;
                // Steps 7 and 8 show the label at the same index of string_aray_for_reminder above
                // the date, instead of the relative span. An empty label leaves only the date.
                if (progress == 7 || progress == 8) {
                    String lib = context.getResources().getStringArray(R.array.string_aray_for_reminder)[progress];
                    String dateString = DateUtils.formatDateTime(context, reminderTime,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    if (!lib.isEmpty()) {
                        lib = lib + "\n";
                    }
                    stateText = lib + dateString;
                } else {
                    stateText = formatReminder();
                }
                seekBarStateText.setText(stateText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (showTitle) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        final ViewPager viewPager = dialogView.findViewById(R.id.view_pager11);
        // The pages are the pager's own child views from the layout: the count is the child count,
        // and instantiateItem returns the existing child rather than adding one.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewPager.getChildCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object instance) {
                return view == instance;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return viewPager.getChildAt(position);
            }

            // These titles label the tabs that setupWithViewPager creates: page 0 is time and page
            // 1 is date.
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return context.getString(R.string.time);
                    case 1:
                        return context.getString(R.string.date);
                    default:
                        return null;
                }
            }
        });
        TabLayout tabLayout = dialogView.findViewById(R.id.layout_tab);
        tabLayout.setupWithViewPager(viewPager);

        // The OK button gets a null listener here and its real handler in onShow. A listener set
        // through the builder would close the dialog on every click, even when the time is in the
        // past.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Handles back presses and other cancels that do not go through the Cancel
                    // button.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton can only be used once the dialog has been shown, which is why this
                // wiring waits for onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilds the time from both pickers instead of using reminderTime, so
                        // the saved value is exactly what the pickers show.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(datePicker.getDate());
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        final long reminderTime = calendar.getTimeInMillis();
                        // A past time only shows a warning, and returning here keeps the dialog
                        // open so the user can pick again.
                        if (reminderTime < System.currentTimeMillis()) {
                            Toast.makeText(context, context.getString(R.string.reminder_in_the_past_warning), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String timestamp = DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        MainActivity.class.getCanonicalName();
                        String msg = "Timestamp: " + timestamp;
                        DebugLog.log();

                        String title = titleView.getText().toString();
                        // An empty field falls back to the reminder_default_title resource.
                        if (title.isEmpty()) {
                            title = context.getResources().getString(R.string.reminder_default_title);
                        }
                        // The mode is read back from label visibility, the only place where it is
                        // stored.
                        boolean isAlarm = setAlarmOn.getVisibility() == View.VISIBLE;
                        listener.onSave(calendar.getTimeInMillis(), title, isAlarm);
                        dialog.dismiss();
                    }
                });

                // Each time the dialog is shown, the calendar and time picker are synced to the
                // starting reminderTime.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(reminderTime);
                datePicker.setDate(reminderTime, false, true);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // setHour and setMinute exist from API 23 onward; older devices use the deprecated
                // setters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timePicker.setHour(hour);
                    timePicker.setMinute(minute);
                } else {
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                }
            }
        });
        // -2 is WRAP_CONTENT for both width and height.
        dialog.getWindow().setLayout(-2, -2);
        dialog.show();
    }
}
