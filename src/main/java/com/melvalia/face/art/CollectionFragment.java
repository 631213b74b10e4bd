/*
 * Lists the image files found in the faceArt folder of external storage as a two-column grid of
 * thumbnails, or shows an empty-state layout when there are none. onCreate reads the folder's file
 * names into imagePaths before the view exists, and onViewCreated uses that list to choose between
 * the grid and the empty view. The inner adapter builds each cell from storageDir plus the listed
 * name. Tapping a thumbnail opens ShareImageFragment with the file path, and the delete icon
 * removes both the file on disk and its entry in the shared list.
 */
package com.melvalia.face.art;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvalia.face.art.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * выводит коллекцию уже созданых картинок
 */
public class CollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

  LinearLayout emptyView;

  /**
   * File names, not full paths, from the storage folder, read once in onCreate. It stays null if
   * the listing fails, and onViewCreated treats that the same as an empty folder.
   */
  ArrayList imagePaths;
  private RecyclerView recyclerView;
  String storageDir;
  Matrix flipMatrix;

  /**
   * Attaches a fresh, empty arguments bundle to the new fragment.
   */
  public static CollectionFragment newInstance(Bundle bundle) {
    Bundle newBundle = new Bundle();
    CollectionFragment fragment = new CollectionFragment();
    fragment.setArguments(newBundle);
    return fragment;
  }

  public static String getTagName() {
    return CollectionFragment.class.getSimpleName();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frag_collection;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      flipMatrix = new Matrix();
      flipMatrix.preScale(-1.0f, 1.0f);
      // File.list returns null when the folder is missing or unreadable. Arrays.asList then
      // throws, the catch below absorbs it, and imagePaths stays null.
      storageDir = Environment.getExternalStorageDirectory() + "/faceArt";
      File f = new File(storageDir);
      imagePaths = new ArrayList<>(Arrays.asList(f.list()));
    } catch (Exception ex) {
      // nothing
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    FaceArtApplication.getInstance().trackScreen(getTagName());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    emptyView = (LinearLayout) view.findViewById(R.id.no_image);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
    // onCreate runs before onViewCreated, so the list is already filled in, or still null, when
    // this check runs.
    if (imagePaths == null || imagePaths.size() == 0) {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      recyclerView.setAdapter(new GalleryAdapter(getBaseActivity()));
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public GalleryAdapter(Context context) {
      this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.gallery_item, null);
      return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      if (holder instanceof ImageViewHolder) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Rebuilds the full path from storageDir and the name at this position; both click
        // listeners below capture this uri.
        final Uri uri = Uri.fromFile(new File(storageDir + "/" + imagePaths.get(position)));
        imageViewHolder.thumbnail.setImageURI(uri);
        imageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            replaceFragment(getBaseActivity(), ShareImageFragment.newInstance(uri.getPath()), ShareImageFragment.getScreenName());
          }
        });
        imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Deletes the file, drops its name from the list and rebinds every row. The full
            // refresh matters because each listener keeps the position it was bound with, so later
            // rows would otherwise hold positions that no longer match the list.
            new File(uri.getPath()).delete();
            Toast.makeText(getBaseActivity(), "File Deleted", Toast.LENGTH_SHORT).show();
            imagePaths.remove(position);
            notifyDataSetChanged();
            recyclerView.invalidate();
          }
        });
      }
    }


    @Override
    public int getItemCount() {
      // The adapter is only set when imagePaths is non-empty, so the list is never null here.
      return imagePaths.size();
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

      protected ImageView thumbnail;
      protected ImageView deleteButton;

      public ImageViewHolder(View view) {
        super(view);
        this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
        this.deleteButton = (ImageView) view.findViewById(R.id.action_delete);
      }

    }
  }
}
