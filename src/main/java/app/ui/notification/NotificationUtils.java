package app.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.preference.PreferenceManager;

/**
 * Reminder notification channels and the intents a reminder notification opens.
 *
 * A channel's sound cannot change once the channel exists, so each channel id carries a number
 * kept in the default preferences ("pref_wipe_it_not" / "pref_wipe_it_alarm"): a new sound takes
 * the next number and a new channel. AlarmReceiver posts on the channel of the current number.
 */
public final class NotificationUtils {
    public static final String CHANNEL_ID = "wipe_it_not";
    public static final String ALARM_CHANNEL_ID = "wipe_it_alarm";
    public static final String CHANNEL_PREF = "pref_wipe_it_not";
    public static final String ALARM_CHANNEL_PREF = "pref_wipe_it_alarm";

    private NotificationUtils() {
    }

    /**
     * Opens the activity with the action and the reminder id (the extra AlarmReceiver and
     * ShareIntentHandler use); the id is also the request code, so each reminder has its own
     * PendingIntent.
     */
    public static PendingIntent pendingActivity(Context context, Class<?> activity, int id, String action, int flags) {
        Intent intent = new Intent(context, activity);
        intent.setAction(action);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, id, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static String channelId(Context context) {
        return CHANNEL_ID + PreferenceManager.getDefaultSharedPreferences(context).getInt(CHANNEL_PREF, 0);
    }

    private static String alarmChannelId(Context context) {
        return ALARM_CHANNEL_ID + PreferenceManager.getDefaultSharedPreferences(context).getInt(ALARM_CHANNEL_PREF, 0);
    }

    /**
     * Creates the notification channel of the current number if it does not exist yet, with the
     * given sound, or the default notification sound when sound is null.
     */
    public static void createChannel(Context context, Uri sound) {
        create(context, channelId(context), "Reminders", AudioAttributes.USAGE_NOTIFICATION,
                sound != null ? sound : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
    }

    /**
     * Creates the alarm channel of the current number if it does not exist yet, with the given
     * sound, or the default alarm sound when sound is null.
     */
    public static void createAlarmChannel(Context context, Uri sound) {
        create(context, alarmChannelId(context), "Alarms", AudioAttributes.USAGE_ALARM,
                sound != null ? sound : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                new long[]{0L, 1000L, 500L, 1000L, 500L, 1000L, 500L, 1000L});
    }

    /** Creates the channel of this id if it does not exist yet; a null vibration pattern keeps the default one. */
    private static void create(Context context, String id, String name, int usage, Uri sound, long[] vibration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(id) != null) return;
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.setSound(sound, attributes);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        if (vibration != null) channel.setVibrationPattern(vibration);
        manager.createNotificationChannel(channel);
    }

    /**
     * Moves to the next channel number and makes the new channel with this sound; the old
     * channel is deleted.
     */
    public static void renewChannel(Context context, Uri sound, boolean alarm) {
        String pref = alarm ? ALARM_CHANNEL_PREF : CHANNEL_PREF;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.deleteNotificationChannel(alarm ? alarmChannelId(context) : channelId(context));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(pref, prefs.getInt(pref, 0) + 1).commit();
        if (alarm) createAlarmChannel(context, sound);
        else createChannel(context, sound);
    }
}
