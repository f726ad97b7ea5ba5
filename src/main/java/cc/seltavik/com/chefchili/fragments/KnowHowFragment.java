/*
 * Builds a dialog titled with the app name whose message is the version label followed by the
 * installed version name, with a single OK button that only closes it.
 */
package cc.seltavik.com.chefchili.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.seltavik.cc.meatlovers.R;

/** App info: the app's name and version. */
public class KnowHowFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String version;
        try {
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup fails, the message shows the label with nothing after it.
            version = "";
        }
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.version) + " " + version)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
