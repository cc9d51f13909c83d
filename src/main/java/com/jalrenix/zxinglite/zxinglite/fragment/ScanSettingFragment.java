/*
 * Shows a settings dialog of six switches. Each switch is bound to one boolean preference key,
 * which is read and written through SharedPreferenceUtils using the application-wide
 * MyApplication.mContext. onCreateView inflates the layout, looks up the switches and lets
 * initView copy the stored values into them, using false for any key never saved. Listeners are
 * attached later, in onActivityCreated, so the setChecked calls made while filling the view do not
 * write the values straight back. From then on each toggle goes to SharedPreferenceUtils.put at
 * once, and the fragment itself keeps nothing but view references.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;

public class ScanSettingFragment extends DialogFragment{
    private Switch switchVolume;
    private Switch switchVibrate;
    private Switch switchLight;
    private Switch switchVoice;
    private Switch switchWebview;
    private Switch switchContinueScan;
    private View view;

    /**
     * Supplies an empty arguments bundle; this fragment never reads its arguments, so the dialog
     * takes no parameters.
     */
    public static ScanSettingFragment newInstance() {
        Bundle args = new Bundle();
        ScanSettingFragment fragment = new ScanSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout attributes on the layout's top element have no parent to apply
        // to; DialogFragment places the returned view into its dialog itself.
        view = inflater.inflate(R.layout.fragment_scan_setting, null);
        switchVolume = (Switch)view.findViewById(R.id.open_volume);
        switchVibrate = (Switch)view.findViewById(R.id.open_vibrate);
        switchVoice = (Switch)view.findViewById(R.id.open_voice);
        switchLight = (Switch) view.findViewById(R.id.open_light);
        switchWebview = (Switch)view.findViewById(R.id.open_webview);
        switchContinueScan = (Switch) view.findViewById(R.id.continue_scan);
        // The switches must be looked up before initView, which dereferences every one of them.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run after onCreateView, because the switch fields stay null until that method
        // has run.
        initListeners();
    }

    private void initView(){
        // Each value is cast to boolean, so the store must hand back a Boolean for these keys, or
        // the cast throws. The key strings here must match those in initListeners pair by pair, or
        // a switch would show one setting and save another.
        boolean ifOpenVolume = (boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOLUME", false);
        boolean ifOpenVibrate = (boolean)SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VIBRATE", false);
        boolean ifOpenVoice = (boolean)SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOICE", false);
        boolean ifOpenLight = (boolean)SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_LIGHT", false);
        boolean ifOpenWebView = (boolean)SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_WEBVIEW", false);
        boolean ifContinueScan = (boolean)SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_CONTINUE_SCAN", false);
        switchVolume.setChecked(ifOpenVolume);
        switchVibrate.setChecked(ifOpenVibrate);
        switchVoice.setChecked(ifOpenVoice);
        switchLight.setChecked(ifOpenLight);
        switchWebview.setChecked(ifOpenWebView);
        switchContinueScan.setChecked(ifContinueScan);
    }

    private void initListeners(){
        switchVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the switch's new state, so turning volume on stores true under
                // SETTING_OPEN_VOLUME; the other five listeners follow the same pattern with their
                // own keys.
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VOLUME", isChecked);
            }
        });
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VIBRATE", isChecked);
            }
        });
        switchVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VOICE", isChecked);
            }
        });
        switchLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_LIGHT", isChecked);
            }
        });
        switchWebview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_WEBVIEW", isChecked);
            }
        });
        switchContinueScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_CONTINUE_SCAN", isChecked);
            }
        });
    }
}
