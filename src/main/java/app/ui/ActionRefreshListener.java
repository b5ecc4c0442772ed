/*
 * Restores the main screen's look on click. It calls resetColors, then reapplies the activity's
 * stored noteColor, then refreshes the retention indicator with getRetentionValue, in that order.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

/**
 * Сбрасывает цвета, заново применяет цвет заметок
 * и обновляет индикатор удержания (Retention).
 */
public class ActionRefreshListener implements View.OnClickListener {
    final public MainActivity activity;
    @Override
    public void onClick(View view) {
        activity.resetColors();
        activity.applyNoteColor(activity.noteColor);
        activity.updateRetentionIndicator(activity.getRetentionValue());
    }

    public ActionRefreshListener(MainActivity activity) {
        this.activity = activity;
    }
}
