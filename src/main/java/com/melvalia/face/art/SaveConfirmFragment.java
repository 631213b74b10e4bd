/*
 * Preview screen for the edited image before it is saved. It shows EditImageFragment.resultBitmap.
 * Accept saves that bitmap through BitmapHelper under a running number kept in the "add"
 * preferences, then opens ShareImageFragment with the URI string the save returned. Cancel pops
 * back.
 */
package com.melvalia.face.art;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.face.art.base.BaseFragment;
import com.melvalia.face.art.media.BitmapHelper;

public class SaveConfirmFragment extends BaseFragment implements View.OnClickListener {

    private BitmapHelper imageSaver;
    private SharedPreferences preferences;
    /**
     * Number used for the image being saved, read fresh from preferences on each accept.
     */
    private int counter;

    public static SaveConfirmFragment newInstance(Bundle params) {
        Bundle args = new Bundle();
        SaveConfirmFragment fragment = new SaveConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getScreenName() {
        return SaveConfirmFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_save_donfirm;
    }

    @Override
    public void onResume() {
        super.onResume();
        FaceArtApplication.getInstance().trackScreen(getScreenName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "add" preferences file where ShareImageFragment keeps its rating flag.
        preferences = getBaseActivity().getSharedPreferences("add", Context.MODE_PRIVATE);
        FaceArtApplication.getInstance().trackScreen(getScreenName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_image)).setImageBitmap(EditImageFragment.resultBitmap);
        imageSaver = new BitmapHelper(getBaseActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                popBackStack(getFragmentManager());
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click cancel", "none");
                break;
            case R.id.btn_accept:
                FaceArtApplication.getInstance().trackEvent(getScreenName(), "click accept", "none");
                // Defaults to 1 when nothing has been saved yet. The first save uses 1 and stores
                // 2, so the next save uses 2.
                counter = preferences.getInt("counter",1);
                String imageUri = imageSaver.saveBitmap(counter, EditImageFragment.resultBitmap);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("counter", counter + 1);
                // commit writes synchronously, so the next number is stored before the screen
                // changes.
                editor.commit();
                popBackStack(getFragmentManager());
                replaceFragment(getBaseActivity(), ShareImageFragment.newInstance(imageUri), ShareImageFragment.getScreenName());
                break;
        }
    }
}
