/*
 * Handles two kinds of broadcast: on boot completion it starts MainActivity.BootReminderResetTask
 * with the notes DAO, and otherwise it treats the intent as a reminder that either posts a
 * notification or, for the dismiss action, cancels one. A posted reminder uses its REMINDER_ID_INT
 * extra as the notification id, as the request code of its pending intents and as the extra of its
 * own Dismiss broadcast. That broadcast comes back to this same receiver and cancels that id. The
 * reminder text is cut into a title and body, and the ALARM flag picks the alarm channel, a
 * full-screen intent, Open and Dismiss buttons and an insistent sound.
 */
package com.zaldalin.wipeitornote.alarm;

import debug.DebugLog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.preference.PreferenceManager;

import app.ui.notification.NotificationUtils;

public class AlarmReceiver extends BroadcastReceiver {
    public String logTag = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case; an intent with no action, or a null context, takes
        // the reminder branch below.
        if ( (intent.getAction() != null) && (context != null) && (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") ) ){
            DebugLog.trace();
            MainActivity.BootReminderResetTask bootReminder = new MainActivity.BootReminderResetTask();
            // The task gets its DAO and context through fields, so both are set before execute()
            // starts it.
            bootReminder.noteDao = NotesDatabase.getDatabase(context).getNoteDao();
            bootReminder.context = context;
            bootReminder.execute();

        }else {
            DebugLog.trace();

            // A missing id extra reads as 0, which later means no notification is posted.
            Bundle bundle = intent.getExtras();
            int mId = bundle.getInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0);
            String action = intent.getAction();
            if (action != null) {
                // Dismiss broadcasts come from the Dismiss button built below and carry the id the
                // notification was posted under, so cancel(mId) removes exactly that notification.
                if (action.equals("com.zaldalin.wipeitornote.REMINDER_INTENT_DISMISS")) {
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(mId);
                    return;
                }
            }
            if (mId != 0) {
                String contentString = bundle.getString("com.zaldalin.wipeitornote.REMINDER_STRING", "...");
                // Only the exact string ALARM makes an alarm; any other value, or a missing extra,
                // gives a plain notification.
                String isAlarm = bundle.getString("com.zaldalin.wipeitornote.REMINDER_ISALARM", "NOTIFICATION");
                boolean isAlarmBool = isAlarm.equals("ALARM");
                // Both activity intents are requested with the reminder id and differ in their
                // action string, one for tapping the notification and one for the full-screen
                // alarm.
                PendingIntent contentIntent = NotificationUtils.pendingActivity(context, MainActivity.class, mId, "com.zaldalin.wipeitornote.REMINDER_INTENT", 67108864);
                PendingIntent fullScreenIntent = NotificationUtils.pendingActivity(context, MainActivity.class, mId, "com.zaldalin.wipeitornote.REMINDER_INTENT_FULL_SCREEN", 67108864);

                Intent dismissIntent = new Intent(context, AlarmReceiver.class);
                dismissIntent.setAction("com.zaldalin.wipeitornote.REMINDER_INTENT_DISMISS");
                dismissIntent.putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", mId);
                // The reminder id as request code gives each notification its own dismiss
                // PendingIntent, so Dismiss cancels the notification it sits on.
                PendingIntent dismissAlarmIntent = PendingIntent.getBroadcast(context, mId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // split the reminder text into a title and a body
                String[] contentStringSplitted;
                try {
                    // A newline within the first 24 characters ends the title; otherwise longer
                    // text is cut at the last space before index 24, and that space stays at the
                    // start of the body. Example: "Buy milk and bread at the store today" gives
                    // title "Buy milk and bread at" and body " the store today", while
                    // "Groceries\nmilk" gives "Groceries" and "milk".
                    int maxLength = 24;
                    int length = contentString.length();
                    int firstNewLine = contentString.indexOf("\n");
                    if ((firstNewLine > maxLength) || (firstNewLine < 0)) {
                        // Text of at most 25 characters (24 >= length - 1) stays whole as the
                        // title with an empty body.
                        if (maxLength >= length - 1) {
                            contentStringSplitted = new String[]{contentString, ""};
                        } else {
                            String left = contentString.substring(0, maxLength);
                            String right = contentString.substring(maxLength, length);
                            int lastSpace = left.lastIndexOf(" ");
                            // With no space in the first 24 characters the text is cut mid-word at
                            // index 24.
                            if (lastSpace == -1) {
                                contentStringSplitted = new String[]{left, right};
                            } else {
                                left = contentString.substring(0, lastSpace);
                                String space = contentString.substring(lastSpace, maxLength);
                                right = space + right;
                                contentStringSplitted = new String[]{left, right};
                            }
                        }
                    } else {
                        // A newline at index 0 gives an empty title; the newline itself goes into
                        // neither part.
                        contentStringSplitted = new String[]{contentString.substring(0, firstNewLine), contentString.substring(firstNewLine + 1, length)};
                    }
                } catch (Exception ex) {
                    // Any failure while splitting falls back to the whole text as title and an
                    // empty body.
                    contentStringSplitted = new String[]{contentString, ""};
                }

                String CHANNEL_ID = "wipe_it_not";
                // The channel id is the base name plus a stored number: 3 in pref_wipe_it_not
                // gives wipe_it_not3, and an unset preference gives wipe_it_not0. Alarms read
                // pref_wipe_it_alarm and use the wipe_it_alarm base instead.
                int channelNumber = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_wipe_it_not", 0);
                String numberedChannelId = new StringBuilder(CHANNEL_ID).append(String.valueOf(channelNumber)).toString();
                if (isAlarmBool) {
                    channelNumber = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_wipe_it_alarm",0);
                    numberedChannelId = new StringBuilder("wipe_it_alarm").append(String.valueOf(channelNumber)).toString();
                }
                NotificationCompat.Builder builder  = new NotificationCompat.Builder(context, numberedChannelId);
                builder.setContentTitle(contentStringSplitted[0]);
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentText(contentStringSplitted[1]);
                builder.setSmallIcon(R.drawable.ic_bell_white);

                // The launcher bitmap is scaled to 128 by 128 pixels without filtering for the
                // large icon.
                builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_4_notification), 128, 128, false));

                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(contentStringSplitted[1]);
                builder.setStyle(style);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setContentIntent(contentIntent);
// Only alarms get the full-screen intent and the Open and Dismiss buttons; Open reuses the tap
// intent.
if (isAlarmBool) {
    builder.setFullScreenIntent(fullScreenIntent, true);

    builder.addAction(R.drawable.ic_baseline_edit_24_black, context.getString(R.string.open), contentIntent);
    builder.addAction(R.drawable.ic_baseline_alarm_off_24_black, context.getString(R.string.dismiss), dismissAlarmIntent);
                        }
                // From Android O on, the channel decides sound, vibration and importance, so
                // NotificationUtils.createChannel and createAlarmChannel are called before notify.
                // Older versions take these settings from the builder instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationUtils.createChannel(context, null);
                    NotificationUtils.createAlarmChannel(context, null);
                } else {
                    // On these older versions this replaces the PRIORITY_MAX set above.
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[]{0L, 1000L, 500L, 1000L, 500L, 1000L, 500L, 1000L});
                    builder.setLights(Color.RED, 500, 5000);
                    builder.setSound(Settings.System.DEFAULT_ALARM_ALERT_URI);
                    builder.setAutoCancel(true);
                }
                Notification notification = builder.build();
if (isAlarmBool){
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
                // notification shade is opened.
                notification.flags |= Notification.FLAG_INSISTENT;
            }
                // Posting under mId replaces any earlier notification with the same reminder id.
                NotificationManagerCompat.from(context).notify(mId, notification);
            }
        }
    }
}
