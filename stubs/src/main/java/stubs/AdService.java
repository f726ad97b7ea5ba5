package stubs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.Consumer;

/**
 * Stand-in for the ad network, which is not rebuilt here: a banner placeholder, an interstitial and
 * a rewarded video that never have an ad to show.
 */
public final class AdService {

    private AdService() {
    }

    /** A grey placeholder where the banner would be. */
    public static View banner(Context context, boolean nonPersonalized) {
        // A local TextView that makes no request, unlike an ad network's banner, which loads its
        // ad.
        TextView banner = new TextView(context);
        banner.setText(nonPersonalized ? "Ad (non-personalised)" : "Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        banner.setMinHeight(100);
        return banner;
    }

    /** No ad loads: onClosed gets false later on the main thread, never from inside this call. */
    public static void showInterstitial(Activity activity, Consumer<Boolean> onClosed) {
        new Handler(Looper.getMainLooper()).post(() -> onClosed.accept(false));
    }

    public interface RewardListener {
        void onRewarded();
    }

    /** A rewarded video that has no video to show, so it grants no reward. */
    public static class RewardedVideo {
        public void showRewardedVideo(Activity activity, RewardListener listener) {
            Toast.makeText(activity, "No video available", Toast.LENGTH_SHORT).show();
        }
    }
}
