package app.backup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.zaldalin.wipeitornote.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderThreadTest {
    @After
    public void resetAppState() throws ReflectiveOperationException {
        AppState.reset();
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void emptySlots() {
        for (int i = 0; i < 4; i++) {
            AdStore.ads[i] = null;
            AdStore.loadTimes[i] = 0;
        }
        AdStore.nextSlot = 0;
    }

    private void runLoader() throws InterruptedException {
        AdLoaderThread loader = new AdLoaderThread(activity, "unit");
        loader.start();
        loader.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourAdsFillTheSlotsAndAreReplacedOnlyAfterTwentyMinutes() throws InterruptedException {
        runLoader();
        for (int i = 0; i < 4; i++) {
            assertNotNull(AdStore.ads[i].getHeadline());
        }
        UnifiedNativeAd first = AdStore.ads[0];

        runLoader();
        assertSame(first, AdStore.ads[0]);

        for (int i = 0; i < 4; i++) {
            AdStore.loadTimes[i] -= 20 * 60 * 1000L + 1;
        }
        runLoader();
        assertNotSame(first, AdStore.ads[0]);
        assertNull(first.getHeadline());
    }
}
