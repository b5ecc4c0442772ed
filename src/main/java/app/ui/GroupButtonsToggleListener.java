/*
 * Toggles the visibility of the group_buttons panel on each click.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

/**
 * Показывает или скрывает панель кнопок group_buttons.
 */
public class GroupButtonsToggleListener implements View.OnClickListener {
    final public MainActivity activity;
    public GroupButtonsToggleListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        //показ/скрытие панели кнопок
        RelativeLayout groupLayout = activity.findViewById(R.id.group_buttons);
        // Any state other than VISIBLE, including INVISIBLE, shows the panel. Hiding uses GONE, so
        // the panel also stops taking layout space.
        if (groupLayout.getVisibility() != View.VISIBLE){
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }
}
