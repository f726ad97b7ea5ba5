/*
 * Owns the SQLite file "chefchili.db": onCreate builds the tables and seeds them from the arrays
 * below the first time the file is opened. getRecipes and getRecipeIds share select, which builds
 * SQL from a RecipeFrom source through where and linked, then adds the beef and pork preferences,
 * a name search and a type-fixed order. Each ? gets an entry appended to args in the order it
 * appears in the text, so where, search and limit arguments must keep that order.
 */
package cc.seltavik.com.chefchili.dbConnection;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.seltavik.com.chefchili.activity.BaseActivity;
import cc.seltavik.com.chefchili.dto.Recipe;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's recipe database, with a small seed so that a new install shows something. */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Held for the process; getInstance replaces it only for a different application context.
     */
    private static DatabaseHelper instance;
    private final Context context;

    /**
     * recipes has one flag column per exclusion preference and both ingredient texts;
     * recipe_ingredients and recipe_diets link recipes to base ingredients and diets by id.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE recipes (id INTEGER PRIMARY KEY, recipe_name TEXT, rank INTEGER, free INTEGER, alcoholic INTEGER,"
                    + " beef INTEGER, pork INTEGER, edubank INTEGER, favourite INTEGER DEFAULT 0, last_viewed INTEGER DEFAULT 0,"
                    + " ingredients_lps TEXT, ingredients_mks TEXT, directions TEXT)",
            "CREATE TABLE base_ingredients (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE recipe_ingredients (recipe_id INTEGER, ingredient_id INTEGER)",
            "CREATE TABLE diets (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE recipe_diets (recipe_id INTEGER, diet_id INTEGER)",
            "CREATE TABLE app_info (image_package_size INTEGER)"};

    /** id, name, rank, free, alcoholic, beef, pork, EduBank order (0: not EduBank), LPS, MKS, directions. */
    private static final Object[][] RECIPES = {
            {1, "Grilled Chicken", 90, 1, 0, 0, 0, 0, "1 lb chicken, 2 tbsp garlic", "450 g chicken, 30 ml garlic", "Season and grill 20 minutes."},
            {2, "Beef Stew", 80, 1, 0, 1, 0, 0, "2 lb beef, 1 onion", "900 g beef, 1 onion", "Brown the beef, add the onion, simmer 2 hours."},
            {3, "Pork Ribs", 70, 0, 0, 0, 1, 0, "3 lb pork ribs, 2 tbsp garlic", "1.4 kg pork ribs, 30 ml garlic", "Rub and bake 3 hours."},
            {4, "Chicken in Wine", 60, 1, 1, 0, 0, 0, "1 lb chicken, 1 cup red wine", "450 g chicken, 240 ml red wine", "Simmer the chicken in the wine 40 minutes."},
            {5, "Knife Skills", 50, 1, 0, 0, 0, 2, "1 onion", "1 onion", "Halve, slice and dice the onion."},
            {6, "Onion Soup", 40, 1, 0, 0, 0, 1, "2 lb onions, 1 qt stock", "900 g onions, 1 l stock", "Brown the onions, add the stock, simmer."}};
    private static final Object[][] INGREDIENTS = {{1, "Chicken"}, {2, "Beef"}, {3, "Pork"}, {4, "Onion"}, {5, "Garlic"}, {6, "Wine"}};
    /**
     * Pairs of recipe id and ingredient id; e.g. ingredient 5 links recipes 1, 3, 5 and 6.
     */
    private static final Object[][] RECIPE_INGREDIENTS = {{1, 1}, {1, 5}, {2, 2}, {2, 4}, {3, 3}, {3, 5}, {4, 1}, {4, 6}, {5, 4}, {5, 5}, {6, 4}, {6, 5}};
    private static final Object[][] DIETS = {{1, "High protein"}, {2, "Vegetarian"}, {3, "Low carb"}};
    private static final Object[][] RECIPE_DIETS = {{1, 1}, {1, 3}, {2, 1}, {3, 1}, {3, 3}, {4, 1}, {5, 2}, {6, 2}};

    private DatabaseHelper(Context context) {
        super(context, "chefchili.db", null, 1);
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Any context is reduced to the application's, so activities and receivers share one
        // helper.
        if (instance == null || instance.context != application) {
            instance = new DatabaseHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        // Column order matches the RECIPES rows; favourite and last_viewed keep their default of
        // 0.
        insert(db, "INSERT INTO recipes (id, recipe_name, rank, free, alcoholic, beef, pork, edubank, ingredients_lps,"
                + " ingredients_mks, directions) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", RECIPES);
        insert(db, "INSERT INTO base_ingredients (id, name) VALUES (?, ?)", INGREDIENTS);
        insert(db, "INSERT INTO recipe_ingredients (recipe_id, ingredient_id) VALUES (?, ?)", RECIPE_INGREDIENTS);
        insert(db, "INSERT INTO diets (id, name) VALUES (?, ?)", DIETS);
        insert(db, "INSERT INTO recipe_diets (recipe_id, diet_id) VALUES (?, ?)", RECIPE_DIETS);
        db.execSQL("INSERT INTO app_info (image_package_size) VALUES (?)", new Object[]{45});
    }

    private static void insert(SQLiteDatabase db, String sql, Object[][] rows) {
        for (Object[] row : rows) {
            db.execSQL(sql, row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The page of the source's recipes that starts at offset. */
    public List<Recipe> getRecipes(RecipeFrom from, String sortOrder, String search, int offset, int count) {
        List<Recipe> recipes = new ArrayList<>();
        try (Cursor cursor = select("id, recipe_name, free, alcoholic", from, sortOrder, search,
                " LIMIT ? OFFSET ?", String.valueOf(count), String.valueOf(offset))) {
            while (cursor.moveToNext()) {
                // Recipe's cursor constructor gets the four selected columns in this order.
                recipes.add(new Recipe(cursor));
            }
        }
        return recipes;
    }

    /** The ids of the same rows as getRecipes, in the same order. */
    public ArrayList<Integer> getRecipeIds(RecipeFrom from, String sortOrder, String search) {
        ArrayList<Integer> ids = new ArrayList<>();
        // The same select without a limit, so index i here is the id of row i across all pages of
        // getRecipes.
        try (Cursor cursor = select("id", from, sortOrder, search, "")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    private Cursor select(String columns, RecipeFrom from, String sortOrder, String search, String limit, String... limitArgs) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM recipes WHERE ").append(where(from, args));
        SharedPreferences prefs = BaseActivity.getSharedPrefs(context);
        // These exclusions apply to every source, on top of its own condition.
        if (prefs.getBoolean("beefexcluded", false)) {
            sql.append(" AND beef = 0");
        }
        if (prefs.getBoolean("porkexcluded", false)) {
            sql.append(" AND pork = 0");
        }
        if (search != null && !search.isEmpty()) {
            // Its ? comes after the where clause's, matching the order args gets them.
            sql.append(" AND recipe_name LIKE '%' || ? || '%'");
            args.add(search);
        }
        // A filter source orders by its base's type, so filtering EduBank or recent recipes keeps
        // their fixed order.
        String type = (from.getBase() != null ? from.getBase() : from).getFromType();
        // The fixed key comes first and sortOrder only orders recipes within it; e.g. EduBank
        // lists Onion Soup (1) before Knife Skills (2) whatever sortOrder is.
        String fixedOrder = type.equals("EduBank") ? "edubank," : type.equals("recentRecipes") ? "last_viewed desc," : "";
        sql.append(" ORDER BY ").append(fixedOrder).append(sortOrder).append(limit);
        for (String arg : limitArgs) {
            args.add(arg);
        }
        return getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    private static String where(RecipeFrom from, List<String> args) {
        switch (from.getFromType()) {
            case "favourites":
                return "favourite = 1";
            case "recentRecipes":
                // markViewed stores the current time, so any viewed recipe has a value above 0.
                return "last_viewed > 0";
            case "EduBank":
                return "edubank > 0";
            case "searchName":
                args.add(from.getSearchText());
                return "recipe_name LIKE '%' || ? || '%'";
            case "Cook With":
                // Every chosen ingredient is required; with none chosen the clause is just "1" and
                // all recipes match.
                return linked(from.getIngredientIds(), true, "recipe_ingredients", "ingredient_id", args);
            case "fromFilter":
                // The base source's condition and arguments come first, then the four id lists in
                // this order, keeping each ? aligned; e.g. base favourites with only diet "2"
                // excluded ends in AND NOT EXISTS (... diet_id = ?) with args ["2"].
                return where(from.getBase(), args)
                        + " AND " + linked(from.getIngredientIds(), true, "recipe_ingredients", "ingredient_id", args)
                        + " AND " + linked(from.getExcludedIngredientIds(), false, "recipe_ingredients", "ingredient_id", args)
                        + " AND " + linked(from.getDietIds(), true, "recipe_diets", "diet_id", args)
                        + " AND " + linked(from.getExcludedDietIds(), false, "recipe_diets", "diet_id", args);
            default:
                return "1";
        }
    }

    /** Recipes linked to every listed id (include), or to none of them. */
    private static String linked(List<String> ids, boolean include, String table, String column, List<String> args) {
        // Starting at "1" gives a valid clause when ids is null or empty.
        StringBuilder sql = new StringBuilder("1");
        if (ids != null) {
            for (String id : ids) {
                // One EXISTS per id, joined with AND: include ["1", "5"] keeps only recipes linked
                // to both, which in the seed is recipe 1; exclude drops a recipe linked to any of
                // them.
                sql.append(include ? " AND" : " AND NOT").append(" EXISTS (SELECT 1 FROM ").append(table)
                        .append(" l WHERE l.recipe_id = recipes.id AND l.").append(column).append(" = ?)");
                args.add(id);
            }
        }
        return sql.toString();
    }

    /** Name, LPS ingredients, MKS ingredients, directions and favourite flag of one recipe. */
    public Cursor getRecipeDetail(int id) {
        // RecipeDetailActivity reads these columns by index 0 to 4; the caller closes the cursor.
        return getReadableDatabase().rawQuery("SELECT recipe_name, ingredients_lps, ingredients_mks, directions, favourite"
                + " FROM recipes WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public void setFavourite(int id, boolean favourite) {
        // Stored as 1 or 0, the values the favourites clause and the detail checkbox test.
        getWritableDatabase().execSQL("UPDATE recipes SET favourite = ? WHERE id = ?", new Object[]{favourite ? 1 : 0, id});
    }

    public void markViewed(int id) {
        // The current time both marks the recipe as viewed and orders the recent list, newest
        // first.
        getWritableDatabase().execSQL("UPDATE recipes SET last_viewed = ? WHERE id = ?", new Object[]{System.currentTimeMillis(), id});
    }

    /** id to name of "base_ingredients" or "diets", by name. */
    public Map<String, String> getNames(String table) {
        Map<String, String> names = new LinkedHashMap<>();
        // The table name is joined into the SQL; callers shown pass only "base_ingredients" or
        // "diets". Ordering by name fixes the map's order, since LinkedHashMap keeps insertion
        // order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM " + table + " ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                names.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return names;
    }

    public String getRandomRecipeName() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT recipe_name FROM recipes ORDER BY RANDOM() LIMIT 1", null)) {
            // Null when the table has no rows; the notification receiver then posts nothing.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public int getImagePackageSize() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT image_package_size FROM app_info", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
