package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.SettingsActivity;

import java.util.ArrayList;

import app.ui.NoteActionsHost;
import app.ui.notification.NotificationUtils;

/**
 * Static helpers of the main screen, the note editor, the categories wizard and the settings:
 * category colours and the colour line, the list wizard dialogs, reminders and their sounds.
 */
public final class NoteDialogUtils {

    /** The category colours, in the order of the colour line. */
    public static final int[] COLOR_RES_IDS = {
            R.color.note_color1, R.color.note_color2, R.color.note_color3, R.color.note_color4, R.color.note_color5,
            R.color.note_color21, R.color.note_color22, R.color.note_color23, R.color.note_color24, R.color.note_color25};
    /** The colour dots of a colour line, one for each entry of COLOR_RES_IDS. */
    public static final int[] COLOR_DOT_IDS = {
            R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5,
            R.id.color21, R.id.color22, R.id.color23, R.id.color24, R.id.color25};

    public static final int DEFAULT_CATEGORY_MARGIN = 4;
    public static final int DEFAULT_CATEGORY_SIZE = 40;

    private NoteDialogUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- category colours ----

    public static int[] getAvailableColorResIds() {
        return COLOR_RES_IDS.clone();
    }

    /** Preference key of the custom colour chosen in the categories wizard for a category. */
    public static String getColorPrefKey(int colorRes) {
        for (int i = 0; i < COLOR_RES_IDS.length; i++) {
            if (COLOR_RES_IDS[i] == colorRes) {
                return "color" + (i < 5 ? i + 1 : i + 16) + "_value";
            }
        }
        return "color5_value";
    }

    /**
     * The colour of a category as notes store it: the custom colour chosen in the categories
     * wizard, else the resource colour.
     */
    public static int getColor(Context context, int colorRes) {
        return prefs(context).getInt(getColorPrefKey(colorRes), ContextCompat.getColor(context, colorRes));
    }

    /** The current colour of every category, in the order of getAvailableColorResIds. */
    public static ArrayList<Integer> getCategoryColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int colorRes : COLOR_RES_IDS) {
            colors.add(getColor(context, colorRes));
        }
        return colors;
    }

    /** Text colour readable on the category colour. */
    public static int getCategoryTextColor(Context context, int colorRes) {
        return textColorOn(context, getColor(context, colorRes));
    }

    private static int textColorOn(Context context, int color) {
        return ContextCompat.getColor(context, ColorUtils.calculateLuminance(color) < 0.2 ? R.color.white : R.color.black);
    }

    /** Left and right margin of a category dot in px (categories wizard seek bar). */
    public static int getCategoryMargin(Context context) {
        return prefs(context).getInt("colors_h_margin", DEFAULT_CATEGORY_MARGIN);
    }

    /** Minimal width of a category dot in px (categories wizard seek bar). */
    public static int getCategorySize(Context context) {
        return prefs(context).getInt("colors_b_size", DEFAULT_CATEGORY_SIZE);
    }

    // ---- the colour line ----

    /** Sets up one dot of the colour line: category name, text colour, margins and size. */
    public static void updateColorOption(Context context, View colorsLine, int viewId, int colorRes) {
        if (colorsLine == null) return;
        TextView dot = colorsLine.findViewById(viewId);
        if (dot == null) return;
        dot.setText(SettingsActivity.getCategoryTitle(context, colorRes));
        dot.setTextColor(getCategoryTextColor(context, colorRes));
        if (dot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) dot.getLayoutParams();
            mlp.setMargins(getCategoryMargin(context), 4, getCategoryMargin(context), 4);
            dot.setLayoutParams(mlp);
        }
        dot.setMinWidth(getCategorySize(context));
    }

    /** Tints the background of every dot of the colour line with its category colour. */
    public static void updateBackgroundsColorsInColorLine(Context context, View colorsLine) {
        if (colorsLine == null) return;
        for (int i = 0; i < COLOR_DOT_IDS.length; i++) {
            View dot = colorsLine.findViewById(COLOR_DOT_IDS[i]);
            if (dot == null) continue;
            Drawable background = dot.getBackground();
            if (background != null) {
                background.mutate().setTint(getColor(context, COLOR_RES_IDS[i]));
            } else {
                dot.setBackgroundColor(getColor(context, COLOR_RES_IDS[i]));
            }
        }
    }

    /** Takes the "selected" mark off every dot of the colour line. */
    public static void updateIconsColorsInColorLine(Context context, View colorsLine) {
        if (colorsLine == null) return;
        for (int dotId : COLOR_DOT_IDS) {
            View dot = colorsLine.findViewById(dotId);
            if (dot instanceof TextView) {
                ((TextView) dot).setCompoundDrawables(null, null, null, null);
                dot.setSelected(false);
            }
        }
    }

    /** Marks the dot of the chosen colour: a small round mark in a colour readable on it. */
    public static void updateColorOptionToolbar(Context context, TextView dot, int color) {
        int size = Math.round(8 * context.getResources().getDisplayMetrics().density);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(textColorOn(context, color));
        mark.setBounds(0, 0, size, size);
        dot.setCompoundDrawables(mark, null, null, null);
        dot.setCompoundDrawablePadding(size / 2);
        dot.setSelected(true);
    }

    // ---- list wizard dialogs ----

    /** Shows the list-name suggestions (list_name_suggestion_ll) under the nested-list title. */
    public static void setupListLayout(View root, Activity activity) {
        LinearLayout suggestions = root.findViewById(R.id.list_name_suggestion_ll);
        if (suggestions != null) suggestions.setVisibility(View.VISIBLE);
    }

    /** A tap on a list-name suggestion puts it into the title field. */
    public static void setupTitleField(View root, final EditText title) {
        LinearLayout suggestions = root.findViewById(R.id.list_name_suggestion_ll);
        if (suggestions == null) return;
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View child = suggestions.getChildAt(i);
            if (!(child instanceof TextView)) continue;
            final TextView suggestion = (TextView) child;
            suggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    title.setText(suggestion.getText());
                    title.setSelection(title.getText().length());
                    title.requestFocus();
                }
            });
        }
    }

    /** The text of the main input field. */
    public static String readInput(Activity activity) {
        return ((EditText) activity.findViewById(R.id.new_text2add)).getText().toString();
    }

    /** An empty input adds nothing; the dialog stays open. */
    public static boolean shouldAbort(String input, NoteActionsHost host, Activity activity) {
        return input == null || input.isEmpty();
    }

    /** A checked "don't show again" box switches the check under key off. */
    public static void saveCheckState(CheckBox checkBox, String key, Context context) {
        if (checkBox.isChecked()) {
            prefs(context).edit().putBoolean(key, false).apply();
        }
    }

    /** Number of lines the text wraps to at this width with the view's text paint. */
    public static int countLines(String text, long width, TextView view) {
        if (text == null) text = "";
        StaticLayout layout = new StaticLayout(text, view.getPaint(), (int) Math.max(0L, width), Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return layout.getLineCount();
    }

    // ---- reminders ----

    /**
     * Sets the exact alarm that makes AlarmReceiver post reminder id at time. The intent carries no
     * action, so Note.cancelReminder finds it by receiver and request code. The receiver component
     * is enabled again, since cancelling a reminder disables it. A time already past sets nothing.
     */
    public static void scheduleReminder(Context context, Class<?> receiver, long time, int id, String text, boolean isAlarm) {
        if (time < System.currentTimeMillis()) return;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, receiver);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", id);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_STRING", text);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_ISALARM", isAlarm ? "ALARM" : "NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * With a sound, reminders get a new notification channel with it; without one (settings
     * opened), the current channel is made if it is missing.
     */
    public static void updateNotificationSound(Context context, Uri sound) {
        if (sound == null) NotificationUtils.createChannel(context, null);
        else NotificationUtils.renewChannel(context, sound, false);
    }

    /** As updateNotificationSound, for the alarm channel. */
    public static void updateAlarmSound(Context context, Uri sound) {
        if (sound == null) NotificationUtils.createAlarmChannel(context, null);
        else NotificationUtils.renewChannel(context, sound, true);
    }
}
