// Stand-in for the ad service, which is not served: nothing is initialised.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, whereas the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
