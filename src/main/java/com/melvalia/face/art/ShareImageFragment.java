/*
 * Shows a saved image, lets the user share it, and asks for an app rating until the user answers.
 * newInstance stores the image URI string in the arguments, and onViewCreated parses it and
 * displays it. The share button sends the file along with a text linking to the app's store page.
 * onCreate builds that text and calls showRateDialog, which shows the dialog only while "rate_app"
 * in the "add" preferences is false. "Needs Work" and "Love it!" set that flag; "Later" leaves it
 * unset.
 */
package com.melvalia.face.art;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.face.art.base.BaseFragment;

import java.io.File;

public class ShareImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the image URI string.
     */
    private static String imageUriKey = "_Image_uri";
    private Uri imageUri;
    private String shareText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Read from the "rate_app" preference each time showRateDialog runs.
     */
    private boolean rated;

    /**
     * The system recreates fragments through a public no-argument constructor, so the URI travels
     * in the arguments instead.
     */
    public ShareImageFragment() {
        // Required empty public constructor
    }

    public static ShareImageFragment newInstance(String imageUriPath) {
        Bundle args = new Bundle();
        args.putString(imageUriKey, imageUriPath);
        ShareImageFragment fragment = new ShareImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getScreenName() {
        return ShareImageFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceArtApplication.getInstance().trackScreen(getScreenName());
        // Built here because it needs the app name and package name. It is sent as EXTRA_TEXT with
        // each share.
        shareText = " Hi,It is awesome " + getString(R.string.app_name) +
                " App.You can also download it! : \n\n" +
                " https://play.google.com/store/apps/details?id=" + getBaseActivity().getPackageName();
        preferences = getBaseActivity().getSharedPreferences("add", Context.MODE_PRIVATE);
        // Runs on every creation of this fragment, so the prompt appears after each save until the
        // flag is set.
        showRateDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        FaceArtApplication.getInstance().trackScreen(getScreenName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_image_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.share).setOnClickListener(this);
        // Holds the string passed to newInstance, which SaveConfirmFragment takes from
        // BitmapHelper.saveBitmap.
        imageUri = Uri.parse(getArguments().getString(imageUriKey));
        ((ImageView) view.findViewById(R.id.img_img_view)).setImageURI(imageUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click on share", "none");
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpg");
                // Takes only the path of imageUri and wraps it as a file URI, so the stored string
                // must name a file path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUri.getPath())));
                share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(share, "Share image using"));
                break;
        }
    }

    /**
     * Asks for a rating only if the user has not yet picked "Needs Work" or "Love it!".
     */
    public void showRateDialog() {

        editor = preferences.edit();
        rated = preferences.getBoolean("rate_app", false);
        if (rated == false) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                builder.setTitle(getString(R.string.app_name));
                builder.setIcon(R.mipmap.ic_launcher);
                // setCancelable(false) means the dialog closes only through one of its three
                // buttons. "Later" just closes it, without setting the flag.
                builder.setMessage("Please take a few seconds to rate this app. It helps us to improve your app experience. \n\nHow about telling us what you think?").setCancelable(false).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                }).setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The flag is saved before leaving for the mail chooser, so the prompt
                        // will not appear again even if no mail is sent.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("rate_app", true);
                        editor.apply();
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getBaseActivity().getResources().getString(R.string.app_name)) ;
                        email.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(email, "Choose"));
                        dialog.cancel();
                    }
                }).setPositiveButton("Love it!", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("rate_app", true);
                        editor.apply();
                        // The market scheme opens the store listing for this app's package.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getBaseActivity().getPackageName())));
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {
                FaceArtApplication.getInstance().trackException(e);
            }
        }
    }
}
