/*
 * Runs ADControl twice in one Robolectric activity: first with no online configuration, where the
 * defaults must hold and no banner code is copied, then with values in the "umeng_online_config"
 * preferences, which must override the id and the duration and lead to the banner code file in the
 * cache.
 */
package android.app.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADControlTest {

    @Test
    public void defaultsStayWithoutOnlineConfigurationAndGiveWayToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        // The cache file whose presence shows whether the banner code was copied.
        File bannerCode = new File(activity.getCacheDir(), "sdk.jar");

        ADControl.initAll(activity);
        ADControl.AddAd(layout, activity);

        assertEquals("1", ADControl.GetChannel());
        assertEquals("YOUR_VG_ID", ADControl.vg_id);
        assertEquals(120000, ADControl.showadTimeDuration);
        assertFalse(ADControl.IsNeedUpdate(activity));
        assertFalse("this channel's version is on the no-ad list", bannerCode.exists());

        // commit writes synchronously, so the second initAll reads these values.
        activity.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
                .putString("vg_id", "vg-7").putString("ad_duration", "1:30")
                .putString("noaddchannel", "9:9").commit();
        ADControl.initAll(activity);
        ADControl.AddAd(layout, activity);

        assertEquals("vg-7", ADControl.vg_id);
        // The test expects "1:30" to give 30000 ms.
        assertEquals(30000, ADControl.showadTimeDuration);
        assertTrue("the banner code is copied to the cache to be loaded", bannerCode.exists());
        assertEquals("the placeholder banner code adds no view", 0, layout.getChildCount());
    }
}
