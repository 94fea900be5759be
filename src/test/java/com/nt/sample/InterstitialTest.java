/*
 * Tests ADUtil's interstitial flow against the local ad server, following it through the messages
 * ADUtil logs under its tag and the dialogs Robolectric records. Each test first clears ADUtil's
 * static mInterstitialAd so no ad carries over from an earlier test, then calls ADUtil.init.
 */
package com.nt.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorleza.MediaView;
import com.lorleza.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class InterstitialTest extends SdkTestBase {
    /**
     * ADUtil puts these literal key and placement values in its requests, so counting this prefix
     * counts its interstitial loads.
     */
    private static final String ADS = "/ads?appkey=YOUR_LORLEZA_APP_KEY&placement=YOUR_INTERSTITIAL_PLACEMENT_ID";

    @Before
    public void noInterstitialYet() throws Exception {
        java.lang.reflect.Field field = ADUtil.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // The field is static, so the instance argument is null, and the value set is null too.
        field.set(null, null);
        ADUtil.init(activity);
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag("ADUtil").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void showsTheCoverAndBuildsTheNextOnClose() throws Exception {
        ADUtil.initInterstitial(activity);
        await(() -> logged("ADUtil:onAdLoaded") == 1);
        ADUtil.showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's layout is read by position: the content frame, its first child, then the
        // MediaView at index 0 and the close button at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        MediaView mediaView = (MediaView) root.getChildAt(0);
        assertNotNull(((ImageView) mediaView.getChildAt(0)).getDrawable());
        await(() -> logged("ADUtil:onAdShown") == 1);

        Button close = (Button) root.getChildAt(1);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        // The close must be logged and the dialog dismissed. After that, the loaded count climbs
        // from 1 to 3.
        await(() -> logged("ADUtil:onAdClose") == 1 && !dialog.isShowing());
        // onAdClose reloads the closed ad as well as the new one.
        await(() -> logged("ADUtil:onAdLoaded") == 3);
        ADUtil.showInterstitial(activity);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showLoadsOrReplacesWhatCannotBeShown() throws Exception {
        // With nothing loaded, each show starts a load instead of opening a dialog: two shows give
        // two /ads requests and two loads.
        ADUtil.showInterstitial(activity);
        ADUtil.showInterstitial(activity);
        await(() -> requests(ADS) == 2 && logged("ADUtil:onAdLoaded") == 2);
        assertNull(ShadowDialog.getLatestDialog());

        // After 31 minutes the loaded ad reports invalidated, so show logs that once, opens
        // nothing and requests a third ad.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        ADUtil.showInterstitial(activity);
        assertEquals(1, logged("ADUtil:isAdInvalidated"));
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> requests(ADS) == 3);
    }
}
