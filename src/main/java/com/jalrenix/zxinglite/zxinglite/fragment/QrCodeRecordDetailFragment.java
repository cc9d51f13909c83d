/*
 * Shows one stored record as a pager page, reading its index, the total count and the QrCodeScan
 * from the fragment arguments. It renders the record's name as a QR code. When every character is
 * a letter or digit up to code 255, it also renders a barcode, and it shows the name, collection
 * state, tag and time. Generated images go to fixed temp files under Constants.IMG_PATH so the
 * share action can send a file. The QR file is shared by all pages and is written only by the page
 * marked visible, through saveShownQrCode from both initViews and setUserVisibleHint. The
 * collection toggle persists through DBManager, and long-pressing either image offers save or
 * share.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.encoding.EncodingUtils;
import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeSpecialActivity;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.DataUtils;
import com.jalrenix.zxinglite.zxinglite.utils.SaveImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.ShareImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class QrCodeRecordDetailFragment extends Fragment {
    public static final String TAG = "QrCodeRecordDetailFragment";

    private TextView pageIndexView;
    private ImageView imageView;
    private ImageView barcodeView;
    private TextView contentView;

    private TextView nameView;
    private TextView collectionView;
    private TextView tagView;
    private TextView timeView;

    /**
     * The record read from the arguments; the collection toggle mutates it in place and writes it
     * back.
     */
    private QrCodeScan qrCodeScan;
    private DBManager dbManager;
    /**
     * Null until initViews builds it, so a visibility change that arrives before the view exists
     * writes nothing.
     */
    private Bitmap qrcode;

    /**
     * The argument bundle starts empty; callers add qrcode_index, qrcode_total and qrcode_scan.
     * Missing ints read as 0, and a missing record leaves the detail views unset.
     */
    public static QrCodeRecordDetailFragment newInstance() {
        Bundle args = new Bundle();

        QrCodeRecordDetailFragment fragment = new QrCodeRecordDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_qrcode_record_detail, container, false);
        imageView = (ImageView)view.findViewById(R.id.image_view);
        barcodeView = (ImageView)view.findViewById(R.id.barcode_view);
        contentView = (TextView)view.findViewById(R.id.name_view);
        pageIndexView = (TextView) view.findViewById(R.id.page_index);
        nameView = (TextView) view.findViewById(R.id.name);
        collectionView = (TextView) view.findViewById(R.id.collection);
        tagView = (TextView) view.findViewById(R.id.tag);
        timeView = (TextView) view.findViewById(R.id.time);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initListeners because the collection click handler uses it.
        dbManager = new DBManager(getActivity());

        initViews();
        initListeners();
    }

    private void initViews(){
        // The index is zero-based; index 0 of 5 records displays "1 / 5".
        int position = getArguments().getInt("qrcode_index");
        int count = getArguments().getInt("qrcode_total");
        pageIndexView.setText((position + 1) + " / " + count);
        qrCodeScan = getArguments().getParcelable("qrcode_scan");
        if(qrCodeScan != null){
            String name = qrCodeScan.getName();
            // 300 dp is converted to pixels, and the same value is used for width and height,
            // giving a square image.
            int width = CommonUtils.dp2px(getActivity(), 300);
            qrcode = EncodingUtils.createQRCode(name, width, width, null);
            //生成QRCode后保存到本地,方便分享
            saveShownQrCode();

            imageView.setImageBitmap(qrcode);
            // Starts true, so a null or empty name counts as simple. Examples: "AB12" stays true,
            // "a-1" fails on '-', "é" (233) passes, and "中" fails because it is above 255.
            boolean isSimpleCharacters = true;
            if(!TextUtils.isEmpty(name)) {
                for (int i = 0; i < name.length(); i++) {
                    if (!Character.isLetterOrDigit(name.charAt(i)) ||
                            name.charAt(i) > 255) { // ISO-8859-1  0 - 255
                        isSimpleCharacters = false;
                        break;
                    }
                }
            }

            if(isSimpleCharacters){
                // Drawn at the same square size as the QR code and saved to its own fixed path on
                // every call, whatever the visibility.
                Bitmap barcode = EncodingUtils.creatBarcode(name, width, width);
                //生成barcode后保存到本地,方便分享
                Utils.saveTempBitmap(Constants.IMG_PATH + File.separator + "temp_barcode_detail.jpg", barcode);

                barcodeView.setImageBitmap(barcode);
                barcodeView.setVisibility(View.VISIBLE);
                contentView.setText(name);
            }

            // nameView always gets the name; contentView under the barcode is filled only in the
            // simple-characters case.
            nameView.setText(name);
            // Only the value 1 counts as collected; any other value shows the uncollected icon.
            if(qrCodeScan.getIsCollected() == 1){
                collectionView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.collected_selected));
            } else{
                collectionView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.collected));
            }
            int type = qrCodeScan.getTag();
            tagView.setText(DataUtils.convertIntToTagText(getActivity(), type));
            timeView.setText(qrCodeScan.getTime());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        saveShownQrCode();
    }

    /** The pager marks the page it shows; only that page's code is the one saved and shared. */
    private void saveShownQrCode() {
        // Example: moving from page 2 to page 3 makes page 3 overwrite temp_detail.jpg, while page
        // 2's false hint writes nothing.
        if (getUserVisibleHint() && qrcode != null) {
            Utils.saveTempBitmap(Constants.IMG_PATH + File.separator + "temp_detail.jpg", qrcode);
        }
    }

    private void initListeners(){
        collectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isCollected = qrCodeScan.getIsCollected();
                // Flips 1 to 0 and any other value to 1, then redraws the icon and persists the
                // whole record.
                qrCodeScan.setIsCollected((isCollected == 1) ? 0 : 1);
                if(qrCodeScan.getIsCollected() == 1){
                    collectionView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.collected_selected));
                } else{
                    collectionView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.collected));
                }
                dbManager.update(qrCodeScan);
            }
        });

        // Both image views open the same save-or-share dialog.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveLocalPic();
                return true;
            }
        });

        barcodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveLocalPic();
                return true;
            }
        });
    }

    /**
     * Dialog index 0 saves the QR image to local storage and index 1 shares it.
     */
    private void saveLocalPic(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] itemNames = {
                getResources().getString(R.string.qrcode_special_save_pic),
                getResources().getString(R.string.qrcode_special_share_pic)
        };
        builder.setItems(itemNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0: //保存图片到本地
                        MobclickAgent.onEvent(MyApplication.mContext, "Save Special QrCode Local Long Item Click in Detail");
                        savePicToLocal();
                        break;
                    case 1: //分享图片到其他应用
                        MobclickAgent.onEvent(MyApplication.mContext, "Share Special QrCode Local Long Item Click in Detail");
                        // The chooser title is the simple name of QrCodeSpecialActivity, and the
                        // image is the shared QR temp file, last written by the page that was
                        // visible.
                        String msgTitle = QrCodeSpecialActivity.class.getSimpleName();
                        String imgPath = Constants.IMG_PATH + File.separator + "temp_detail.jpg";
                        shareMsg(msgTitle, getString(R.string.app_name), "", imgPath);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 调用系统API分享带图片的信息
     * @param activityTitle 选择器的标题
     * @param msgTitle 消息标题(邮件等消息会用到)
     * @param msgText 消息内容
     * @param imgPath 图片路径，不分享图片则传null
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        // ShareImageUtils is started with execute() and, through ShareCallback, hands back a local
        // path; the send intent is built inside that callback.
        new ShareImageUtils(getActivity(), imgPath, new ShareImageUtils.ShareCallback() {
            @Override
            public void onShareCallback(String localPath) {
                Intent intent = new Intent(Intent.ACTION_SEND);

                // An empty path sends plain text; a non-empty path whose file is missing leaves
                // the intent with no type and no attached stream.
                if (TextUtils.isEmpty(imgPath)) {
                    intent.setType("text/plain"); // 纯文本
                } else {
                    File f = new File(imgPath);
                    if (f.exists() && f.isFile()) {
                        intent.setType("image/jpg");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);

                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
                intent.putExtra(Intent.EXTRA_TEXT, msgText);
                // NEW_TASK lets the chooser start as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, activityTitle));
            }
        }).execute();
    }

    /**
     * Both long-press handlers reach here, and it always captures imageView, the QR code, through
     * its drawing cache; a null cache saves nothing.
     */
    private void savePicToLocal(){
        imageView.setDrawingCacheEnabled(true);
        Bitmap  bmap = imageView.getDrawingCache();
        if (bmap != null) {
            new SaveImageUtils(getActivity(), imageView).execute(bmap);
        }
    }
}
