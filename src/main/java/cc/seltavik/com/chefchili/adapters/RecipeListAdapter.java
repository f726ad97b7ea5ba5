/*
 * Paged adapter that shows each recipe's name in a recipe_row TextView; DIFF tells the pager which
 * rows changed between lists, and taps reach the OnRecipeClickListener with the row's current
 * position.
 */
package cc.seltavik.com.chefchili.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.dto.Recipe;

import com.seltavik.cc.meatlovers.R;

/** Rows of recipe names; a tap reaches the listener with the row's view and position. */
public class RecipeListAdapter extends PagedListAdapter<Recipe, RecipeListAdapter.ViewHolder> {

    public interface OnRecipeClickListener {
        void onRecipeClick(View view, int position);
    }

    private static final DiffUtil.ItemCallback<Recipe> DIFF = new DiffUtil.ItemCallback<Recipe>() {
        @Override
        public boolean areItemsTheSame(@NonNull Recipe oldItem, @NonNull Recipe newItem) {
            // The same recipe when the ids match, even if other fields differ.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Recipe oldItem, @NonNull Recipe newItem) {
            // Only the name is compared, so a change in other fields does not rebind the row.
            return oldItem.getRecipeName().equals(newItem.getRecipeName());
        }
    };

    private final OnRecipeClickListener listener;

    /** fromFavorites: the rows of the favourites list look like any other. */
    public RecipeListAdapter(OnRecipeClickListener listener, boolean fromFavorites) {
        super(DIFF);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_row, parent, false));
        // Set once per holder; the position is read at click time, so it follows rows that moved,
        // and it is RecyclerView.NO_POSITION for a row being removed.
        holder.itemView.setOnClickListener(view -> listener.onRecipeClick(view, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem is null for a placeholder not yet loaded, which shows as a blank row.
        Recipe recipe = getItem(position);
        ((TextView) holder.itemView).setText(recipe == null ? "" : recipe.getRecipeName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
