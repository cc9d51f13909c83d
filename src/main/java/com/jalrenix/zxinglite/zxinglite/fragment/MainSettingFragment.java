/*
 * Provides the settings-screen layout as this fragment's view; it holds no state and adds no
 * listeners.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrenix.zxinglite.zxinglite.R;

public class MainSettingFragment extends Fragment {

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // container is used only for layout parameters; the fragment manager does the attaching, so
    // attachToRoot is false.
    return inflater.inflate(R.layout.fragment_qrcode_setting, container, false);
  }

}
