/*
 * Serves a list screen's recipes as a paged list and their ids as a plain list, both read from
 * DatabaseHelper. Each getter sets a new Query on its own trigger LiveData, and switchMap then
 * moves the returned LiveData over to a source built for that query, so observers attached once
 * see every re-query. Pages of 20 rows are fetched by offset as the list scrolls, and the ids are
 * loaded in one go on the disk IO executor.
 */
package cc.seltavik.com.chefchili.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;
import cc.seltavik.com.chefchili.dto.Recipe;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.util.List;

/**
 * Recipes of a list screen. getRecipes and getRecipeIds hand back the same LiveData on every call
 * and switch it to the new query, so the observers attached once get every re-query.
 */
public class RecipeListViewModel extends AndroidViewModel {

    /**
     * With placeholders off, the list holds only the rows loaded so far and grows as pages arrive,
     * rather than reporting the full count.
     */
    private static final PagedList.Config CONFIG = new PagedList.Config.Builder()
            .setPageSize(20).setEnablePlaceholders(false).build();

    private final DatabaseHelper db;
    private final MutableLiveData<Query> recipesQuery = new MutableLiveData<>();
    private final MutableLiveData<Query> idsQuery = new MutableLiveData<>();
    private final LiveData<PagedList<Recipe>> recipes;
    private final LiveData<List<Integer>> recipeIds;

    public RecipeListViewModel(@NonNull Application application) {
        super(application);
        db = DatabaseHelper.getInstance(application);
        // A new paged list is built for every Query that is set, and the previous one stops
        // feeding the returned LiveData.
        recipes = Transformations.switchMap(recipesQuery, this::pagedList);
        recipeIds = Transformations.switchMap(idsQuery, query -> {
            MutableLiveData<List<Integer>> ids = new MutableLiveData<>();
            // postValue is used because this runs off the main thread; observers still receive the
            // result on the main thread.
            ArchTaskExecutor.getInstance().executeOnDiskIO(() ->
                    ids.postValue(db.getRecipeIds(query.from, query.sortOrder, query.search)));
            return ids;
        });
    }

    public LiveData<PagedList<Recipe>> getRecipes(RecipeFrom from, String sortOrder, String searchQuery) {
        // setValue must run on the main thread. Query has no equals, so even an identical call
        // sets a new value and runs the query again.
        recipesQuery.setValue(new Query(from, sortOrder, searchQuery));
        return recipes;
    }

    /** The ids (an ArrayList) of the rows getRecipes gives for the same query, in the same order. */
    public LiveData<List<Integer>> getRecipeIds(RecipeFrom from, String sortOrder, String searchQuery) {
        idsQuery.setValue(new Query(from, sortOrder, searchQuery));
        return recipeIds;
    }

    /** The EduBank recipes in their own fixed order, through the same LiveData as getRecipes. */
    public LiveData<PagedList<Recipe>> getEduBankRecipes() {
        return getRecipes(new RecipeFrom("EduBank", null), " rank desc", null);
    }

    private LiveData<PagedList<Recipe>> pagedList(Query query) {
        return new LivePagedListBuilder<>(new DataSource.Factory<Integer, Recipe>() {
            @NonNull
            @Override
            public DataSource<Integer, Recipe> create() {
                return new PositionalDataSource<Recipe>() {
                    @Override
                    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Recipe> callback) {
                        // The requested start goes back as the position, so rows are fetched by
                        // offset and count; the first load starts at 0 with the builder's initial
                        // size, three pages by default.
                        callback.onResult(db.getRecipes(query.from, query.sortOrder, query.search,
                                params.requestedStartPosition, params.requestedLoadSize), params.requestedStartPosition);
                    }

                    @Override
                    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Recipe> callback) {
                        callback.onResult(db.getRecipes(query.from, query.sortOrder, query.search,
                                params.startPosition, params.loadSize));
                    }
                };
            }
        }, CONFIG).build();
    }

    /**
     * Bundles one request's source, sort order and search text. The data source factory captures
     * it, so any data source the factory creates later reloads with the same query.
     */
    private static final class Query {
        final RecipeFrom from;
        final String sortOrder;
        final String search;

        Query(RecipeFrom from, String sortOrder, String search) {
            this.from = from;
            this.sortOrder = sortOrder;
            this.search = search;
        }
    }
}
