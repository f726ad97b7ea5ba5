/*
 * Stores an unlock deadline one day ahead each time a rewarded video pays out.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;

import stubs.AdService;

/** A watched rewarded video unlocks the recipes for a day. */
public class RecipeListVideoRewardListener implements AdService.RewardListener {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long UNLOCK_MILLIS = 24 * 60 * 60 * 1000L;
    protected final Context context;

    public RecipeListVideoRewardListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRewarded() {
        // Overwrites any earlier deadline, so the day counts from the latest reward.
        BaseActivity.getPrefsEditor(context).putLong("recipes_unlocked_till_time",
                System.currentTimeMillis() + UNLOCK_MILLIS).commit();
    }
}
