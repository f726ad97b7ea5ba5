package com.google.ads.consent;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Stand-in for the ad consent library, which no registry here serves: tells from the device's
 * country whether the user may be in the European Economic Area.
 */
public class ConsentInformation {

    private static final String EEA = " AT BE BG HR CY CZ DK EE FI FR DE GR HU IS IE IT LV LI LT LU MT NL NO PL PT RO SK SI ES SE GB CH ";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** True in an EEA country, or when the country is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // Decides on the device from the SIM or locale country, unlike the consent library, which
        // answers from its consent info update.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.isEmpty() || EEA.contains(" " + country.toUpperCase(Locale.ROOT) + " ");
    }
}
