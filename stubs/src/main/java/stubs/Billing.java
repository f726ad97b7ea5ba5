package stubs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the app store's billing service: every purchase answers unpaid, unless a test's own
 * call has set that product as bought.
 */
public final class Billing {

    private static final Set<String> bought = new HashSet<>();

    private Billing() {
    }

    /** For tests only. */
    public static void setBoughtForTest(String productId, boolean isBought) {
        if (isBought) {
            bought.add(productId);
        } else {
            bought.remove(productId);
        }
    }

    /** Answers on the main thread whether the product is paid for. */
    public static void purchase(Activity activity, String productId, Consumer<Boolean> result) {
        // No store dialog opens and no payment happens, unlike a store's billing flow; the answer
        // comes from the static set.
        new Handler(Looper.getMainLooper()).post(() -> result.accept(bought.contains(productId)));
    }
}
