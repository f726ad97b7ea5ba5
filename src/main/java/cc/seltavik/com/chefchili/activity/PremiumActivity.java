/*
 * Starts a Billing purchase at once and reports its outcome: a paid purchase stores "ispremium"
 * and returns RESULT_OK, anything else shows a message and returns RESULT_CANCELED.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.meatlovers.R;

import stubs.Billing;

/** Buys the product at extra "in_app_purchase_id"; a paid one makes the user premium. */
public class PremiumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen);
        setupToolbar(getString(R.string.sub_title_get_premium_version), true, null, null);
        ((TextView) findViewById(R.id.text)).setText(R.string.purchasing);
        // The screen stays on the purchasing text until this callback, which always finishes it.
        Billing.purchase(this, getIntent().getStringExtra("in_app_purchase_id"), bought -> {
            if (bought) {
                // Committed before setResult and finish, so the caller finds the flag already
                // saved.
                getAppEditor(this).putBoolean("ispremium", true).commit();
                setResult(RESULT_OK);
            } else {
                AppUtils.showMessage(getString(R.string.purchase_not_paid), this, Gravity.CENTER_VERTICAL);
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }
}
