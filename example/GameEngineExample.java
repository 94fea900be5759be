/*
 * Starts the local ad server and points the SDK at it through the lorleza.server.url property,
 * then walks through reward videos, an interstitial with its close button, one native ad and a
 * batch of native ads, printing what each step returns. Requests and downloads run on background
 * threads and post their results to the main looper, so each step that waits on a result is
 * followed by runMainLooper, which lets those posts run before the next print.
 */
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorleza.AdError;
import com.lorleza.NativeAd;
import com.lorleza.nativead.cache.NativeAdLoader;
import com.nt.sample.ADUtil;
import com.talrovik.sdk.AdmobRewardVideo;
import com.talrovik.sdk.RewardVideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Plays the game engine's part under Robolectric: an Activity that calls what the game calls,
 * against the ad server stand-in, with Android's log on standard output. `mvn -q -Pexample test`
 * runs it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineExample {

    @Test
    public void play() throws Exception {
        // Robolectric's ShadowLog writes every android.util.Log call to this stream, so the SDK's
        // logs appear next to the printed results.
        ShadowLog.stream = System.out;
        AdServer server = new AdServer();
        // Must be set before any SDK call builds a request, since SdkManager reads this property
        // each time it builds a server URL.
        System.setProperty("lorleza.server.url", server.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RewardVideoUtils.init(activity);
        runMainLooper(100);
        System.out.println("RewardVideoUtils.hasRewardVideo() = " + RewardVideoUtils.hasRewardVideo());
        RewardVideoUtils.showRewardVideo();
        RewardVideoUtils.showRewardVideo();
        runMainLooper(100);
        System.out.println("RewardVideoUtils.hasRewardVideo() = " + RewardVideoUtils.hasRewardVideo());

        AdmobRewardVideo.init(activity);
        runMainLooper(100);
        System.out.println("AdmobRewardVideo.hasRewardVideo() = " + AdmobRewardVideo.hasRewardVideo());
        AdmobRewardVideo.showRewardVideo();
        // The show is posted to the UI thread; let it run before reading the flag again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        System.out.println("AdmobRewardVideo.hasRewardVideo() = " + AdmobRewardVideo.hasRewardVideo());

        ADUtil.init(activity);
        ADUtil.initInterstitial(activity);
        // Gives the interstitial one simulated second to load before it is shown.
        runMainLooper(1000);
        ADUtil.showInterstitial(activity);
        runMainLooper(1000);
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the
        // interstitial's window if showInterstitial opened one, or null otherwise.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("interstitial showing: " + (dialog != null && dialog.isShowing()));
        // The content view's first child is the root FrameLayout that InterstitialAd.show builds,
        // and that root's second child is the close button, added after the MediaView; clicking it
        // cancels the dialog.
        if (dialog != null) {
            // The player taps the close button.
            ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
            runMainLooper(1000);
            // Expected to print false once the cancel has run.
            System.out.println("interstitial showing after close: " + dialog.isShowing());
        }

        // No listener is set here; the loaded text is read back from the ad's getters after the
        // looper has run.
        NativeAd nativeAd = new NativeAd(activity, "native");
        nativeAd.loadAd();
        runMainLooper(1000);
        System.out.println("native ad: " + nativeAd.getAdName() + " - " + nativeAd.getAdBodyText());

        NativeAdLoader loader = new NativeAdLoader(activity);
        loader.setAdsListener(new NativeAdLoader.AdsLoadListener() {
            public void onAdsLoaded(List<NativeAd> ads) {
                System.out.println("native ads loaded: " + ads.size());
            }

            public void onAdError(AdError error) {
                System.out.println("native ads failed: " + error.getErrorMessage());
            }
        });
        // Asks for two ads of one placement; with ALL the covers are fetched before the ads count
        // as loaded, so the listener may fire only after the downloads finish.
        loader.loadAds("native", 2, NativeAd.MediaCacheFlag.ALL);
        runMainLooper(1000);
        // Stops the local server only after every step has had its looper time.
        server.stop();
    }

    /**
     * Advances the main looper's simulated clock in 20 ms steps and sleeps 10 ms of real time
     * after each, so the SDK's background threads can finish and post back; runMainLooper(1000)
     * makes 50 steps, about half a real second, and any value under 20 makes none.
     */
    private static void runMainLooper(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
