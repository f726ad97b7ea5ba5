/*
 * Keeps one recipe row as read from a cursor: its id, its name and two flags, each copied once
 * when the object is built.
 */
package cc.seltavik.com.chefchili.dto;

import android.database.Cursor;

/** One row of the recipes table, as a list shows it. */
public class Recipe {

    private final int id;
    private final String recipeName;
    private final boolean freeRecipe;
    private final boolean alcoholic;

    /** From a cursor over id, recipe_name, free, alcoholic. */
    public Recipe(Cursor cursor) {
        id = cursor.getInt(0);
        recipeName = cursor.getString(1);
        // Only a stored 1 counts as true; 0 or any other number gives false.
        freeRecipe = cursor.getInt(2) == 1;
        alcoholic = cursor.getInt(3) == 1;
    }

    public int getId() {
        return id;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public boolean isFreeRecipe() {
        return freeRecipe;
    }

    public boolean isAlcoholic() {
        return alcoholic;
    }
}
