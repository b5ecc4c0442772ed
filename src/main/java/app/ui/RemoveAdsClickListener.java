/*
 * Starts the purchase flow for the remove_the_adds product through the activity's static billing
 * client when the dialog button is pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zaldalin.wipeitornote.MainActivity;

public class RemoveAdsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RemoveAdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception is shown as a short toast asking the user to check the connection.
        try {
            MainActivity.billingClient.launchBillingFlow("remove_the_adds", activity);
        } catch (Exception e) {
            Toast.makeText(activity, "Something went wrong. Check your Internet connection...", Toast.LENGTH_SHORT).show();
        }
    }
}
