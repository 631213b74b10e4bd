/*
 * Gives each fragment its layout through getLayoutId, attaches an optional toolbar as the host's
 * action bar and loads an optional banner ad when the view is built, then pauses, resumes and
 * destroys that banner along the fragment's lifecycle. Static helpers find the fragment in
 * R.id.container, pop the back stack and replace fragments there, and BaseActivity relies on them
 * for its back handling.
 */
package com.melvalia.face.art.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.face.art.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Basic foundational elements of a fragment
 *  - initializes the fragment view
 *  - handles fragment management through commitFragment, replaceFragment methods
 *  - handle showing and disabling the ads
 */
public abstract class BaseFragment extends Fragment {

    private BaseActivity baseActivity;
    private Toolbar toolbar;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        // The toolbar and ad view are optional, so layouts without R.id.toolbar or R.id.ad_view
        // still inflate and simply skip those steps.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            baseActivity.setSupportActionBar(toolbar);
        }

        adView = (AdView) view.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(adView!=null) {
            adView.loadAd(adRequest);
        }

        return view;
    }

    protected abstract int getLayoutId();

    public static BaseFragment findFragmentById(FragmentManager fragmentManager, int resId) {
        // Returns null when nothing occupies resId, and throws ClassCastException if the occupant
        // is not a BaseFragment.
        return (BaseFragment) fragmentManager.findFragmentById(resId);
    }

    public static BaseFragment findTopFragment(FragmentManager fragmentManager) {
        return findFragmentById(fragmentManager, R.id.container);
    }

    public static void popBackStack(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            // The pop is queued rather than run at once, so the top fragment may not change until
            // the manager executes its pending transactions.
            fragmentManager.popBackStack();
        }
    }

    public static void replaceFragment(BaseActivity baseActivity, BaseFragment fragment, String tag) {
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        // Always adds to the back stack, so each call adds one entry that back press can pop;
        // BaseActivity treats a count of one as the last screen.
        commitFragment(fragmentManager, R.id.container, fragment, true, tag);
    }

    public static void commitFragment(FragmentManager fragmentManager, int containerId, BaseFragment fragment,
                                      boolean addToBackStack, String backStackTag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        try {
            fragmentTransaction.replace(containerId, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(backStackTag);
            }
            fragmentTransaction.commit();
        } catch (Exception e)
        {
               e.printStackTrace();
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
