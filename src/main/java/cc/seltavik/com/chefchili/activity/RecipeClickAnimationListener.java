/*
 * Delays opening a recipe until the tap animation ends; the position is fixed when the listener is
 * made, not read at the animation's end.
 */
package cc.seltavik.com.chefchili.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Opens the tapped recipe once the row's click animation ends. */
public class RecipeClickAnimationListener extends AnimatorListenerAdapter {

    private final RecipePagedListActivity activity;
    private final int position;

    public RecipeClickAnimationListener(RecipePagedListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.openRecipe(position);
    }
}
