/*
 * Runs the parent's unlock first, so the new unlock time is committed before
 * onInterstitialClosed(true) opens the tapped recipe.
 */
package cc.seltavik.com.chefchili.activity;

/** Unlocks the recipes, then opens the locked recipe that was tapped. */
public class LockedRecipeVideoRewardListener extends RecipeListVideoRewardListener {

    public LockedRecipeVideoRewardListener(RecipePagedListActivity activity) {
        super(activity);
    }

    @Override
    public void onRewarded() {
        super.onRewarded();
        ((RecipePagedListActivity) context).onInterstitialClosed(true);
    }
}
