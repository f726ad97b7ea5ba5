/*
 * Shows a paged, sortable and searchable list of recipes for the source given in the launching
 * intent's extras, and opens the detail screen for a tapped recipe. RecipeListViewModel supplies
 * two LiveData streams built from the same source, sort order and search text: the paged recipes
 * fill the adapter, and the id list is handed to the detail screen. A tap goes through the click
 * listener, which may show an interstitial first, then through openRecipe's age check to
 * openRecipeDetail. onInterstitialClosed tells a tap from a back press by whether pendingView is
 * set. Counters in shared preferences decide when interstitials appear on taps and on leaving the
 * list, for users without the premium flag.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.adapters.RecipeListAdapter;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.Recipe;
import cc.seltavik.com.chefchili.listeners.RecipeListListener;
import cc.seltavik.com.chefchili.viewmodels.RecipeListViewModel;
import cc.seltavik.com.chefchili.utils.FastScrollerPagedList;
import cc.seltavik.com.chefchili.utils.ScrollingLinearLayoutManager;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class RecipePagedListActivity extends BaseActivity implements RecipeListListener {

    // Fields
    private RecipeFrom recipeFrom;
    private NavigationView navigationView;
    /**
     * Extras of the current intent; besides feeding setup, this is also the bundle
     * openRecipeDetail fills and forwards to the detail screen.
     */
    public Bundle extras;
    RecyclerView recyclerView;
    /**
     * Latest page list delivered by recipesObserver; null until the first delivery, which
     * openRecipe checks before indexing it.
     */
    private PagedList<Recipe> recipes;
    private RecipeListViewModel viewModel;
    private ProgressBar progressBar;
    private LiveData<PagedList<Recipe>> recipesData;
    private Observer<PagedList<Recipe>> recipesObserver;
    private LiveData<List<Integer>> recipeIdsData;
    private Observer<List<Integer>> idsObserver;
    private RecipeListAdapter adapter;
    private String sortOrder = null; // For popular or alphabetical sorting (Only for recipe list)
    private boolean fromFavorites;
    private RecipeListAdapter.OnRecipeClickListener clickListener;
    private View pendingView; // reference of view for animation purpose
    private int detailsInterstitialCount = 0; // count of the number times the recipe detail page is shown
    /**
     * Size of the latest page list, passed to the detail screen as recipe_count.
     */
    private int recipeCount = 0;
    private int selectedPosition = -1; // Current chosen position in the list
    private int listInterstitialCount = 0; // count of the number of times the recipe list page is shown
    /**
     * Ids from idsObserver for the same source, sort and search as the paged list; passed whole to
     * the detail screen.
     */
    private List<Integer> recipeIds = new ArrayList<>();
    /**
     * Set when the detail screen returns result 33; the next page-list delivery then scrolls back
     * to selectedPosition and clears it.
     */
    private boolean reopenPending = false;

    private LinearLayout sortingBar;
    private LinearLayout rewardedVideoLabel;
    private TextView marqueeText;
    private FastScrollerPagedList fastScroller;
    private ImageView leftSortArrow;
    private ImageView rightSortArrow;
    private Button sortAlphabetButton;
    private Button sortPopularButton;

    private Intent intent;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Last source whose type is not fromFilter; the filter screen always receives this one, so new
     * filters start from the unfiltered source instead of stacking on a filtered one.
     */
    private RecipeFrom originalRecipeFrom;

    // Search view
    private SearchView searchView;
    /**
     * Current search text, null while the search view is closed; passed into every view-model
     * query.
     */
    private String searchQuery = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 closes this screen whatever the result code is.
        if (requestCode == 2) {
            finish();
        }
        // Result 33 marks the list to scroll back to the tapped position on the next delivery, and
        // rebuilds both queries with the current source, sort and search.
        if(resultCode == 33) {
            reopenPending = true;
            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
            recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
        }
        else if (resultCode == 321) {
            // Result 321 also closes this screen.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Cleared so that onInterstitialClosed treats a closing ad as coming from this back
            // press rather than from a recipe tap.
            pendingView = null;
            // Users without the premium flag go through the leave counter: once it reaches 4, the
            // back press shows an interstitial instead of leaving and the counter goes back to 0.
            // Example: stored counts 0, 1, 2 and 3 let four exits through, each adding one, and
            // the fifth back press, with count 4, shows the ad.
            if (!(BaseActivity.getSharedPrefs(this).getBoolean(
                    "ispremium", false))) {
                if (BaseActivity.getSharedPrefs(this).getInt(
                        "recipe_list_interstitial_count", 0) >= 4) {
                    showInterstitialAd(this);
                    BaseActivity.getPrefsEditor(this).putInt("recipe_list_interstitial_count", 0);
                    BaseActivity.getPrefsEditor(this).commit();

                } else {
                    // An open drawer is closed first and the counter is left alone, so only real
                    // exits are counted.
                    if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        super.onBackPressed();
                        // The counter lives in shared preferences, so the count carries over to
                        // the next list screen that is opened.
                        listInterstitialCount = BaseActivity.getSharedPrefs(this).getInt(
                                "recipe_list_interstitial_count", 0);
                        listInterstitialCount++;
                        BaseActivity.getPrefsEditor(this).putInt(
                                "recipe_list_interstitial_count",
                                listInterstitialCount);
                        BaseActivity.getPrefsEditor(this).commit();
                    }
                }
            } else {
                // Premium users never see the ad, but the leave counter still goes up on each
                // exit.
                if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    super.onBackPressed();
                    listInterstitialCount = BaseActivity.getSharedPrefs(this).getInt(
                            "recipe_list_interstitial_count", 0);
                    listInterstitialCount++;
                    BaseActivity.getPrefsEditor(this).putInt(
                            "recipe_list_interstitial_count",
                            listInterstitialCount);
                    BaseActivity.getPrefsEditor(this).commit();
                }
            }

        } catch (Exception e) {
            // Any failure while reading or writing preferences still lets the back press leave the
            // screen.
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_list);

        if (!(BaseActivity.getSharedPrefs(this).getBoolean(
                "ispremium", false))) {
            try {
                // A banner that fails to load is only printed, so the rest of the screen is still
                // built.
                loadBannerAd(this, R.id.adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        intent = getIntent();
        extras = intent.getExtras();

        drawerLayout = findViewById(R.id.activity_main);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nv);
        navigationView.setNavigationItemSelectedListener(this);

        // Both extras are read without checks, so the launching intent must carry them.
        fromFavorites = extras.getBoolean("fromFavorites", false);
        recipeFrom = extras.getParcelable("recipe_from_parcelable");

        if (!recipeFrom.getFromType().equalsIgnoreCase("fromFilter")) {
            originalRecipeFrom = recipeFrom;
        }

        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.listview);
        sortingBar = findViewById(R.id.sorting_bar);
        rewardedVideoLabel = findViewById(R.id.rewarded_video_label);
        marqueeText = findViewById(R.id.marquee_text_video);
        fastScroller = findViewById(R.id.fastscroller);
        leftSortArrow = findViewById(R.id.left_sort_arrow);
        rightSortArrow = findViewById(R.id.right_sort_arrow);
        sortAlphabetButton = findViewById(R.id.sort_alphabet);
        sortPopularButton = findViewById(R.id.sort_popular);

        marqueeText
                .setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its TextView is selected, hence setSelected(true).
        marqueeText.setSelected(true);
        rewardedVideoLabel.setVisibility(View.GONE);

        rewardedVideoLabel.setOnClickListener(view -> {
            if (AppUtils.isNetworkAvailable(RecipePagedListActivity.this, true, getString(R.string.net_error_msg))) {
                Home.rewardedVideoHelper.showRewardedVideo(RecipePagedListActivity.this, new RecipeListVideoRewardListener(this));
            }
        });

        recyclerView.setHasFixedSize(false);
        // The column count comes from the recipe_list_grid_items_row integer resource, so it can
        // differ per screen configuration.
        recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row), RecyclerView.VERTICAL, false));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // While the list is dragged or flinging, the sort bar slides down by its own
                // height and fades out over 0.5 s; it comes back over 1.5 s once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // hide
                    sortingBar.animate().translationY(sortingBar.getHeight())
                            .alpha(0f)
                            .setDuration(500);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // hide
                    sortingBar.animate().translationY(sortingBar.getHeight())
                            .alpha(0f)
                            .setDuration(500);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // show
                    sortingBar.animate().translationY(0f)
                            .alpha(1f)
                            .setDuration(1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // To handle ingredient matcher search
        if (extras.getBoolean("ingredientMatcher")
                || fromFavorites || extras.getBoolean("recentRecipes")) {
            // Ingredient-matcher, favorites and recent-recipe lists hide the sort bar, so these
            // lists offer no sort choice.
            sortingBar.setVisibility(View.GONE);
        }

        // A fresh activity always has sortOrder null here, so popularity (" rank desc") is the
        // default and the left half of the bar is shown as selected.
        if (sortOrder == null) {
            rightSortArrow.setImageDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.sort_bar_deselected_base)));
            leftSortArrow.setImageResource(R.drawable.sort_by);
            leftSortArrow.setBackgroundResource(R.color.sort_bar_selected_base);
            sortOrder = " rank desc";
        }

        // Create the viewmodel
        viewModel = ViewModelProviders.of(this).get(RecipeListViewModel.class);

        // Creating the click listener.
        clickListener = (view, position) -> {
            // Kept so onInterstitialClosed knows the ad came from a tap and can open
            // selectedPosition afterwards.
            pendingView = view;
            selectedPosition = position;

            // Each tap reads the stored detail counter and adds one. With 4 or more, no premium
            // flag and a network, an interstitial is shown and the new count is not saved;
            // onInterstitialClosed then resets or raises it. Otherwise the count is saved and the
            // tap animation runs. Example: stored 2 becomes 3 and is saved; stored 3 becomes 4 and
            // the ad is shown.
            detailsInterstitialCount = BaseActivity.getSharedPrefs(this).getInt(
                    "recipeDetailsInterstitialCount", 0);
            detailsInterstitialCount++;
            if (detailsInterstitialCount >= 4
                    && !(BaseActivity.getSharedPrefs(this).getBoolean("ispremium", false))
                    && AppUtils.isNetworkAvailable(RecipePagedListActivity.this, false, null)) {
                showInterstitialAd(this);
            } else {
                BaseActivity.getPrefsEditor(this).putInt("recipeDetailsInterstitialCount", detailsInterstitialCount);
                AppUtils.animateClick(view, new RecipeClickAnimationListener(this, position));
                BaseActivity.getPrefsEditor(this).commit();
            }
        };

        // Create a simple observer for updating the recipe ids list.
        idsObserver = (List<Integer> ids) -> {
            recipeIds = ids;
            System.out.println("recipe list id updated");

            // When the query yields exactly one recipe, its detail screen opens by itself after
            // 300 ms, going straight to openRecipeDetail.
            if (extras != null && recipeIds != null && recipeIds.size() == 1) {
                Handler handler = new Handler();
                handler.postDelayed(() -> openRecipeDetail(0), 300);
            }
        };

        adapter = new RecipeListAdapter(clickListener, fromFavorites);
        recyclerView.setAdapter(adapter);

        recipesObserver = recipeList -> {
            if (recipeList != null) {
                recipes = recipeList;
                // submitList hands the new page list to the adapter, and the progress bar is
                // hidden on the first non-null delivery.
                adapter.submitList(recipes);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                recipeCount = recipeList.size();
                // After a return with result 33, the list scrolls back to the recipe that was
                // opened; the flag is cleared so later deliveries keep the user's position.
                if (selectedPosition != -1 && reopenPending) {
                        recyclerView.scrollToPosition(selectedPosition);
                        reopenPending = false;
                }
            }
        };

        fastScroller.setRecyclerView(recyclerView, recipes);

        // To sort in alphabetical order
        sortAlphabetButton.setOnClickListener(view -> {
            // Alphabetical order highlights the right half of the bar, dims the popular button and
            // replaces both LiveData fields with queries for the new order, keeping the source and
            // search text.
            sortOrder = " recipe_name";
            rightSortArrow.setImageResource(R.drawable.sort_by);
            rightSortArrow.setBackgroundResource(R.color.sort_bar_selected_base);
            leftSortArrow.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.sort_bar_deselected_base)));
            sortAlphabetButton.setBackgroundResource(R.color.sort_bar_selected_base);
            sortAlphabetButton.setTextColor(getResources().getColor(R.color.sort_bar_selected_font));
            sortPopularButton.setBackgroundResource(R.color.sort_bar_deselected_base);
            sortPopularButton.setTextColor(getResources().getColor(R.color.sort_bar_deselected_font));

            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
            recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
        });

        // To sort with popularity
        sortPopularButton.setOnClickListener(view -> {
            // Mirror of the alphabetical handler, for popularity order.
            sortOrder = " rank desc";
            leftSortArrow.setImageResource(R.drawable.sort_by);
            leftSortArrow.setBackgroundResource(R.color.sort_bar_selected_base);
            rightSortArrow.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.sort_bar_deselected_base)));
            sortPopularButton.setBackgroundResource(R.color.sort_bar_selected_base);
            sortPopularButton.setTextColor(getResources().getColor(R.color.sort_bar_selected_font));
            sortAlphabetButton.setBackgroundResource(R.color.sort_bar_deselected_base);
            sortAlphabetButton.setTextColor(getResources().getColor(R.color.sort_bar_deselected_font));

            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
            recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
        });

        // Initializing the liveData
        // Sort by alphabet by default in case of favourite list
        if (fromFavorites) {
            // Favorites start in name order; their sort bar is hidden above, so the bar
            // highlighting set earlier is never seen.
            sortOrder = " recipe_name";
        }

        // The "EduBank" source starts from its own query, which takes no sort or search; the id list
        // still comes from getRecipeIds.
        if (!recipeFrom.getFromType().equalsIgnoreCase("EduBank")) {
            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
        } else {
            recipesData = viewModel.getEduBankRecipes();
        }

        if (recipesData != null) {
            // Observers are attached with this activity as lifecycle owner, so updates arrive only
            // while it is started and stop on destroy.
            recipesData.observe(this, recipesObserver);
        }
        recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
        if (recipeIdsData != null) {
            recipeIdsData.observe(this, idsObserver);
        }
    }

    // SEARCH
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_layout_recipe_list, menu);
        MenuItem searchItem = menu.findItem(R.id.search);

        MenuItem filterItem = menu.findItem(R.id.filter);
        // Get the search view from the search item
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Recent recipes get neither search nor filter, favorites get search only, the "Cook With"
        // source gets filter only, and every other source gets both.
        if (recipeFrom.getFromType().equalsIgnoreCase("recentRecipes")){
            searchItem.setVisible(false);
            filterItem.setVisible(false);
        } else if(fromFavorites){
            searchItem.setVisible(true);
            filterItem.setVisible(false);
        }else if(recipeFrom.getFromType().equalsIgnoreCase("Cook With")){
            searchItem.setVisible(false);
            filterItem.setVisible(true);
        }else {
            searchItem.setVisible(true);
            filterItem.setVisible(true);
        }
        try {
            // Filter
            ArrayList<String> baseIngredientIdIngredientList = extras.getStringArrayList("baseIngredientIdIngredientList");
            ArrayList<String> baseIngredientIdToExcludeList = extras.getStringArrayList("baseIngredientIdToExcludeList");
            ArrayList<String> typeOfDietIdList = extras.getStringArrayList("typeOfDietIdList");
            ArrayList<String> typeOfDietIdListExclude = extras.getStringArrayList("typeOfDietIdListExclude");

            // The badge sums all four filter lists from the extras, and a missing list counts as
            // zero. Example: two included ingredients, one excluded ingredient and one diet give a
            // badge of 4, while no lists hide the badge.
            int ingredientCount = baseIngredientIdIngredientList == null ? 0 : baseIngredientIdIngredientList.size();
            int excludedIngredientCount = baseIngredientIdToExcludeList == null ? 0 : baseIngredientIdToExcludeList.size();
            int dietCount = typeOfDietIdList == null ? 0 : typeOfDietIdList.size();
            int excludedDietCount = typeOfDietIdListExclude == null ? 0 : typeOfDietIdListExclude.size();

            int filterCount = ingredientCount + excludedIngredientCount + dietCount + excludedDietCount;
            System.out.println("Filter count:" + filterCount);
            View actionView = filterItem.getActionView();
            TextView textView = actionView.findViewById(R.id.cart_badge);

            if (filterCount > 0) {
                textView.setText(String.valueOf(filterCount));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            // A menu item with its own action view does not route taps to onOptionsItemSelected,
            // so the click is forwarded by hand to open the filter screen.
            actionView.setOnClickListener(v -> {
                onOptionsItemSelected(filterItem);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set the width to max
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Set the searchable info
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // The filter item is hidden while the search field is open.
        searchView.setOnSearchClickListener(view -> {
            menu.findItem(R.id.filter).setVisible(false);
            searchView.requestFocus(View.FOCUS_BACKWARD);
        });

        // Closing the search shows the filter again, clears the search text and rebuilds both
        // queries without it.
        searchView.setOnCloseListener(() -> {
            menu.findItem(R.id.filter).setVisible(true);
            searchQuery = null;
            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
            recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
            return false;
        });

        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change, including an empty string, rebuilds both queries with the
                    // new text; only null is ignored.
                    if (newText != null) {
                        try {
                            searchQuery = newText;
                            recipesData = viewModel.getRecipes(recipeFrom, sortOrder, searchQuery);
                            recipeIdsData = viewModel.getRecipeIds(recipeFrom, sortOrder, searchQuery);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent replaces the extras, favorites flag and source, rebuilds both queries,
        // installs a fresh adapter and updates the title, while the previous sort order and search
        // text carry over.
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            extras = intent.getExtras();
            fromFavorites = extras
                    .getBoolean("fromFavorites", false);
            recipeFrom = extras
                    .getParcelable("recipe_from_parcelable");

            recipesData = viewModel.getRecipes(recipeFrom,
                    sortOrder, searchQuery);
            recipeIdsData = viewModel.getRecipeIds(recipeFrom,
                    sortOrder, searchQuery);
            adapter = new RecipeListAdapter(clickListener, fromFavorites);
            recyclerView.setAdapter(adapter);

            setupToolbar(extras.getString("title", ""), true, drawerLayout, toolbar);

            // originalRecipeFrom is kept unless the new source is a filter result.
            if (!recipeFrom.getFromType().equalsIgnoreCase("fromFilter")) {
                originalRecipeFrom = recipeFrom;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.filter) {
            Intent intent = new Intent(this, FilterActivity.class);
            Bundle bundle = new Bundle();
            // The filter screen gets the unfiltered source plus the four current filter lists, any
            // of which may be null.
            bundle.putParcelable("recipe_from_parcelable", originalRecipeFrom);

            ArrayList<String> baseIngredientIdIngredientList = extras
                    .getStringArrayList("baseIngredientIdIngredientList"); // Cook with with filter
            ArrayList<String> baseIngredientIdToExcludeList = extras
                    .getStringArrayList("baseIngredientIdToExcludeList"); // Excluding ingredients with filter
            ArrayList<String> typeOfDietIdList = extras.getStringArrayList("typeOfDietIdList");
            ArrayList<String> typeOfDietIdListExclude = extras
                    .getStringArrayList("typeOfDietIdListExclude");

            bundle.putStringArrayList("baseIngredientIdIngredientList",
                    baseIngredientIdIngredientList);
            bundle.putStringArrayList("baseIngredientIdToExcludeList",
                    baseIngredientIdToExcludeList);
            bundle.putStringArrayList("typeOfDietIdList", typeOfDietIdList);
            bundle.putStringArrayList("typeOfDietIdListExclude",
                    typeOfDietIdListExclude);
            intent.putExtras(bundle);

            startActivity(intent);
        }

        // Returns true for every item, so each menu event counts as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title comes from the "title" extra, empty if absent, and is set again on each
        // resume.
        setupToolbar(extras.getString("title", ""), true, drawerLayout, toolbar);
    }

    /**
     * Entry point for opening the recipe at a list position: it needs a non-empty page list,
     * ignores taps while the list is disabled, and asks for age confirmation before an alcoholic
     * recipe when that is not yet stored.
     */
    final void openRecipe(int position) {
        if (recipes != null && recipes.size() > 0) {
            try {
                if (recyclerView.isEnabled()) {
                    // Disabling the list for one second makes a second tap within that time do
                    // nothing, so one tap opens one detail screen.
                    recyclerView.setEnabled(false);

                    Handler handler = new Handler();
                    handler.postDelayed(() -> recyclerView.setEnabled(true), 1000);

                    long recipeUnLockedTime = BaseActivity.getSharedPrefs(this)
                            .getLong("recipes_unlocked_till_time", 0);

                    if (System.currentTimeMillis() > recipeUnLockedTime) {
                        BaseActivity.getSharedPrefs(this)
                                .getBoolean("no_daily_limit_premium_user", false);

                        // The locked-recipe prompt is switched off
                        if (false && !recipes.get(position).isFreeRecipe() && !fromFavorites) {
                            System.out.println("recipe name paid : " + recipes.get(position).getRecipeName() + " pos " + position);
                            // show the msg if recipe is not unlocked and the platform is paid
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.lock_recipes_click_premium_msg);
                            builder.setTitle(R.string.sub_title_get_premium_version);
                            builder.setPositiveButton(
                                    getString(R.string.go_premium_alert_txt),
                                    (dialog, which) -> {
                                        if (AppUtils.isNetworkAvailable(RecipePagedListActivity.this, true, null)) {
                                            Intent intent = new Intent(
                                                    RecipePagedListActivity.this,
                                                    PremiumActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(
                                                    "in_app_purchase_id",
                                                    "com.ma.chefchili.premium");
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent,
                                                    3217);
                                        }
                                    });
                            builder.setNegativeButton(
                                    getString(R.string.watch_video),
                                    (dialog, which) -> {
                                        if (AppUtils.isNetworkAvailable(RecipePagedListActivity.this,
                                                true, getString(R.string.net_error_msg))) {
                                            Home.rewardedVideoHelper.showRewardedVideo(RecipePagedListActivity.this,
                                                    new LockedRecipeVideoRewardListener(this));
                                        }
                                    });
                            builder.show();
                            return;
                        }
                    }

                    // Once the user continues, the confirmation is stored, so later alcoholic
                    // recipes open directly; cancelling opens nothing and asks again next time.
                    boolean ageConfirmed = BaseActivity.getSharedPrefs(this).getBoolean(
                            "age_above_alcohol_usage_rights",
                            false);

                    if (!ageConfirmed && recipes.get(position).isAlcoholic()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);

                        // Back or an outside tap cannot dismiss the dialog, so the user must
                        // choose a button.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                R.string.continue_text,
                                (dialog, which) -> {
                                    BaseActivity.getPrefsEditor(this).putBoolean(
                                            "age_above_alcohol_usage_rights",
                                            true);
                                    BaseActivity.getPrefsEditor(this).commit();
                                    openRecipeDetail(position);
                                });
                        builder.setNegativeButton(R.string.cancel_button_alert_text,
                                (dialog, which) -> {
                                });
                        builder.setMessage(R.string.app_leavel_alcohol_msg);
                        builder.show();
                    } else {
                        openRecipeDetail(position);
                    }
                }
            } catch (Exception e) {
                // Any exception here is printed and nothing opens.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds position, list size and id list to this screen's own extras and sends the whole bundle
     * on, so the detail screen also receives the title, source and filter lists. Nothing opens
     * while recipeIds is null.
     */
    private void openRecipeDetail(int position) {
        if (recipeIds != null) {
            Intent intent = new Intent(RecipePagedListActivity.this, RecipeDetailActivity.class);

            extras.putInt("selectedRecipePos", position);
            extras.putInt("recipe_count", recipeCount);
            // The id list is cast to ArrayList, the type putIntegerArrayList takes.
            extras.putIntegerArrayList("recipe_id_list", (ArrayList<Integer>) recipeIds);

            intent.putExtras(extras);
            try {
                startActivityForResult(intent, 321);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterstitialClosed(boolean startAction) {
        // Four cases, told apart by startAction and by pendingView, which is only non-null after a
        // recipe tap. With startAction, a tap resets the detail counter and opens the recipe, and
        // a back press finishes.
        if (startAction) {
            if (pendingView != null) {
                // The ad was shown for this tap, so the detail count starts again.
                BaseActivity.getPrefsEditor(this).putInt("recipeDetailsInterstitialCount", 0);
                BaseActivity.getPrefsEditor(this).commit();
                openRecipe(selectedPosition);
            } else {
                finish();
            }
        } else {
            // Without startAction, a back press stores 5 in the leave counter and finishes; 5 is
            // already past the threshold of 4, so the next back press offers the ad again.
            if (pendingView == null) {
                BaseActivity.getPrefsEditor(this).putInt("recipe_list_interstitial_count", 5);
                BaseActivity.getPrefsEditor(this).commit();
                finish();
            } else {
                // A tap without startAction adds one to the stored detail counter and still opens
                // the recipe; for example, a stored 3 becomes 4, so the next tap reaches the
                // threshold again.
                int count = BaseActivity.getSharedPrefs(this).getInt(
                        "recipeDetailsInterstitialCount", 0);
                count++;
                BaseActivity.getPrefsEditor(this).putInt(
                        "recipeDetailsInterstitialCount", count);
                BaseActivity.getPrefsEditor(this).commit();
                openRecipe(selectedPosition);
            }
        }
    }
}
