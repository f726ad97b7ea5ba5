/*
 * Shows the language codes from a resource array as a list of names, each written in its own
 * language. Tapping one saves its code, tells the optional listener, then restarts the app from
 * Splash so the whole app comes back up under the saved choice.
 */
package cc.seltavik.com.chefchili.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cc.seltavik.com.chefchili.activity.BaseActivity;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;

import java.util.Locale;

/** Lists the app's languages; a choice is stored and the app restarts in it. */
public class LanguageSelectionFragment extends DialogFragment {

    public interface LanguageListener {
        void onLanguageSelected(DialogInterface dialog);
    }

    private LanguageListener languageListener;

    public void setLanguageListener(LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] codes = getResources().getStringArray(R.array.language_list);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            Locale locale = new Locale(codes[i]);
            // Each name is shown in that language itself, so a German code appears under its
            // German name.
            names[i] = locale.getDisplayLanguage(locale);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.change_language)
                .setItems(names, (dialog, which) -> {
                    // commit writes synchronously, so the code is stored before the restart below
                    // begins.
                    BaseActivity.getPrefsEditor(getActivity()).putString("sp_selected_app_language_locale", codes[which]).commit();
                    if (languageListener != null) {
                        languageListener.onLanguageSelected(dialog);
                    }
                    AppUtils.restartApp(getActivity());
                })
                .create();
    }
}
