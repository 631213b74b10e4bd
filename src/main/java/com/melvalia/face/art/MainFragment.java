/*
 * Home screen where the user picks a photo from the camera or the gallery and hands its URI on to
 * AdjustImageFragment. onViewCreated builds the picker dialog once and routes its two buttons,
 * plus the start and collection buttons, to onClick. The start button only shows the dialog. The
 * camera and gallery buttons close it and launch an activity for result with request code 0 or 1.
 * onActivityResult uses that code to decide where the image comes from: for the camera it is the
 * file named TempFile.tempFileName on external storage, and for the gallery it is the URI in the
 * returned data.
 */
package com.melvalia.face.art;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melvalia.face.art.base.BaseFragment;
import com.melvalia.face.art.media.TempFile;

import java.io.File;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private AlertDialog.Builder pickerBuilder;
    private View pickerView;
    /**
     * Loaded in onCreate, attached to the start button in onViewCreated and cancelled in
     * onDestroy.
     */
    Animation zoomAnimation;
    /**
     * Built from pickerBuilder each time the view is created. onClick checks isShowing first, so
     * repeated taps neither stack dialogs nor dismiss one that is already hidden.
     */
    private Dialog pickerDialog;

    /**
     * Returns a new fragment with an empty argument bundle.
     */
    public static MainFragment newInstance(Bundle params) {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The simple class name, used as the screen name in every tracking call here.
     */
    public static String getScreenName() {
        return MainFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onViewCreated, which runs after onCreate, binds this same instance
        // to the start button.
        zoomAnimation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.zoominzoomout);
        FaceArtApplication.getInstance().trackScreen(getScreenName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen again on each resume, so coming back from the camera, the gallery or
        // another fragment also counts as a view.
        FaceArtApplication.getInstance().trackScreen(getScreenName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated with a null parent because the dialog owns this view, not the fragment's
        // layout.
        pickerView = getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        pickerBuilder = new AlertDialog.Builder(getBaseActivity()).setView(pickerView);
        pickerDialog = pickerBuilder.create();

        // These buttons live in the dialog's layout, so they are looked up on pickerView rather
        // than on the fragment's view.
        pickerView.findViewById(R.id.btn_camera).setOnClickListener(this);
        pickerView.findViewById(R.id.btn_gallery).setOnClickListener(this);

        view.findViewById(R.id.btn_my_collection).setOnClickListener(this);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        view.findViewById(R.id.btn_start).setAnimation(zoomAnimation);
        zoomAnimation.start();
        TextView titleLogo = (TextView) view.findViewById(R.id.tv_logo_1);
        TextView bodyLogo = (TextView) view.findViewById(R.id.tv_logo_2);
        titleLogo.setTypeface(FaceArtApplication.titleFont);
        bodyLogo.setTypeface(FaceArtApplication.bodyFont);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click camera", "none");
                if (pickerDialog.isShowing())
                    pickerDialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to a fixed file in the external storage root. Under
                // request code 0, onActivityResult searches for that same name.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TempFile.tempFileName)));
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_gallery:
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click gallery", "none");
                if (pickerDialog.isShowing())
                    pickerDialog.dismiss();
                // Request code 1 marks the gallery path, and the chosen image's URI comes back as
                // the result intent's data.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                Intent pickerIntent = Intent.createChooser(galleryIntent, "Select Photo");
                startActivityForResult(pickerIntent, 1);
                break;
            case R.id.btn_start:
                if (!pickerDialog.isShowing())
                    pickerDialog.show();
                break;
            case R.id.btn_my_collection:
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click collection", "none");
                replaceFragment(getBaseActivity(), CollectionFragment.newInstance(null), CollectionFragment.getTagName());
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        switch (requestCode) {
            // Camera result. The photo is not in data, because EXTRA_OUTPUT sent it to the temp
            // file instead.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote the photo to the temp file; look it up on external storage
                    File folder = new File(Environment.getExternalStorageDirectory().toString());
                    // Scans the storage root for the temp file name. If no file matches, or the
                    // root can't be listed, nothing is opened.
                    File[] allfile = folder.listFiles();
                    if (allfile == null)
                        break;
                    // Takes the first file whose name equals the temp name. The inner break leaves
                    // the loop after opening the adjust screen once.
                    for (File f : allfile) {
                        if (f.getName().equals(TempFile.tempFileName)) {
                            uri = Uri.fromFile(f);
                            replaceFragment(getBaseActivity(), AdjustImageFragment.newInstance(uri.toString()), AdjustImageFragment.getTagName());
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery result: the chosen image's URI, passed on as a string.
                    String imageUri = data.getData().toString();
                    replaceFragment(getBaseActivity(), AdjustImageFragment.newInstance(imageUri), AdjustImageFragment.getTagName());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the start button's animation before the fragment is torn down.
        zoomAnimation.cancel();
        super.onDestroy();
    }
}
