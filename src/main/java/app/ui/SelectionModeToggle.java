/*
 * A click handler that toggles the activity's categories menu flag. Turning the flag off also
 * hides the colors line and resets the colors; turning it on only shows the line.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class SelectionModeToggle implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.isCategoriesMenuShown()) {
            activity.setCategoriesMenuShown(false);
            activity.hideColorsLine();
            activity.resetColors();
        } else {
            activity.setCategoriesMenuShown(true);
            activity.showColorsLine();
        }
    }

    public SelectionModeToggle(MainActivity activity) {
        this.activity = activity;
    }
}
