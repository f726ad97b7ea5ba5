/*
 * Feeds the Search screen's pager two fragment pages, by name at position 0 and cook with at 1,
 * with titles from string resources.
 */
package cc.seltavik.com.chefchili.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cc.seltavik.com.chefchili.fragments.CookWithFragment;
import cc.seltavik.com.chefchili.fragments.SearchByNameFragment;

import com.seltavik.cc.meatlovers.R;

/** The Search screen's two pages: recipes by name, and cook with what you have. */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public SearchPagerAdapter(Context context, FragmentManager fragmentManager) {
        // Only the visible page is resumed; the other stays at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the cook-with page; getCount keeps positions at 0 and 1.
        return position == 0 ? new SearchByNameFragment() : new CookWithFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_by_name : R.string.tab_cook_with);
    }
}
