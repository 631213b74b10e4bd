/*
 * Launcher activity: it inflates the main layout, stores the display height in a public static
 * field for other code to read, and puts the home screen into the container on a first start only.
 * After a restart the fragment manager brings back the screens that were showing.
 */
package com.melvalia.face.art;

import android.os.Bundle;

import com.melvalia.face.art.base.BaseActivity;
import com.melvalia.face.art.base.BaseFragment;

/**
 * The launcher activity: hosts every screen in R.id.container, starting with the home screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * The absolute screen height in pixels
     */
    public static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The home screen is the one back stack entry, so back there reaches the exit confirmation.
        if (savedInstanceState == null) {
            BaseFragment.replaceFragment(this, MainFragment.newInstance(null), MainFragment.getScreenName());
        }
    }
}
