/*
 * Grid adapter over image paths that tracks a multi-selection up to a limit. When whatMask is
 * DOUBLEViewMASK (0), position 0 is a camera tile that launches capture with request 104 into a
 * hashed file under Constant.IMAGE_TMMP_PATH. Its path is kept so the activity can read it back
 * later. Every other tile shows its image and a checkbox. Tapping the tile opens
 * ImagePaperSelectActivity with request 110, and toggling the checkbox updates mSelectedImage,
 * dims the image and notifies the listener. The context must be an Activity, because both launch
 * paths cast it.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.velrivel.tnresource.R;
import com.velrivel.tnresource.adapter.MultiViewCommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;
import com.velrivel.tnresource.view.LocalImageCollectView.ImagePaperSelectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocalAdapter extends MultiViewCommomAdapter<String> {
    public ArrayList<String> mSelectedImage = new ArrayList<String>();
    /**
     * With 255, (whatMask | position) is never 0, so no camera tile appears.
     */
    protected static final int SINGLEViewMASK = 255;
    protected static final int DOUBLEViewMASK = 0;
    protected int whatMask = DOUBLEViewMASK;
    private onImagesSelectChanged onImagesSelectChanged;
    /**
     * Maximum number of selected paths, 8 by default. It is also passed to the preview screen as
     * "SELECTLIMIT".
     */
    private int SelectLimit = 8;
    private Context c;
    private String CamareImagePath;

    public LocalAdapter(Context context, ArrayList<String> mDatas) {
        super(context, mDatas);
        this.c = context;
    }

    public void setWhatMask(int mask) {
        this.whatMask = mask;
    }

    @Override
    public int getItemViewType(int position) {
        // the camera item only appears at position 0 when no mask is set
        if ((whatMask | position) == 0) {
            setLayoutId(R.layout.v_takephoto_item);
            return 0;
        } else {
            setLayoutId(R.layout.image_grid_item);
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void convert(int layoutid, final ViewHolder helper, final String item) {
        // Uses the same zero test as getItemViewType, so the camera layout and the camera click
        // stay on the same cell.
        if ((helper.getPosition() | whatMask) == 0) {
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamare(Constant.IMAGE_TMMP_PATH);
                }
            });
        } else {
            final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
            final CheckBox mSelect = (CheckBox) helper.getView(R.id.id_item_select);
            helper.setImageByUrl(R.id.id_item_image, item);
            // Views are reused, so the filter and checkbox are reset first and set again below
            // only if this path is selected.
            mImageView.setColorFilter(null);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives only non-empty paths, so the grid position is shifted
                    // by the number of empty entries. For example, with ["", a, b, c], tapping b
                    // at position 2 gives 2 - (4 - 3) = 1, which is b's index in [a, b, c].
                    ArrayList<String> mAdapterUrlImgs = LocalAdapter.this.FilterEmptyUrl(LocalAdapter.this.mDatas);
                    int postion = helper.getPosition() - (LocalAdapter.this.mDatas.size() - mAdapterUrlImgs.size());
                    Intent intent = new Intent(LocalAdapter.this.c, ImagePaperSelectActivity.class);
                    intent.putExtra("image_index", postion);
                    intent.putExtra("SELECTLIMIT", LocalAdapter.this.SelectLimit);
                    intent.putStringArrayListExtra("image_urls", mAdapterUrlImgs);
                    // The live selection list is passed, not a copy.
                    intent.putStringArrayListExtra("image_select_urls", LocalAdapter.this.mSelectedImage);
                    ((Activity) LocalAdapter.this.c).startActivityForResult(intent, 110);
                }
            });
            mSelect.setChecked(false);
            mSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.contains(item)) {
                        mSelectedImage.remove(item);
                        mImageView.setColorFilter(null);
                    } else {
                        // Rejects a new pick once size reaches the limit. With the default of 8,
                        // the ninth pick is refused and the checkbox toggled by this click is
                        // unchecked again.
                        if (mSelectedImage.size() > SelectLimit - 1) {
                            mSelect.setChecked(false);
                            Toast.makeText(c, "最多只能选" + SelectLimit + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mSelectedImage.add(item);
                        // Semi-transparent black overlay that marks a selected tile.
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                    if (onImagesSelectChanged != null) {
                        // The listener gets the live list, not a copy. getSelectUrls is the method
                        // that returns a copy.
                        onImagesSelectChanged.ImageSelectChanged(mSelectedImage, item, helper.getPosition());
                    }
                }
            });

            if (mSelectedImage.contains(item)) {
                mSelect.setChecked(true);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }
    }

    public void setOnImagesSelectChangedLister(LocalAdapter.onImagesSelectChanged onImagesSelectChanged) {
        this.onImagesSelectChanged = onImagesSelectChanged;
    }

    public void setSelectLimit(int limit) {
        this.SelectLimit = limit;
    }

    public int getSelectLimit() {
        return SelectLimit;
    }

    public interface onImagesSelectChanged {
        void ImageSelectChanged(List<String> Images, String ChangImage, int ChangPostion);
    }

    /**
     * Returns a copy, so callers can change it without affecting the adapter's selection.
     */
    public ArrayList<String> getSelectUrls() {
        ArrayList<String> mResult = new ArrayList<String>();
        mResult.addAll(mSelectedImage);
        return mResult;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both are dropped. Order is kept.
     */
    public ArrayList<String> FilterEmptyUrl(ArrayList<String> mAdapterImgs) {
        ArrayList<String> mAdapterUrlImgs = new ArrayList<String>();
        Iterator<String> iterator = mAdapterImgs.iterator();
        while (iterator.hasNext()) {
            String mUrl = iterator.next();
            if (!TextUtils.isEmpty(mUrl)) {
                mAdapterUrlImgs.add(mUrl);
            }
        }
        return mAdapterUrlImgs;
    }

    public void openCamare(String path) {
        // Without mounted external storage, only a toast is shown and no path is recorded.
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(c,
                    "无内部储存设备", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String cacheImage = "CM" + df.format(new Date()) + ".jpg";
        cacheImage = new Md5FileNameGenerator().generate(cacheImage);
        File filePath = new File(path, cacheImage);
        // The path is stored before the camera starts, so the request 104 result handler can read
        // it through getCamareImagePath.
        CamareImagePath = filePath.getPath();
        Intent takePhotos = new Intent("android.media.action.IMAGE_CAPTURE");
        takePhotos.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
        ((Activity) c).startActivityForResult(takePhotos, 104);
    }

    /**
     * Returns "" instead of null when no capture has been started.
     */
    public String getCamareImagePath() {
        return TextUtils.isEmpty(CamareImagePath) ? "" : CamareImagePath;
    }
}
