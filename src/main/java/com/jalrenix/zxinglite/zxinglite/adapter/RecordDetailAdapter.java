/*
 * Feeds a view pager with record detail fragments, one per scan, taken from two parallel lists
 * indexed by page position. getItem hands each fragment its index, the page total and the matching
 * scan as arguments. getItemPosition reports every page as gone, so notifyDataSetChanged rebuilds
 * all pages from the current lists.
 */
package com.jalrenix.zxinglite.zxinglite.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeRecordDetailFragment;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailAdapter extends FragmentStatePagerAdapter {

    public final static String TAG = RecordDetailAdapter.class.getSimpleName();

    /**
     * Page i shows mFragments.get(i) with qrCodeScanList.get(i), so the scan list must hold at
     * least as many entries as this list or getItem throws.
     */
    private List<QrCodeRecordDetailFragment> mFragments = new ArrayList<>();

    private ArrayList<QrCodeScan> qrCodeScanList = new ArrayList<>();

    /**
     * Leaves the scan list empty, so any getItem call fails until scans are supplied; only the
     * three-argument constructor sets them.
     */
    public RecordDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    public RecordDetailAdapter(FragmentManager fm, List<QrCodeRecordDetailFragment> mFragments, ArrayList<QrCodeScan> qrCodeScans) {
        super(fm);
        // Keeps the caller's list itself, so addFragment and removeFragment also change the list
        // the caller holds.
        this.mFragments = mFragments;
        qrCodeScanList = qrCodeScans;
    }

    public void addFragment(QrCodeRecordDetailFragment qrCodeFragment) {
        mFragments.add(qrCodeFragment);
    }

    public void removeFragment(QrCodeRecordDetailFragment qrCodeFragment) {
        mFragments.remove(qrCodeFragment);
    }

    public void setFragments(List<QrCodeRecordDetailFragment> mFragments) {
        this.mFragments = mFragments;
    }

    public List<QrCodeRecordDetailFragment> getFragments(){
        return this.mFragments;
    }

    public void clear(){
        for (Fragment fragment : mFragments) {
            // Skips nulls and fragments not attached to a manager, calling onDestroy only on added
            // ones before emptying the list.
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            fragment.onDestroy();
        }
        mFragments.clear();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int i) {
        QrCodeRecordDetailFragment qrCodeRecordDetailFragment = mFragments.get(i);
        Bundle bundle = new Bundle();
        // For page 2 of 5 this stores index 2 and total 5; the argument Bundle is replaced each
        // time the pager asks for the page.
        bundle.putInt("qrcode_index", i);
        bundle.putInt("qrcode_total", mFragments.size());
        bundle.putParcelable("qrcode_scan", qrCodeScanList.get(i));
        qrCodeRecordDetailFragment.setArguments(bundle);
        return qrCodeRecordDetailFragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Exceptions thrown while the base class removes a page are swallowed so a page teardown
        // does not crash the pager.
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
