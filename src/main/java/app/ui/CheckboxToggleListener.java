package app.ui;

import android.view.View;
import android.widget.TextView;

import com.zaldalin.wipeitornote.MainActivity;

/**
 * Слушатель нажатий кнопки-переключателя чекбоксов (Checked выделение).
 * Активирует/деактивирует Selection Mode.
 */
public class CheckboxToggleListener implements View.OnClickListener {
    final public MainActivity activity;
    final public TextView view;
    @Override
    public void onClick(View v) {
        // toggle selection mode on click
        activity.notesAdapter.ignoreClicks = !activity.notesAdapter.ignoreClicks;
        activity.updateLockIcon(view);
    }

    public CheckboxToggleListener(MainActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }
}
