/*
 * Declares the one callback a recipe list implements, taking a single flag named startAction.
 */
package cc.seltavik.com.chefchili.listeners;

/** A recipe list screen: it hears when an interstitial shown from it has closed. */
public interface RecipeListListener {
    void onInterstitialClosed(boolean startAction);
}
