/*
 * Shows a dialog with a grid of images that SvgImagesAdapter builds from one bitmap passed in the
 * arguments, and reports the chosen cell to a listener. newInstance stores the Bundle, and
 * onCreateView reads the bitmap from it and fills the grid. onActivityCreated then attaches the
 * click handler, which passes the position and the cell's bitmap to the ClickCallback registered
 * with setCallback, then closes the dialog.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.adapter.SvgImagesAdapter;
import com.meg7.widget.CustomShapeSquareImageView;

public class ImageStyleFragment extends DialogFragment {

  public static final String PARAM_INDEX = "index";
  public static final String PARAM_BITMAP = "bitmap";

  private GridView gridView;
  private int index;
  private Bitmap bitmap;
  private SvgImagesAdapter svgImagesAdapter;
  private ClickCallback clickCallback;
  private View view;

  /**
   * The bundle should hold the bitmap under PARAM_BITMAP. onCreateView reads it with getArguments,
   * which returns null if the fragment was not created through this factory.
   */
  public static ImageStyleFragment newInstance(Bundle bundle) {
    ImageStyleFragment fragment = new ImageStyleFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
      container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_image_style, null);
    index = getArguments().getInt(PARAM_INDEX);
    bitmap = getArguments().getParcelable(PARAM_BITMAP);
    gridView = (GridView) view.findViewById(R.id.gridview);
    svgImagesAdapter = new SvgImagesAdapter(getActivity());
    svgImagesAdapter.setImageBitmap(bitmap);
    gridView.setAdapter(svgImagesAdapter);
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The handler is attached here because onCreateView has set gridView by now. Each cell must be
    // a CustomShapeSquareImageView, since the clicked view is cast to that type to get its bitmap.
    // The dialog closes even when no callback is set.
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickCallback != null) {
          clickCallback.onCallback(position,
              ((CustomShapeSquareImageView) view).getBitmap());
        }
        dismiss();
      }
    });
  }

  public interface ClickCallback {
    void onCallback(int index, Bitmap bitmap);
  }

  public void setCallback(ClickCallback callback) {
    this.clickCallback = callback;
  }
}
