/*
 * Checks, under Robolectric, when MainActivity fills the four ad slots in AdStore and how the
 * remove-ads purchase empties them. The purchase is offered either by a monthly dialog on the main
 * screen or by a preference in SettingsActivity. Before each test, reset() clears the slots, the
 * price and the billing client and backdates the install time by four days; after each test,
 * AppState.reset closes the database and clears the shared statics. Work done on background
 * threads is waited for with await, which alternates short sleeps with draining the main looper.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zaldalin.wipeitornote.AppState;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Ads on the main screen and the "remove ads" purchase, through MainActivity and SettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    @After
    public void resetAppState() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 = 86,400, then × 1000L = 86,400,000, with the final L
     * making the last multiplication long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's mutable PackageInfo for this app; the tests move its firstInstallTime to
     * decide whether ads may load.
     */
    private PackageInfo packageInfo;

    @Before
    public void reset() {
        // Clears slots 0 to 3, the four slots the tests fill and read.
        for (int i = 0; i < 4; i++) {
            AdStore.ads[i] = null;
            AdStore.loadTimes[i] = 0;
        }
        AdStore.nextSlot = 0;
        AdStore.adsEnabled = true;
        MainActivity.priceString = null;
        MainActivity.billingClient = null;
        // Fetched again for each test, because each Robolectric test runs with a new Application
        // and package manager.
        packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Four days back is past the three-day wait, so by default ads may load.
        packageInfo.firstInstallTime = System.currentTimeMillis() - 4 * DAY;
    }

    /** Runs the main looper until the condition holds, for the app's background threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 20 ms, about two seconds, and returns quietly on timeout, so
        // a miss shows up in the caller's assertions.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adsLoadIntoTheSlotsOnlyAfterTheFirstThreeDays() throws InterruptedException {
        // Installed one day ago, inside the first three days, so ads stay off and slot 0 stays
        // empty.
        packageInfo.firstInstallTime = System.currentTimeMillis() - DAY;
        Robolectric.buildActivity(MainActivity.class).setup();
        // A condition that never holds waits the full two seconds, giving any loading time to show
        // it did nothing.
        await(() -> false);
        assertFalse(AdStore.adsEnabled);
        assertNull(AdStore.ads[0]);

        // The first launch left adsEnabled false, so it is set back before the second launch.
        AdStore.adsEnabled = true;
        packageInfo.firstInstallTime = System.currentTimeMillis() - 4 * DAY;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test takes slot 3 being filled as the sign that all four slots are loaded.
        await(() -> AdStore.ads[3] != null);
        for (int i = 0; i < 4; i++) {
            assertNotNull(AdStore.ads[i].getHeadline());
        }
    }

    @Test
    public void monthlyDialogShowsThePriceAndYesEndsUnpaid() throws InterruptedException {
        // Backdating the request time by 31 days makes the offer due on the next resume.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("time_to_request_purchase", System.currentTimeMillis() - 31 * DAY).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog needs the price from billing, and the ads must be in place so that their
        // removal can be checked later.
        await(() -> MainActivity.priceString != null && AdStore.ads[3] != null);
        // Pausing and resuming is what brings up the offer dialog here.
        controller.pause().resume();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("$1.99"));
        // Yes without a paid purchase leaves the ads on and slot 0 filled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SettingsActivity.SettingsFragment.isAdsRemoved(context));
        assertNotNull(AdStore.ads[0]);

        // a month later "maybe later" only closes the offer; the next "yes", paid by the test, removes the ads
        dialog = offeredAgain(controller);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Only the purchase after this call is paid, which is why the earlier yes stayed unpaid.
        BillingClient.payNextPurchase();
        offeredAgain(controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsActivity.SettingsFragment.isAdsRemoved(context));
        assertNull(AdStore.ads[0]);
    }

    /**
     * Rewinds the request time again and resumes, so each call brings a fresh offer, then returns
     * the newest dialog for the caller to click.
     */
    private AlertDialog offeredAgain(ActivityController<MainActivity> controller) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("time_to_request_purchase", System.currentTimeMillis() - 31 * DAY).commit();
        controller.pause().resume();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void paidPurchaseInSettingsTurnsTheAdsOffAndRetitlesThePreference() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The preference whose click starts the purchase.
        Preference removeAds = fragment.findPreference("remove_the_ads_pref");
        // Fills a slot so the test can see the purchase empty it.
        AdStore.ads[0] = new UnifiedNativeAd("ad");

        BillingClient.payNextPurchase();
        removeAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SettingsActivity.SettingsFragment.isAdsRemoved(context));
        assertNull(AdStore.ads[0]);
        // After the purchase, the preference's title switches to the remove_ads_purchased string.
        assertEquals(activity.getString(R.string.remove_ads_purchased), removeAds.getTitle().toString());
    }
}
