// Stand-in for the ad service, which is not served: callbacks that nothing fires, as no ad loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
