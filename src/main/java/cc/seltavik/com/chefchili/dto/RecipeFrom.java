/*
 * Describes where a recipe list's rows come from, so that description can travel between screens
 * in an Intent. Each factory sets the type and fills only the fields that type uses; the rest stay
 * null. A filter keeps the source it narrows in base and takes that source's title, so filters can
 * nest, and each one parcels its base in turn. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Where a recipe list comes from: its type ("allRecipes", "favourites", "recentRecipes", "EduBank",
 * "searchName", "Cook With" or "fromFilter") and what that type needs to query.
 */
public class RecipeFrom implements Parcelable {

    private final String fromType;
    private final String title;
    /** "searchName": the text to find in recipe names. */
    private String searchText;
    /** "fromFilter": the source that the filter narrows. */
    private RecipeFrom base;
    /** Base ingredient ids a recipe must hold ("Cook With" and "fromFilter"). */
    private ArrayList<String> ingredientIds;
    private ArrayList<String> excludedIngredientIds;
    private ArrayList<String> dietIds;
    private ArrayList<String> excludedDietIds;

    /**
     * A plain source with no extra fields, such as the EduBank list, whose title may be null.
     */
    public RecipeFrom(String fromType, String title) {
        this.fromType = fromType;
        this.title = title;
    }

    /**
     * The typed text serves both as the search text and as the list's title.
     */
    public static RecipeFrom nameSearch(String text) {
        RecipeFrom from = new RecipeFrom("searchName", text);
        from.searchText = text;
        return from;
    }

    public static RecipeFrom cookWith(String title, ArrayList<String> ingredientIds) {
        RecipeFrom from = new RecipeFrom("Cook With", title);
        from.ingredientIds = ingredientIds;
        return from;
    }

    public static RecipeFrom filter(RecipeFrom base, ArrayList<String> ingredientIds, ArrayList<String> excludedIngredientIds,
                                    ArrayList<String> dietIds, ArrayList<String> excludedDietIds) {
        // The title comes from base, so base must not be null; a null base throws here.
        RecipeFrom from = new RecipeFrom("fromFilter", base.title);
        from.base = base;
        from.ingredientIds = ingredientIds;
        from.excludedIngredientIds = excludedIngredientIds;
        from.dietIds = dietIds;
        from.excludedDietIds = excludedDietIds;
        return from;
    }

    public String getFromType() {
        return fromType;
    }

    public String getTitle() {
        return title;
    }

    public String getSearchText() {
        return searchText;
    }

    public RecipeFrom getBase() {
        return base;
    }

    public ArrayList<String> getIngredientIds() {
        return ingredientIds;
    }

    public ArrayList<String> getExcludedIngredientIds() {
        return excludedIngredientIds;
    }

    public ArrayList<String> getDietIds() {
        return dietIds;
    }

    public ArrayList<String> getExcludedDietIds() {
        return excludedDietIds;
    }

    /**
     * Reads in the same order as writeToParcel. A list written as null comes back as null, and
     * base is rebuilt recursively through CREATOR.
     */
    protected RecipeFrom(Parcel in) {
        fromType = in.readString();
        title = in.readString();
        searchText = in.readString();
        base = in.readParcelable(RecipeFrom.class.getClassLoader());
        ingredientIds = in.createStringArrayList();
        excludedIngredientIds = in.createStringArrayList();
        dietIds = in.createStringArrayList();
        excludedDietIds = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromType);
        dest.writeString(title);
        dest.writeString(searchText);
        // Nested sources are written whole, so a filter on a filter carries both levels.
        dest.writeParcelable(base, flags);
        dest.writeStringList(ingredientIds);
        dest.writeStringList(excludedIngredientIds);
        dest.writeStringList(dietIds);
        dest.writeStringList(excludedDietIds);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<RecipeFrom> CREATOR = new Creator<RecipeFrom>() {
        @Override
        public RecipeFrom createFromParcel(Parcel in) {
            return new RecipeFrom(in);
        }

        @Override
        public RecipeFrom[] newArray(int size) {
            return new RecipeFrom[size];
        }
    };
}
