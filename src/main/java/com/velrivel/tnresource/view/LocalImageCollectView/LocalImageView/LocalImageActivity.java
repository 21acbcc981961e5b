/*
 * Queries the media store once in onCreate and builds a flat newest-first list, a folder map, and
 * a folder list whose first entry stands for all images. showImages rebuilds the grid adapter from
 * one of those lists and carries the current selection over. Every change in the adapter's
 * selection re-runs updateSelectState, which refreshes the commit and preview labels. The folder
 * popup reports back through selectFloder and the preview screen through onActivityResult. The
 * camera result, the commit button and a successful preview all end in commitSelect.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.R;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;
import com.velrivel.tnresource.view.LocalImageCollectView.ImagePaperSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks several local images. The grid first shows all images of the device (newest first) after
 * a camera tile; the bottom bar switches to one folder and opens the preview. The intent extra
 * "SELECTLIMIT" caps the selection (8 when absent). Committing, committing in the preview, or
 * taking a photo finishes with result code 107 and the chosen file paths under "multiSelect".
 * Subclasses replace the adapter through setAdapterOption.
 */
public class LocalImageActivity extends Activity implements View.OnClickListener {
    protected GridView mGirdView;
    /**
     * Replaced on every showImages call, so code must read this field again rather than keep an
     * old adapter. The selection lives in its mSelectedImage.
     */
    protected LocalAdapter localadapter;
    /**
     * The grid's items: an empty entry for the camera tile (all-images view only), then paths.
     */
    protected ArrayList<String> mAdapterImgs = new ArrayList<String>();
    protected WaveButton wbcommit;
    protected TextView preview;
    private TextView mChooseDir;
    private View mBottom;
    /**
     * Read once from the intent; passed to each new adapter and to the preview screen.
     */
    private int selectLimit;
    private final ArrayList<String> mAllImgs = new ArrayList<String>();
    /**
     * A LinkedHashMap keeps folders in the order they are first met in the newest-first scan, so
     * the folder holding the most recent image is listed first.
     */
    private final LinkedHashMap<String, ArrayList<String>> mDirImgs = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Index 0 is the all-images entry. Positions match the popup rows, so selectFloder can index
     * this list by the tapped position.
     */
    private final ArrayList<ImageFloder> mFloders = new ArrayList<ImageFloder>();
    /**
     * Created on the first tap and then reused; it holds the folder list built in onCreate.
     */
    private ListImageDirPopupWindow mDirPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_localimage);
        selectLimit = getIntent().getIntExtra(Constant.Select_Limit, 8);
        // initView must run before showImages, because showImages sets text on wbcommit and
        // preview.
        initView();
        scanImages();
        showImages(mAllImgs, true);
    }

    protected void initView() {
        mGirdView = (GridView) findViewById(R.id.localimage_grid);
        wbcommit = (WaveButton) findViewById(R.id.localimage_commit);
        preview = (TextView) findViewById(R.id.localimage_preview);
        mChooseDir = (TextView) findViewById(R.id.localimage_dir);
        mBottom = findViewById(R.id.localimage_bottom);
        findViewById(R.id.localimage_back).setOnClickListener(this);
        wbcommit.setOnClickListener(this);
        preview.setOnClickListener(this);
        mChooseDir.setOnClickListener(this);
    }

    /**
     * Puts a new adapter over url (the grid items) into the grid. The selection, limit and camera
     * tile are set on it afterwards by the caller.
     */
    protected void setAdapterOption(ArrayList<String> url) {
        // Subclasses override this to install a different adapter. Callers then configure whatever
        // object ends up in localadapter.
        localadapter = new LocalAdapter(this, url);
        mGirdView.setAdapter(localadapter);
    }

    /**
     * Shows imgs in the grid, after the camera tile if camera is true. The current selection is
     * kept.
     */
    private void showImages(ArrayList<String> imgs, boolean camera) {
        // The selection is copied out of the old adapter before a new one replaces it. On the
        // first call there is no adapter, so it starts empty.
        ArrayList<String> selected = localadapter == null ? new ArrayList<String>() : localadapter.getSelectUrls();
        mAdapterImgs = new ArrayList<String>();
        if (camera) {
            // The empty placeholder takes grid position 0, so with the camera tile shown, image i
            // sits at position i+1.
            mAdapterImgs.add("");
        }
        mAdapterImgs.addAll(imgs);
        setAdapterOption(mAdapterImgs);
        localadapter.setWhatMask(camera ? LocalAdapter.DOUBLEViewMASK : LocalAdapter.SINGLEViewMASK);
        localadapter.setSelectLimit(selectLimit);
        // Selected paths from other folders are kept even when they are not in this grid, so
        // switching folders drops nothing.
        localadapter.mSelectedImage.addAll(selected);
        localadapter.setOnImagesSelectChangedLister(new LocalAdapter.onImagesSelectChanged() {
            @Override
            public void ImageSelectChanged(List<String> Images, String ChangImage, int ChangPostion) {
                updateSelectState();
            }
        });
        localadapter.notifyDataSetChanged();
        updateSelectState();
    }

    private void updateSelectState() {
        int n = localadapter.mSelectedImage.size();
        // Example: with 3 selected and a limit of 8, the commit label gets "(3/8)" appended. With
        // nothing selected both buttons show their plain label and are disabled.
        wbcommit.setText(n == 0 ? "完成" : "完成(" + n + "/" + selectLimit + ")");
        wbcommit.setEnabled(n > 0);
        preview.setText(n == 0 ? "预览" : "预览(" + n + ")");
        preview.setEnabled(n > 0);
    }

    /**
     * Reads the paths of the device's jpeg and png images, newest first, grouped by folder. When
     * the media store gives no cursor the lists stay empty.
     */
    private void scanImages() {
        mAllImgs.clear();
        mDirImgs.clear();
        mFloders.clear();
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, which is why getString(0) below reads the path.
            // Rows are limited to two MIME types and sorted by modification date, newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (SecurityException e) {
            // Without read permission the cursor stays null. The lists then remain empty, leaving
            // only the all-images entry with a count of 0 and no logo.
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path or no parent folder are skipped, so every kept path has a
                    // folder key.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File parent = new File(path).getParentFile();
                    if (parent == null) {
                        continue;
                    }
                    ArrayList<String> dirList = mDirImgs.get(parent.getAbsolutePath());
                    if (dirList == null) {
                        dirList = new ArrayList<String>();
                        // A folder's list is created only when its first path is added, so every
                        // list in mDirImgs has at least one entry.
                        mDirImgs.put(parent.getAbsolutePath(), dirList);
                    }
                    dirList.add(path);
                    mAllImgs.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        // The first entry stands for all images; it has no folder path.
        ImageFloder all = new ImageFloder();
        all.setFloderName("所有图片");
        all.setFloderChildNum(mAllImgs.size());
        // A null logo makes FloderAdapter clear the row's image instead of loading one.
        all.setFlodrLogoDir(mAllImgs.isEmpty() ? null : mAllImgs.get(0));
        mFloders.add(all);
        for (String dir : mDirImgs.keySet()) {
            ImageFloder floder = new ImageFloder();
            floder.setFloderDir(dir);
            floder.setFloderChildNum(mDirImgs.get(dir).size());
            // get(0) always finds a path here, and it is the folder's newest image.
            floder.setFlodrLogoDir(mDirImgs.get(dir).get(0));
            mFloders.add(floder);
        }
    }

    private void selectFloder(int position) {
        ImageFloder floder = mFloders.get(position);
        // Only position 0 shows the camera tile. Folder views show just that folder's images.
        if (position == 0) {
            showImages(mAllImgs, true);
        } else {
            showImages(mDirImgs.get(floder.getFloderDir()), false);
        }
        // Scrolls back to the top so the new list does not open at the old scroll position.
        mGirdView.setSelection(0);
        mChooseDir.setText(floder.getFloderName());
    }

    /**
     * Finishes with the chosen paths (code 107, "multiSelect").
     */
    private void commitSelect(ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(Constant.MULTISELECTSET, urls);
        setResult(Constant.MultiSelectResultCode, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.localimage_back) {
            finish();
        } else if (id == R.id.localimage_commit) {
            // The button is enabled only when something is selected, so this commits a non-empty
            // list.
            commitSelect(localadapter.getSelectUrls());
        } else if (id == R.id.localimage_preview) {
            // Both the pages to show and the starting selection are taken from the adapter's
            // current selection.
            ArrayList<String> selected = localadapter.getSelectUrls();
            if (selected.isEmpty()) {
                return;
            }
            Intent intent = new Intent(this, ImagePaperSelectActivity.class);
            intent.putExtra(Constant.EXTRA_IMAGE_INDEX, 0);
            intent.putExtra(Constant.Select_Limit, selectLimit);
            intent.putStringArrayListExtra(Constant.EXTRA_IMAGE_URLS, selected);
            intent.putStringArrayListExtra(Constant.EXTRA_IMAGE_SELECT_URLS, localadapter.getSelectUrls());
            startActivityForResult(intent, Constant.PaperReadRequestCode);
        } else if (id == R.id.localimage_dir) {
            if (mDirPopupWindow == null) {
                View content = LayoutInflater.from(this).inflate(R.layout.v_localimage_dirlist, null);
                mDirPopupWindow = new ListImageDirPopupWindow(content,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (getResources().getDisplayMetrics().heightPixels * 0.7), mFloders);
            }
            // The y offset of the bottom bar's height places the popup just above the bar.
            mDirPopupWindow.showAtLocation(mBottom, Gravity.BOTTOM, 0, mBottom.getHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.PaperReadRequestCode:
                if (resultCode == Constant.PaperReadResulSuccesstCode && data != null) {
                    // A successful preview commits the preview's list directly, without going back
                    // through the grid.
                    commitSelect(data.getStringArrayListExtra(Constant.MULTISELECTSET));
                } else if (resultCode == Constant.PaperReadResulBackCode && data != null) {
                    // The preview may have changed the selection.
                    ArrayList<String> selected = data.getStringArrayListExtra(Constant.EXTRA_IMAGE_SELECT_URLS);
                    // The preview's selection replaces the grid's. A missing list leaves the
                    // selection empty, and the labels are refreshed to match.
                    localadapter.mSelectedImage.clear();
                    if (selected != null) {
                        localadapter.mSelectedImage.addAll(selected);
                    }
                    localadapter.notifyDataSetChanged();
                    updateSelectState();
                }
                break;
            case Constant.SystemCameraRequestCode:
                // The new photo is returned together with the images already chosen.
                if (resultCode == RESULT_OK) {
                    // The photo's path is added only while the selection is below the limit. At
                    // the limit, the earlier selection is committed without the photo.
                    ArrayList<String> selected = localadapter.getSelectUrls();
                    if (selected.size() < selectLimit) {
                        selected.add(localadapter.getCamareImagePath());
                    }
                    commitSelect(selected);
                }
                break;
        }
    }

    /**
     * Popup list of the image folders; a tap shows that folder in the grid.
     */
    private class ListImageDirPopupWindow extends BaseListPopupWindow<ImageFloder> {
        private ListView mListDir;

        ListImageDirPopupWindow(View contentView, int width, int height, List<ImageFloder> datas) {
            super(contentView, width, height, true, datas);
        }

        @Override
        public void initViews() {
            mListDir = (ListView) findViewById(R.id.v_localimage_dirlist);
            // The rows are bound to the list passed to the constructor, which is mFloders, so row
            // positions equal folder indexes.
            mListDir.setAdapter(new FloderAdapter(mContentView.getContext(), mDatas));
        }

        @Override
        public void initEvents() {
            mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup is dismissed before the grid is rebuilt for the chosen folder.
                    dismiss();
                    selectFloder(position);
                }
            });
        }

        @Override
        public void init() {
        }
    }

    /**
     * Rows of the folder popup: logo, name and image count for each entry of mFloders.
     */
    private static class FloderAdapter extends BaseAdapter {
        private final Context c;
        private final List<ImageFloder> floders;

        FloderAdapter(Context c, List<ImageFloder> floders) {
            this.c = c;
            this.floders = floders;
        }

        @Override
        public int getCount() {
            return floders.size();
        }

        @Override
        public Object getItem(int position) {
            return floders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching; recycled rows are reused as
                // given.
                convertView = LayoutInflater.from(c).inflate(R.layout.v_localimage_diritem, parent, false);
            }
            ImageFloder floder = floders.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.localimage_diritem_image);
            // Only the all-images entry with no images has a null logo. Clearing the image stops a
            // recycled row from showing another folder's logo.
            if (floder.getFlodrLogoDir() != null) {
                // The path is passed to ImageLoaders as a file URI.
                ImageLoaders.displayLocalImages("file://" + floder.getFlodrLogoDir(), image, null);
            } else {
                image.setImageDrawable(null);
            }
            ((TextView) convertView.findViewById(R.id.localimage_diritem_name)).setText(floder.getFloderName());
            ((TextView) convertView.findViewById(R.id.localimage_diritem_count)).setText(floder.getFloderChildNum() + "张");
            return convertView;
        }
    }
}
