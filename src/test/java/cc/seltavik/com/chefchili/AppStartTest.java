/*
 * Starts the app through Splash and checks that Home's drawer lists its entries in order. texts
 * walks the view tree depth first and joins every TextView's text with " | ", so the expected
 * string matches only when the labels appear one after another in that order.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;
import org.junit.*;

public class AppStartTest extends AppTestBase {

    /** Also the README's start command: prints what Home shows. The other tests reach each screen through its drawer. */
    @Test
    public void launcherOpensHomeWithItsDrawer() {
        String shows = texts(startApp().getWindow().getDecorView());
        System.out.println("Home shows: " + shows);
        assertTrue(shows.contains("Search | All recipes | Favourites | Recent recipes | EduBank | Settings"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
