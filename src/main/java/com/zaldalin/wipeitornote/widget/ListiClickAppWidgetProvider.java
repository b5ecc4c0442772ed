/*
 * Drives a home-screen widget that shows a list served by WidgetService, a row of colour buttons
 * and a button that opens MainActivity. onUpdate builds one RemoteViews per widget id, binds the
 * list adapter with a data URI carrying that id, wires every colour button through
 * bindColorButton, sets click targets, pushes the views and asks the list to reload. Tapping a
 * colour button broadcasts WIDGET_COLOR_ACTION back to this provider. onReceive saves the chosen
 * colour under a preference key suffixed with the widget id, then notifies that widget's list so
 * its data can be re-read.
 */
package com.zaldalin.wipeitornote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.SettingsActivity;

import java.util.Objects;
import java.util.Random;

import androidx.preference.PreferenceManager;

import util.NoteColors;

public class ListiClickAppWidgetProvider extends AppWidgetProvider {
    /**
     * Label, background and text colour all come from colorRes. A disabled colour uses GONE, so it
     * takes no space in the row. The broadcast carries the resolved colour value, not the resource
     * id, and that value is what onReceive stores.
     */
    public static void bindColorButton(RemoteViews views, Context context, int id, int colorRes, int appWidgetId) {
        views.setTextViewText(id, SettingsActivity.getCategoryTitle(context, colorRes));
        int colorValue = NoteColors.backgroundColor(colorRes, context);
        views.setInt(id, "setBackgroundColor", colorValue);

        int textColor = NoteColors.textColor(colorRes, context);
        views.setTextColor(id, textColor);

        views.setViewVisibility(id, SettingsActivity.isColorEnabled(context, colorRes) ? View.VISIBLE : View.GONE);

        Intent colorIntent = new Intent(context, ListiClickAppWidgetProvider.class);
        colorIntent.setAction(WIDGET_COLOR_ACTION);
        colorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        colorIntent.putExtra(WIDGET_EXTRA_ITEM, colorValue);
        // PendingIntents that differ only in extras count as equal, so a shared request code
        // combined with FLAG_UPDATE_CURRENT would leave every button with the last extras written;
        // a random code keeps each button's intent separate. From Android 12 on, a mutability flag
        // must be given.
        PendingIntent colorPendingIntent = PendingIntent.getBroadcast(
                        context, new Random().nextInt(),
                        colorIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                                PendingIntent.FLAG_UPDATE_CURRENT
                );

        views.setOnClickPendingIntent(id, colorPendingIntent);
    }

    private static final String WIDGET_COLOR_ACTION = "com.zaldalin.wipeitornote.widget.WIDGET_COLOR_ACTION";
    private static final String WIDGET_EXTRA_ITEM = "com.zaldalin.wipeitornote.widget.EXTRA_ITEM";
    /**
     * The full key is this prefix followed by the widget id; for widget 7 it is the prefix plus
     * "7".
     */
    public static final String SGARED_PREF_COLOR_PER_WIDGET_ID = "com.zaldalin.wipeitornote.widget.SGARED_PREF_COLOR_PER_WIDGET_ID";

    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Only the colour action is handled here. Every other broadcast, such as the standard
        // update, still reaches super below, which dispatches it to onUpdate.
        if (Objects.equals(intent.getAction(), WIDGET_COLOR_ACTION)) {
            // If the extra is missing, the id falls back to INVALID_APPWIDGET_ID and the colour is
            // saved under that suffix.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            int color = intent.getIntExtra(WIDGET_EXTRA_ITEM, 0);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            // The int colour is widened to a long, so negative ARGB values stay negative. Anything
            // reading this key must use getLong.
            editor.putLong(SGARED_PREF_COLOR_PER_WIDGET_ID + appWidgetId, color);
            // apply writes to disk asynchronously, but the in-memory preferences change at once.
            editor.apply();

            // This reloads only the list data for this widget, without rebuilding its RemoteViews.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        }

        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);

            Intent intent = new Intent(context, WidgetService.class);
            // The data URI makes each widget's intent distinct, so each widget gets its own list
            // factory instead of sharing one; widget 12 gives "content:12".
            intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));

            // Set up the list adapter
            views.setRemoteAdapter(R.id.widget_list, intent);

            // Setup color intent
            Intent colorIntent = new Intent(context, ListiClickAppWidgetProvider.class);
            colorIntent.setAction(WIDGET_COLOR_ACTION);
            colorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            colorIntent.putExtra(WIDGET_EXTRA_ITEM, 0); // 0 for any color
            PendingIntent colorPendingIntent = PendingIntent.getBroadcast(
                    context, new Random().nextInt(),
                    colorIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                            PendingIntent.FLAG_UPDATE_CURRENT
            );

            // The all-colours button sends 0.
            views.setOnClickPendingIntent(R.id.color_all, colorPendingIntent);

            bindColorButton(views, context, R.id.color5, R.color.note_color5, appWidgetId);
            bindColorButton(views, context, R.id.color1, R.color.note_color1, appWidgetId);
            bindColorButton(views, context, R.id.color2, R.color.note_color2, appWidgetId);
            bindColorButton(views, context, R.id.color3, R.color.note_color3, appWidgetId);
            bindColorButton(views, context, R.id.color4, R.color.note_color4, appWidgetId);

            bindColorButton(views, context, R.id.color21, R.color.note_color21, appWidgetId);
            bindColorButton(views, context, R.id.color22, R.color.note_color22, appWidgetId);
            bindColorButton(views, context, R.id.color23, R.color.note_color23, appWidgetId);
            bindColorButton(views, context, R.id.color24, R.color.note_color24, appWidgetId);
            bindColorButton(views, context, R.id.color25, R.color.note_color25, appWidgetId);

            // Here is the PendingIntentTemplate intent
            Intent clickIntentTemplate = new Intent(context, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top is reused and
            // receives the intent through onNewIntent.
            clickIntentTemplate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            clickIntentTemplate.setAction("com.zaldalin.wipeitornote.WIDGET_CLICK_ACTION");

            // The template must be mutable from Android 12 on, so that per-item fill-in intents
            // can add their extras when a row is tapped.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context,
                    0, clickIntentTemplate,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                            PendingIntent.FLAG_UPDATE_CURRENT
            );

            views.setPendingIntentTemplate(R.id.widget_list, clickPendingIntentTemplate);

            // For buttons
            Intent clickIntentMain = new Intent(context, MainActivity.class);
            clickIntentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            clickIntentMain.setAction("com.zaldalin.wipeitornote.WIDGET_OPEN_MAIN_ACTION");

            // This reuses request code 0, like the list template, but its different action keeps
            // the two PendingIntents distinct.
            PendingIntent pendingMainActivityIntent = PendingIntent.getActivity(context,
                    0, clickIntentMain,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                            PendingIntent.FLAG_UPDATE_CURRENT
            );

            views.setOnClickPendingIntent(R.id.w_button, pendingMainActivityIntent);

            // Instruct the widget manager to update the widget
            Log.d("WIDGET MAIN", "-<>--> appWidgetManager.updateAppWidget ID: " + appWidgetId);
            // The views are pushed first; the notify call that follows then makes the bound list
            // fetch fresh rows.
            appWidgetManager.updateAppWidget(appWidgetId, views);

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
