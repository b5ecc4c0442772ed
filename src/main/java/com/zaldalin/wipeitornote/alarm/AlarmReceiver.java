package com.zaldalin.wipeitornote.alarm;

import a.DebugLog;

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

import g.k.b.k_2;
import g.k.b.o_2;
import g.w.j_2;

import app.common.text.builder.StringBuilders;
import app.ui.notification.NotificationUtils;

/**
 * Handles two kinds of broadcast: boot completion, which reschedules reminders, and reminder or
 * dismiss broadcasts carrying a reminder id.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public String logTag = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null checks come before equalsIgnoreCase, so a context-less or action-less intent falls
        // through to the reminder branch.
        if ( (intent.getAction() != null) && (context != null) && (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") ) ){
            DebugLog.trace();
            MainActivity.BootReminderResetTask bootReminder = new MainActivity.BootReminderResetTask();
            bootReminder.noteDao = NotesDatabase.getDatabase(context).getNoteDao();
            bootReminder.context = context;
            bootReminder.execute();

        }else {
            DebugLog.trace();

            Bundle bundle = intent.getExtras();
            // A missing id reads as 0, which the check below treats as "nothing to show".
            int mId = bundle.getInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0);
            String action = intent.getAction();
            if (action != null) {
                // Dismiss returns before the id check, so it cancels whatever id it carries, 0
                // included.
                if (action.equals("com.zaldalin.wipeitornote.REMINDER_INTENT_DISMISS")) {
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(mId);
                    return;
                }
            }
            // An id of 0 posts nothing.
            if (mId != 0) {
                String contentString = bundle.getString("com.zaldalin.wipeitornote.REMINDER_STRING", "...");
                String isAlarm = bundle.getString("com.zaldalin.wipeitornote.REMINDER_ISALARM", "NOTIFICATION");
                boolean isAlarmBool = isAlarm.equals("ALARM");
                PendingIntent contentIntent = NotificationUtils.pendingActivity(context, MainActivity.class, mId, "com.zaldalin.wipeitornote.REMINDER_INTENT", 67108864);
                PendingIntent fullScreenIntent = NotificationUtils.pendingActivity(context, MainActivity.class, mId, "com.zaldalin.wipeitornote.REMINDER_INTENT_FULL_SCREEN", 67108864);

                Intent dismissIntent = new Intent(context, AlarmReceiver.class);
                dismissIntent.setAction("com.zaldalin.wipeitornote.REMINDER_INTENT_DISMISS");
                dismissIntent.putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", mId);
                // Request code 0 plus the same action makes every dismiss broadcast share one
                // PendingIntent; FLAG_UPDATE_CURRENT rewrites its id extra to this mId.
                PendingIntent dismissAlarmIntent = PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // split the reminder text into a title and a body
                String[] contentStringSplitted;
                // Newline within the first 24 chars splits there: "Title\nBody" gives ["Title",
                // "Body"]. Otherwise text up to 25 chars stays whole, and longer text breaks at
                // the last space before index 24. "Buy milk and eggs at the store today" gives
                // "Buy milk and eggs at" and " the store today", keeping the leading space.
                try {
                    int maxLength = 24;
                    int length = contentString.length();
                    int firstNewLine = contentString.indexOf("\n");
                    if ((firstNewLine > maxLength) || (firstNewLine < 0)) {
                        if (maxLength >= length - 1) {
                            contentStringSplitted = new String[]{contentString, ""};
                        } else {
                            String left = contentString.substring(0, maxLength);
                            String right = contentString.substring(maxLength, length);
                            int lastSpace = left.lastIndexOf(" ");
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
                        contentStringSplitted = new String[]{contentString.substring(0, firstNewLine), contentString.substring(firstNewLine + 1, length)};
                    }
                } catch (Exception ex) {
                    // Any failure while splitting shows the whole text as the title with an empty
                    // body.
                    contentStringSplitted = new String[]{contentString, ""};
                }

                String CHANNEL_ID = "wipe_it_not";
                // The stored number becomes part of the channel id, e.g. 3 gives "wipe_it_not3";
                // alarms use "wipe_it_alarm" plus their own stored number.
                int maxLength = context.getSharedPreferences(j_2.b(context), Context.MODE_PRIVATE).getInt("pref_wipe_it_not", 0);
                String idnot_channelNumbered = StringBuilders.of(CHANNEL_ID).append(String.valueOf(maxLength)).toString();
                if (isAlarmBool) {
                    maxLength = context.getSharedPreferences(j_2.b(context), 0).getInt("pref_wipe_it_alarm",0);
                    idnot_channelNumbered = StringBuilders.of("wipe_it_alarm").append(String.valueOf(maxLength)).toString();
                }
                k_2 builder  = new k_2(context, idnot_channelNumbered);
                builder.e(contentStringSplitted[0]);
                builder.s.defaults = Notification.DEFAULT_ALL;
                builder.s.flags |= Notification.FLAG_SHOW_LIGHTS;
                builder.d(contentStringSplitted[1]);
                builder.s.icon = R.drawable.ic_bell_white;

                // Scaled to 128x128 without filtering.
                builder.g(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_4_notification), 128, 128, false));

                g.k.b.j_2 style = new g.k.b.j_2();
                style.b(contentStringSplitted[1]);
                builder.j(style);
                builder.f(16, true);
                builder.j = 2;
                builder.f = contentIntent;
if (isAlarmBool) {
    builder.g = fullScreenIntent;
    builder.f(128, true);

    builder.a(R.drawable.ic_baseline_edit_24_black, context.getString(R.string.open), contentIntent);
    builder.a(R.drawable.ic_baseline_alarm_off_24_black, context.getString(R.string.dismiss), dismissAlarmIntent);
                        }
                // Before Android O there are no channels, so sound, vibration and priority are set
                // on each notification instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationUtils.createChannel(context, null);
                    NotificationUtils.createAlarmChannel(context, null);
                } else {
                    builder.j = 1;
                    // Pattern alternates wait and buzz in ms: start at once, then four 1000 ms
                    // buzzes separated by 500 ms pauses.
                    builder.s.vibrate = new long[]{0L, 1000L, 500L, 1000L, 500L, 1000L, 500L, 1000L};
                    builder.h(Color.RED, 500, 5000);
                    builder.i(Settings.System.DEFAULT_ALARM_ALERT_URI);
                    builder.f(16, true);
                }
                Notification notification = builder.b();
// Set on the built notification; FLAG_INSISTENT repeats the sound until the user acts on it.
if (isAlarmBool){
                notification.flags |= Notification.FLAG_INSISTENT;
            }
                o_2 notificationManager = new o_2(context);

                Bundle extras = notification.extras;
                // Either path uses mId as the notification id, which is the id the dismiss action
                // cancels.
                boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
                if (useSideChannel) {
                    o_2.a_2 task = new o_2.a_2(notificationManager.a_5.getPackageName(), mId, null, notification);
                    // Locking on o_2.f_4 ensures only one o_2.g_4 is ever created.
                    synchronized (o_2.f_4) {
                        if (o_2.g_4 == null) {
                            // Built from the application context so it does not hold the
                            // receiver's context.
                            o_2.g_4 = new o_2.c(notificationManager.a_5.getApplicationContext());
                        }
                        o_2.g_4.f_4.obtainMessage(0, task).sendToTarget();
                    }

                    notificationManager.b.cancel(null, mId);
                } else {

                 notificationManager.b.notify(null, mId, notification);
                }
            }
        }
    }
}
