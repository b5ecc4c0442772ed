/*
 * Sets up billing on a background thread. Its run method builds a BillingManager for the given
 * activity, stores it in MainActivity's static billingClient field, and then starts its
 * connection.
 */
package app.ui;

import app.backup.BillingManager;

import com.zaldalin.wipeitornote.MainActivity;

public class ActivityInitThread extends Thread {

    @Override
    public void run() {
        try {
            (MainActivity.billingClient = new BillingManager(activity)).startConnection(activity);
        } catch (Exception e) {
        }
    }

    public final MainActivity activity;

    public ActivityInitThread(MainActivity activity) {
        this.activity = activity;
    }
}
