package com.melvalia.face.art;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvalia.face.art.base.BaseFragment;
import com.melvalia.face.art.media.BitmapHelper;
import com.melvalia.face.art.media.ZoomImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

/**
 * Фрагмент подгонки изображения.
 *
 * Передает полученное изображение в EditImageFragment.
 */
public class AdjustImageFragment extends BaseFragment implements View.OnClickListener {

  private ImageViewTouch imageView;
  // URI of the image to adjust
  private Uri imageUri;

  private ZoomImageView loader;
  private LinearLayout tutorialLayout;
  private RelativeLayout resizeContainer;

  // helper classes
  private BitmapHelper processor;


  /**
   * The captured bitmap reaches EditImageFragment through this static field, since the editor is
   * created with a null argument. Each accept overwrites it.
   */
  public static Bitmap resultBitmap;

  // make a new instance of a fragment
  public static AdjustImageFragment newInstance(String imageUri) {
    Bundle bundle = new Bundle();
    // The key must match the one read in onViewCreated.
    bundle.putString("_IMAGE_URI", imageUri);
    AdjustImageFragment fragment = new AdjustImageFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public static String getTagName() {
    return AdjustImageFragment.class.getSimpleName();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processor = new BitmapHelper(getBaseActivity());

    FaceArtApplication.getInstance().trackScreen(getTagName());
  }

  @Override
  public void onResume() {
    super.onResume();

    FaceArtApplication.getInstance().trackScreen(getTagName());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_adjust_image;
  }

  /***********************************************
   * Overridden methods
   **********************************************/
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // set click listener on the button for cropping image
    view.findViewById(R.id.btn_accept).setOnClickListener(this);
    // set click listener on the button for going back to previous screen
    view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    // set click listener on the got it button
    view.findViewById(R.id.btn_gotit).setOnClickListener(this);

    // initialize imageview
    imageView = (ImageViewTouch) view.findViewById(R.id.iv_image);

    // initialize the got it tutorial layout
    tutorialLayout = (LinearLayout) view.findViewById(R.id.ll_tut);

    // initialize the resizable layout
    resizeContainer = (RelativeLayout) view.findViewById(R.id.resize_View);

    // URI of the image passed in the arguments
    imageUri = Uri.parse(getArguments().getString(
        "_IMAGE_URI"));

    // process the image from stored URI and load it to the editor as a bitmap
    loadImage(imageUri);
  }

  /**
   * This method is used to process the image (which is from stored URI)
   * into bitmap then load it into the editor
   *
   * @param imageUri image URI
   */
  private void loadImage(Uri imageUri) {
    loader = new ZoomImageView(getBaseActivity());

    // get the angle at which the image needs to be rotated
    float rotateAngle = processor.getImageRotation(getBaseActivity(), imageUri);

    // Decoding is bounded by the screen size from MainActivity. The angle is truncated to an int,
    // so 90.9f becomes 90. The bitmap is shown turned by it, with the zoom reset.
    Bitmap bitmap = processor.decodeSampledBitmap(imageUri, MainActivity.screenWidth,
        MainActivity.screenHeight);
    Matrix turn = new Matrix();
    turn.postRotate((int) rotateAngle);
    imageView.setImageBitmap(
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true),
        null, ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);

  }

  /***********************************************
   * Interface methods
   **********************************************/
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_accept:
        FaceArtApplication.getInstance().trackEvent(getTagName(), "click accept", "none");
        // Accept does nothing while the tutorial overlay is visible; the got-it button must hide
        // it first.
        if (tutorialLayout.getVisibility() == View.GONE) {
          // capture bitmap from the resizable layout
          resultBitmap = processor.captureScaledLayout(resizeContainer);
          // If capture returns null, the fragment stays open and nothing is passed on.
          if (resultBitmap != null) {
            // This fragment is popped before the editor replaces it.
            popBackStack(getFragmentManager());
            // show the editor fragment
            replaceFragment(getBaseActivity(), EditImageFragment.newInstance(null), EditImageFragment.getScreenName());
          }
        }
        break;

      case R.id.btn_gotit:
        FaceArtApplication.getInstance().trackEvent(getTagName(), "click gotit", "none");
        // hide the tutorial layout
        tutorialLayout.setVisibility(View.GONE);
        break;

      case R.id.btn_cancel:
        FaceArtApplication.getInstance().trackEvent(getTagName(), "click cancel", "none");
        // Cancel, like accept, is ignored until the tutorial is hidden.
        if (tutorialLayout.getVisibility() == View.GONE) {
          // delete the image file
          new File(imageUri.getPath()).delete();
          popBackStack(getFragmentManager());
        }
        break;
    }
  }

}
