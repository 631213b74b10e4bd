// Stand-in for the StartApp ad SDK: nothing to set up, since no ad network is reached.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
