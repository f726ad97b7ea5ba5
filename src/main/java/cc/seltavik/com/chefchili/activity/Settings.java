/*
 * Shows the app's settings screen: onCreate binds the layout's rows, restores each checkbox and
 * radio icon from the shared preferences, hides rows that do not apply, and attaches listeners
 * that write changes straight back to those preferences. Checkbox state is restored before its
 * listener is attached, so only user changes reach the editor. Storage and audio permission
 * requests made here come back through onRequestPermissionsResult, which finishes the work their
 * listeners started. Changes to the unit system or to beef and pork exclusion end in a restart
 * through Splash: at once for units, and on back press for exclusions, compared with the snapshot
 * taken in onCreate.
 */
package cc.seltavik.com.chefchili.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.seltavik.com.chefchili.dbConnection.DatabaseHelper;
import cc.seltavik.com.chefchili.fragments.KnowHowFragment;
import cc.seltavik.com.chefchili.fragments.LanguageSelectionFragment;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;
import com.google.ads.consent.ConsentInformation;

public class Settings extends BaseActivity {

	/**
	 * Working copies of the stored beefexcluded and porkexcluded flags, read once in onCreate; the
	 * checkbox listeners write the preferences directly and do not update these fields.
	 */
	private boolean beefExcluded = false;
	private boolean porkExcluded = false;
	private TextView beefText;
	private TextView porkText;
	private TextView lpsText ;
	private TextView mksText ;
	private TextView upgradeToPremiumText;
	private RelativeLayout premiumBlock;
	private RelativeLayout beefPorkLayout;
	private ImageView downloadImagePackagesChecked;
	private CheckBox voiceCommandsCheckBox;
	private CheckBox beefCheckBox;
	private CheckBox porkCheckBox;
	private CheckBox soundCheckBox;
	private CheckBox notificationsCheckBox;
	private TextView notificationRecipeText;
	private RelativeLayout separator,soundLayout;
	private ImageView changeFoodPreferencesIcon;
	private ImageView changeFoodPreferencesArrow;
	private TextView removeAdsText;
	private TextView voiceCommandsText;
	private ImageView lpsEnabledIcon;
	private ImageView mksEnabledIcon;
	private RelativeLayout removePlannedMenuLayout;
	private RelativeLayout removeAdsLayout;
	private TextView removePlannedMenuText;
	private TextView changeLanguageText;
	private RelativeLayout changeLanguageLayout, storagePermissionLayout,changeLanguageSeparator;
	private TextView privacyText;
	private TextView termsText;
	private TextView disclaimerText;
	private TextView downloadImagePackagesText;
	private TextView changeFoodPreferencesText;
	private TextView appInfoText;
	private TextView eeaConsentText;
	private RelativeLayout appInfoLayout;
	private RelativeLayout appInfoSeparator;
	private RelativeLayout eeaSeparator;

	/**
	 * Stored User_Pref_Food value, defaulting to foodPrefAll; it picks the preference label and
	 * whether the beef/pork row is shown.
	 */
	private String foodPreference;
	/**
	 * Snapshot of the exclusion flags taken in onCreate; onBackPressed compares them with the
	 * stored flags to decide whether to restart.
	 */
	private boolean initialBeefExcluded;
	private boolean initialPorkExcluded;
	// Permissions for storage access
	String[] storagePermissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * super.onBackPressed runs first, so the screen is already finishing when the flags are
	 * compared. If either stored exclusion flag differs from its snapshot, Splash is started with
	 * CLEAR_TOP and NEW_TASK. Example: the screen opens with beefexcluded false, the user unchecks
	 * beef, the listener commits true, and true differs from false, so the app restarts.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		boolean changedBeefExcludedState = getAppPreferences(Settings.this).getBoolean("beefexcluded",
				false);
		boolean changedPorkExcludedState = getAppPreferences(Settings.this).getBoolean("porkexcluded",
				false);

		if (initialBeefExcluded != changedBeefExcludedState
				|| initialPorkExcluded != changedPorkExcludedState) {

			Intent i = new Intent().setClass(Settings.this,
					Splash.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appState is refreshed first; a value of 0 restarts the app and returns before
		// setContentView, so no view lookups or listeners run in that case.
		AppUtils.refreshAppState();
		if (AppUtils.appState == 0) {
			AppUtils.restartApp(this);
			finish();
			return;
		}
		setContentView(R.layout.settings_layout);
		setupToolbar(getString(R.string.sub_title_settings),true,null,null);

		// Several rows are found and hidden right away, yet their listeners are still attached
		// further down; those listeners only matter if the row is made VISIBLE again.
		removePlannedMenuText = findViewById(R.id.remove_planned_menu);
		removePlannedMenuLayout  = findViewById(R.id.rl_remove_planned_menu);
		removePlannedMenuLayout.setVisibility(View.GONE);
		removeAdsLayout = findViewById(R.id.rl_remove_ads);
		removeAdsText = findViewById(R.id.remove_ads);
		upgradeToPremiumText = findViewById(R.id.upgrade_to_premium);
		premiumBlock = findViewById(R.id.premium_block);
		changeLanguageText = findViewById(R.id.change_language);
		changeLanguageLayout = findViewById(R.id.change_language_layout);
		// Set VISIBLE here, but the language-list check below makes the final decision.
		changeLanguageLayout.setVisibility(View.VISIBLE);
		changeLanguageSeparator = findViewById(R.id.separator_change_language);
		changeLanguageSeparator.setVisibility(View.VISIBLE);
		storagePermissionLayout = findViewById(R.id.storage_permission_layout);
		storagePermissionLayout.setVisibility(View.GONE);
		privacyText = findViewById(R.id.privacy);
		termsText = findViewById(R.id.terms);
		disclaimerText = findViewById(R.id.disclaimer);
		downloadImagePackagesText = findViewById(R.id.download_image_packages);
		downloadImagePackagesChecked = findViewById(R.id.iv_download_image_packages_checked);
		changeFoodPreferencesText = findViewById(R.id.change_food_preferences);
		changeFoodPreferencesIcon = findViewById(R.id.iv_change_food_preferences);
		changeFoodPreferencesArrow = findViewById(R.id.change_food_preferences_arrow);
		separator = findViewById(R.id.seperator);
		notificationsCheckBox = findViewById(R.id.notifications_checkbox);
		notificationRecipeText = findViewById(R.id.notification_recipe_of_day);
		soundCheckBox = findViewById(R.id.sound_checkbox);
		soundLayout = findViewById(R.id.rl_sound);

		beefPorkLayout = findViewById(R.id.beef_pork_layout);
		beefText = findViewById(R.id.beef);
		beefCheckBox = findViewById(R.id.beef_checkbox);
		porkText = findViewById(R.id.pork);
		porkCheckBox = findViewById(R.id.pork_checkbox);

		appInfoText = findViewById(R.id.app_info_in_know_how);
		appInfoLayout = findViewById(R.id.rl_app_info_in_know_how);
		appInfoSeparator = findViewById(R.id.app_info_separator);

		voiceCommandsCheckBox = findViewById(R.id.voice_commands_checkbox);
		voiceCommandsText = findViewById(R.id.voice_commands);

		eeaConsentText = findViewById(R.id.eea_consent);
		eeaConsentText.setVisibility(View.GONE);
		eeaSeparator = findViewById(R.id.separator_eea);
		eeaSeparator.setVisibility(View.GONE);

		lpsEnabledIcon = findViewById(R.id.lps_enabled);
		lpsText = findViewById(R.id.lps_text);
		mksEnabledIcon = findViewById(R.id.mks_enabled);
		mksText = findViewById(R.id.mks_text);



		// The zero height takes effect because it is set before the first layout pass, and
		// separator is also hidden below.
		LayoutParams params = separator.getLayoutParams();
		params.height = 0;

		changeFoodPreferencesText.setVisibility(View.GONE);
		changeFoodPreferencesIcon.setVisibility(View.GONE);
		changeFoodPreferencesArrow.setVisibility(View.GONE);
		separator.setVisibility(View.GONE);

		// The text becomes the prefix, a space and app_name even though the row is hidden; a click
		// shows KnowHowFragment through the support fragment manager.
		appInfoText.setText(getString(R.string.setting_app_info_text_prefix) + " "
				+ getResources().getString(R.string.app_name));
		appInfoLayout.setVisibility(View.GONE);
		appInfoText.setVisibility(View.GONE);
		appInfoSeparator.setVisibility(View.GONE);
		appInfoText.setOnClickListener((View v) -> {
			KnowHowFragment knowHowFragment = new KnowHowFragment();
			knowHowFragment.show(getSupportFragmentManager(), "knowhowfragment");
		});

		// Banners load only for non-premium users; any exception from loadBannerAd is printed and
		// swallowed so the rest of the screen still sets up.
		if (!getAppPreferences(Settings.this).getBoolean("ispremium", false)){
			try {
				loadBannerAd(this, R.id.adView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// A stored downloaded flag shows the check mark. Otherwise, when
		// AppUtils.isImagePackageDownloading returns false and the stored url equals the package
		// address, the label gets the stop prefix plus the downloading text; in every other case
		// the check mark is hidden. showImagePackageDialog tests the same two conditions.
		boolean variantDownloadStatus = getAppPreferences(this).getBoolean(
				"spVarientImagePackageDownloaded", false);
		if (variantDownloadStatus) {
			downloadImagePackagesChecked.setVisibility(View.VISIBLE);
		} else {
			if (!AppUtils.isImagePackageDownloading(this)
					&& getAppPreferences(this).getString("url", "")
							.equalsIgnoreCase("https://storage.googleapis.com/example_bucket/cc_all_meat_recipe.zip")) {
				downloadImagePackagesText.setText(getString(R.string.stop) + " "
						+ getString(R.string.image_packages_downloading));
			} else {
				downloadImagePackagesChecked.setVisibility(View.GONE);
			}
		}

		// Storage permission is requested from here.
		if (AppUtils.needsRuntimePermission()) {
			// The check uses only the read permission; a tap on the row requests both entries of
			// storagePermissions under code 53322, and the answer is handled in
			// onRequestPermissionsResult.
			if (!AppUtils.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				storagePermissionLayout.setVisibility(View.VISIBLE);
			} else {
				storagePermissionLayout.setVisibility(View.GONE);
			}
		} else {
			storagePermissionLayout.setVisibility(View.GONE);
		}

		storagePermissionLayout.setOnClickListener((View v) -> {
            ActivityCompat.requestPermissions(this, storagePermissions, 53322);
        });

		// An empty default means no language has been chosen. Example: stored code "de" gives the
		// change_language text, " - ", then a bold italic "DE" rendered through Html.fromHtml; an
		// empty code gives the plain change_language text.
		String selectedLanguageCode = getAppPreferences(Settings.this).getString(
				"sp_selected_app_language_locale", "");

		if (!selectedLanguageCode.equalsIgnoreCase("")) {
			final String languageChangedText = getString(R.string.change_language)+" - "+"<b><i>"
					+ selectedLanguageCode.toUpperCase()
					+ "</i></b>";
			changeLanguageText.setText(Html.fromHtml(languageChangedText));
		} else {
			changeLanguageText.setText(getString(R.string.change_language));
		}

		final String[] languages = getResources().getStringArray(R.array.language_list);
		// This overrides the VISIBLE set above. The row appears only when the language
		// list has at least two entries, and a null or single-entry list hides it.
		if (languages != null && languages.length > 1) {
			changeLanguageLayout.setVisibility(View.VISIBLE);
			changeLanguageSeparator.setVisibility(View.VISIBLE);
		}else{
			changeLanguageLayout.setVisibility(View.GONE);
			changeLanguageSeparator.setVisibility(View.GONE);
		}

		// A tap on the row is forwarded with performClick to the text's listener; the
		// label-to-checkbox and label-to-icon listeners below forward the same way, so each
		// control has a single handler.
		changeLanguageLayout.setOnClickListener((View v) ->{
			changeLanguageText.performClick();
		});

		changeLanguageText.setOnClickListener((View v) -> {
			// LanguageSelectionFragment is shown with getFragmentManager while KnowHowFragment
			// uses getSupportFragmentManager; each show call must get the manager type its
			// fragment class accepts.
			LanguageSelectionFragment languageSelectionFragment = new LanguageSelectionFragment();
			languageSelectionFragment.show(getFragmentManager(), "langSelection");
			languageSelectionFragment.setLanguageListener(dialog ->	{
			});
		});

		// The checkbox is set from the stored value before its listener is attached below, so
		// restoring the state here writes nothing, requests no permission and shows no message.
		// The notifications and beef/pork checkboxes follow the same order; attaching a listener
		// first would make every screen open rewrite those preferences.
		if (getAppPreferences(this).getBoolean("enableVoiceCommand", false)) {
			voiceCommandsCheckBox.setChecked(true);
		} else {
			voiceCommandsCheckBox.setChecked(false);
		}

		voiceCommandsText.setOnClickListener((View v) -> {
			voiceCommandsCheckBox.performClick();

		});

		// Turning on sets firstTimeStartCooking to false. When RECORD_AUDIO has to be requested at
		// runtime and is not yet granted, enableVoiceCommand is left unwritten here and decided in
		// onRequestPermissionsResult under code 2022; otherwise it is written true. Turning off
		// writes false.
		voiceCommandsCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->	{
			if (isChecked) {
				Settings.this.getAppEditor(Settings.this).putBoolean("firstTimeStartCooking", false);
				if (AppUtils.needsRuntimePermission()) {
					if (!AppUtils.isPermissionGranted(Settings.this, Manifest.permission.RECORD_AUDIO)) {
						ActivityCompat.requestPermissions(Settings.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2022);
					} else {
						Settings.this.getAppEditor(Settings.this).putBoolean("enableVoiceCommand", true);
					}
				} else {
					Settings.this.getAppEditor(Settings.this).putBoolean("enableVoiceCommand", true);
				}
			} else {
				Settings.this.getAppEditor(Settings.this).putBoolean("enableVoiceCommand", false);
			}
			// The puts above and this apply come from separate getAppEditor calls, so they are
			// saved together only when getAppEditor returns one shared editor; the beef, pork and
			// image-package writes rely on the same.
			Settings.this.getAppEditor(Settings.this).apply();
		});

		if (getAppPreferences(this).getBoolean("showRecipeOfTheDayNotification", false)) {
			notificationsCheckBox.setChecked(true);
		} else {
			notificationsCheckBox.setChecked(false);
		}

		notificationRecipeText.setOnClickListener((View v) -> {
			notificationsCheckBox.performClick();
		});

		// Each change writes the same value to three keys and then reschedules through
		// NotificationScheduler, both when turning on and when turning off; unchecking also shows
		// a warning message first.
		notificationsCheckBox.setOnCheckedChangeListener((CompoundButton buttonView,
														  boolean isChecked) -> {
			if (!isChecked)
				AppUtils.showMessage(
                        getString(R.string.all_your_notification_might_be_turned_off),
                        Settings.this, Gravity.CENTER_VERTICAL);

			getAppEditor(Settings.this).putBoolean("internalNotification", isChecked)
					.putBoolean("showRecipeOfTheDayNotification", isChecked)
					.putBoolean("rod_call_for_first_time", isChecked).apply();
			NotificationScheduler scheduler = new NotificationScheduler(Settings.this);
			scheduler.schedule();
		});

		// The sound row is always hidden. The unit radio icons mirror mks_system_enabled: true
		// marks mks, and false, the default, marks lps.
		soundLayout.setVisibility(View.GONE);
		soundCheckBox.setVisibility(View.GONE);
		if (getAppPreferences(this).getBoolean("mks_system_enabled", false)) {
			mksEnabledIcon.setBackgroundResource(R.drawable.radio_btn_on);
			lpsEnabledIcon.setBackgroundResource(R.drawable.radio_btn_off);
		} else {
			lpsEnabledIcon.setBackgroundResource(R.drawable.radio_btn_on);
			mksEnabledIcon.setBackgroundResource(R.drawable.radio_btn_off);
		}

		lpsText.setOnClickListener((View v) -> {
			lpsEnabledIcon.performClick();
		});

		// A tap on the unit that is already selected does nothing. Switching writes the flag, sets
		// result 1001 and restarts through Splash with CLEAR_TOP and NEW_TASK, so beef or pork
		// changes already committed by their listeners are picked up by that restart too.
		lpsEnabledIcon.setOnClickListener((View v) -> {

			if (getAppPreferences(this).getBoolean("mks_system_enabled", false)) {
				lpsEnabledIcon.setBackgroundResource(R.drawable.radio_btn_on);
				mksEnabledIcon.setBackgroundResource(R.drawable.radio_btn_off);
				getAppEditor(Settings.this).putBoolean("mks_system_enabled", false).apply();
				setResult(1001);
				Intent i = new Intent().setClass(Settings.this, Splash.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});

		mksText.setOnClickListener((View v) -> {
			mksEnabledIcon.performClick();
		});

		// Mirrors the lps handler with the flag test inverted.
		mksEnabledIcon.setOnClickListener((View v) -> {
			if (!getAppPreferences(this).getBoolean("mks_system_enabled", false)) {
				mksEnabledIcon.setBackgroundResource(R.drawable.radio_btn_on);
				lpsEnabledIcon.setBackgroundResource(R.drawable.radio_btn_off);
				getAppEditor(Settings.this).putBoolean("mks_system_enabled", true).apply();
				setResult(1001);
				Intent i = new Intent().setClass(Settings.this, Splash.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});

		// Premium users lose the remove-ads row, and seperator5 is collapsed by zeroing its height
		// and padding rather than by hiding it.
		if(getAppPreferences(Settings.this).getBoolean("ispremium", false)){
			removeAdsText.setHeight(0);
			removeAdsLayout.setVisibility(View.GONE);
			LayoutParams params1 = (findViewById(R.id.seperator5)).getLayoutParams();
			params1.height = 0;
			findViewById(R.id.seperator5).setPadding(0, 0, 0, 0);
		}

		// Both purchase rows open PremiumActivity for result 3217, and only when
		// AppUtils.checkPurchase returns true, passing the product id under in_app_purchase_id;
		// the two rows differ only in that id.
		removeAdsText.setOnClickListener((View v) -> {
			if (AppUtils.checkPurchase(Settings.this, true, null)) {
                Intent myIntent = new Intent(
                        Settings.this,
                        PremiumActivity.class);
                Bundle bundle = new Bundle();
				bundle.putString("in_app_purchase_id", "com.ma.chefchili.removeads");
                myIntent.putExtras(bundle);
                Settings.this.startActivityForResult(
                        myIntent, 3217);
            }
		});

		downloadImagePackagesText.setOnClickListener((View v) -> showImagePackageDialog());

		getAppPreferences(this).getBoolean("no_daily_limit_premium_user", false);
		// The premium block is hidden here, so its upgrade listener below fires only if the block
		// is made visible.
		premiumBlock.setVisibility(View.GONE);

		upgradeToPremiumText.setOnClickListener((View v) -> {
			if (AppUtils.checkPurchase(Settings.this, true, null)) {
                Intent myIntent = new Intent(
                        Settings.this,
                        PremiumActivity.class);
                Bundle bundle = new Bundle();
			    bundle.putString("in_app_purchase_id", "com.ma.chefchili.premium");
                myIntent.putExtras(bundle);
                Settings.this.startActivityForResult(
                        myIntent, 3217);
            }
		});


		removePlannedMenuText.setOnClickListener((View v) -> {
			Intent myIntent = new Intent(Settings.this, MenuPlannerListActivity.class);
			Settings.this.startActivity(myIntent);
		});

		// Disclaimer link that directs us to detailed disclaimer.html
		disclaimerText.setOnClickListener((View v) -> {
            // The path is dbPath with disclaimer.html appended and no separator added, so dbPath
            // must end with one. Example: "/data/app/db/" gives "/data/app/db/disclaimer.html",
            // and an empty dbPath gives just "disclaimer.html". HtmlOpener receives it under the
            // path extra.
            String assetPath = getAppPreferences(Settings.this)
                    .getString("dbPath", "")
                    + "disclaimer.html";
            Intent intent = new Intent(Settings.this,
                    HtmlOpener.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", assetPath);
            intent.putExtras(bundle);
            Settings.this.startActivity(intent);
        });

		// The terms and privacy links open through AppUtils.openUrl; the EEA dialog reuses the
		// same privacy address.
		termsText.setOnClickListener((View v) -> {
            String url = "http://www.appmaker.example/terms.php";
			AppUtils.openUrl(this, url);
        });


		privacyText.setOnClickListener((View v) -> {
            String url = "http://www.appmaker.example/privacy.php";
			AppUtils.openUrl(this, url);
        });


		// A value that matches no case leaves the label empty and beefPorkLayout's visibility
		// unchanged. Example: foodPrefVeg gives the vegetarian label and hides the beef/pork row,
		// while foodPrefNonVeg and foodPrefAll show it.
		foodPreference = getAppPreferences(Settings.this).getString(
				"User_Pref_Food", "foodPrefAll");

		String storedPreference = "";
		switch (foodPreference) {
		case "foodPrefVeg":
			storedPreference = getResources().getString(
					R.string.preference_vegetarian);
			beefPorkLayout.setVisibility(View.GONE);
			break;
		case "foodPrefVegan":
			storedPreference = getResources().getString(
					R.string.preference_vegan);
			beefPorkLayout.setVisibility(View.GONE);
			break;
		case "foodPrefNonVeg":
			storedPreference = getResources().getString(
					R.string.preference_non_vegetarian);
			beefPorkLayout.setVisibility(View.VISIBLE);
			break;
		case "foodPrefAll":
			storedPreference = getResources().getString(R.string.preference_all);
			beefPorkLayout.setVisibility(View.VISIBLE);
			break;
		}

		// The label is change_preference, " ( ", the stored label and " )". The text is hidden
		// above but keeps its click listener, which opens PreferenceActivity tagged
		// bk_from_Settings_page.
		changeFoodPreferencesText.setText(getResources().getString(
				R.string.change_preference)
				+ " ( " + storedPreference + " )");
		changeFoodPreferencesText.setOnClickListener((View v) -> {
            Intent changePreferenceIntent = new Intent(Settings.this,
                    PreferenceActivity.class);
            changePreferenceIntent.putExtra("intentFromPage",
                    "bk_from_Settings_page");
            Settings.this.startActivity(changePreferenceIntent);
        });

		changeFoodPreferencesArrow.setOnClickListener((View v) -> {
			changeFoodPreferencesText.performClick();
		});

		// A checked box means the meat is included, so each box is the inverse of its excluded
		// flag: beefexcluded true leaves beefCheckBox unchecked.
		beefExcluded = getAppPreferences(Settings.this).getBoolean(
				"beefexcluded", false);
		porkExcluded = getAppPreferences(Settings.this).getBoolean(
				"porkexcluded", false);

		initialBeefExcluded = beefExcluded;
		initialPorkExcluded = porkExcluded;

		if (beefExcluded) {
			beefCheckBox.setChecked(false);
		} else {
			beefCheckBox.setChecked(true);
		}

		if (porkExcluded) {
			porkCheckBox.setChecked(false);
		} else {
			porkCheckBox.setChecked(true);
		}

		beefText.setOnClickListener((View v) -> {
			beefCheckBox.performClick();
		});

		// Writes the inverse of isChecked and commits synchronously, so onBackPressed reads the
		// new value when it compares it with initialBeefExcluded.
		beefCheckBox.setOnCheckedChangeListener((CompoundButton buttonView,
												 boolean isChecked) -> {
			if (isChecked) {
				getAppEditor(Settings.this).putBoolean("beefexcluded", false);
			} else {
				getAppEditor(Settings.this).putBoolean("beefexcluded", true);
			}
			getAppEditor(Settings.this).commit();
		});

		porkText.setOnClickListener((View v) -> {
			porkCheckBox.performClick();
		});

		porkCheckBox.setOnCheckedChangeListener((CompoundButton buttonView,
												 boolean isChecked) -> {
			if (isChecked) {
				getAppEditor(Settings.this).putBoolean("porkexcluded", false);
			} else {
				getAppEditor(Settings.this).putBoolean("porkexcluded", true);
			}
			getAppEditor(Settings.this).commit();
		});

		// The consent row is offered only to non-premium users, and only when the
		// ConsentInformation check returns true. It stays hidden otherwise, as set above.
		if(!getAppPreferences(Settings.this).getBoolean("ispremium", false)){
			// The click listener is attached only inside this branch, so the hidden row never
			// opens the dialog.
			if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()){
				eeaConsentText.setVisibility(View.VISIBLE);
				eeaSeparator.setVisibility(View.VISIBLE);
				eeaConsentText.setOnClickListener((View v) -> {
					showEeaConsentDialog();
				});
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the two request codes issued from this screen. An empty grantResults array, as when
	 * a request is interrupted, counts as not granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch(requestCode){
			case 53322:
				// A denial leaves the storage row visible and is_read_external_storage_asked
				// unwritten, so the row can be tapped again.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					storagePermissionLayout.setVisibility(View.GONE);
					getAppEditor(Settings.this).putBoolean("is_read_external_storage_asked",true).apply();
				}
				break;
			case 2022:
				// A denial unchecks the box. Because the listener is attached, that
				// setChecked(false) also runs it, which writes false and applies before the
				// explicit write below repeats it.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Settings.this.getAppEditor(Settings.this).putBoolean("enableVoiceCommand", true);
				} else {
					voiceCommandsCheckBox.setChecked(false);
					Settings.this.getAppEditor(Settings.this).putBoolean("enableVoiceCommand", false);
				}
				Settings.this.getAppEditor(Settings.this).apply();
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starting the analytics session in onStart and ending it in onStop keeps it paired with the
	 * visible period.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.getAnalytics(this).startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.getAnalytics(this).endSession(this);
	}

	/**
	 * Offers to start or resume the image package download, choosing between the two by the same
	 * checks onCreate uses for the row label.
	 */
	private void showImagePackageDialog() {
		// The whole dialog flow is gated on checkPurchase. When that passes, the alert-shown flag
		// at the end is written whichever branch runs.
		if(AppUtils.checkPurchase(Settings.this, true, null)) {
			// When AppUtils.isImagePackageDownloading returns true, a dialog offers the download
			// with a size taken from DatabaseHelper; otherwise the stored url decides between
			// resuming and showing a message.
			if (AppUtils.isImagePackageDownloading(this)) {
                int imageSize = DatabaseHelper.getInstance(Settings.this)
                        .getImagePackageSize();
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                String message;
                boolean variantImagePackageIsDownloadedPreviously = getAppPreferences(this).getBoolean(
                        "spVarientImagePackageDownloaded", false);
                if (variantImagePackageIsDownloadedPreviously) {
                    // The message is the prefix, the size and the mb string joined with no spaces;
                    // for example, a size of 45 gives the prefix, then "45", then the unit. The
                    // prefix is the download-again text when spVarientImagePackageDownloaded is
                    // set.
                    message = getString(R.string.variant_image_package_download_again_msg) +
                            imageSize +
                            getString(R.string.mb);
                } else {
                    message = getString(R.string.variant_image_package_download_msg) +
                            imageSize +
                            getString(R.string.mb);
                }
                builder.setMessage(message);
                // Download now starts the download and relabels the row with the stop prefix;
                // Later only dismisses.
                builder.setPositiveButton(R.string.download_now_msg, (dialog, which) -> {
                    AppUtils.startImagePackageDownload(Settings.this);
                    downloadImagePackagesText.setText(getString(R.string.stop) + " "
                            + getString(R.string.image_packages_downloading));
                    dialog.dismiss();
                });

                builder.setNegativeButton(R.string.download_later_msg,
                        (dialog, which) -> dialog.dismiss());

                // create alert dialog
                builder.show();
            } else {
				// Same address test as in onCreate: a match resumes the download and relabels the
				// row with the start/resume prefix, and anything else shows the in-progress
				// message.
				if (getAppPreferences(this).getString("url", "")
						.equalsIgnoreCase("https://storage.googleapis.com/example_bucket/cc_all_meat_recipe.zip")) {
					AppUtils.resumeImagePackageDownload(this);
					downloadImagePackagesText.setText(getString(R.string.start_resume) + " "
							+ getString(R.string.image_packages_downloading));
				} else {
					AppUtils.showMessage(getString(R.string.download_in_progress_msg),
							Settings.this, Gravity.CENTER_VERTICAL);
				}
			}
			// Written after either branch, even when the dialog is later dismissed without
			// downloading.
			getAppEditor(Settings.this).putBoolean(
					"sp_first_time_image_pack_alert_shown", true);
			getAppEditor(Settings.this).commit();
		}
	}

	/**
	 * Shows a full-screen consent dialog; requestWindowFeature has to run before setContentView,
	 * because Android rejects window features once content has been added.
	 */
	private void showEeaConsentDialog(){
		final Dialog dialog = new Dialog(Settings.this, android.R.style.Theme_Light_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_eea_consent);

		Button yesButton = dialog.findViewById(R.id.btn_consent_yes);
		Button noButton = dialog.findViewById(R.id.btn_consent_no);
		TextView privacyTextView = dialog.findViewById(R.id.tv_privacy_text);

		// Yes allows personalised ads and No asks for non-personalised ones; both record
		// is_consent_asked. Closing the dialog with Back writes neither key.
		yesButton.setOnClickListener((View v) -> {
            getAppEditor(Settings.this)
                    .putBoolean("is_ad_non_personalized", false)
                    .putBoolean("is_consent_asked", true)
                    .apply();
            dialog.dismiss();

        });

		noButton.setOnClickListener((View v) -> {
            getAppEditor(Settings.this)
                    .putBoolean("is_ad_non_personalized", true)
                    .putBoolean("is_consent_asked", true)
                    .apply();
            dialog.dismiss();

        });

		// The privacy link opens the URL without dismissing the dialog, so the same choice is
		// still waiting when the user returns.
		privacyTextView.setOnClickListener((View v) -> {
			String url = "http://www.appmaker.example/privacy.php";
			AppUtils.openUrl(Settings.this, url);
        });

		dialog.show();
	}



}
