/*
 * Image grid for picking one picture and sending it through the clip screen before returning it.
 * initView hides the multi-select commit and preview controls, and setAdapterOption installs an
 * inner adapter with no checkboxes. Tapping an image, or finishing a camera capture (request 104),
 * opens DeafultClipActivity with request 102. When that returns code 103 with data, the clipped
 * path is handed back with result code 109 under "singleSelect" and this screen finishes.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velrivel.tnresource.R;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView.DeafultClipActivity;

import java.util.ArrayList;

public class LocalImage2ClipActivity extends LocalImageActivity {

    @Override
    protected void initView() {
        super.initView();
        wbcommit.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setAdapterOption(ArrayList<String> url) {
        // The adapter is built over mAdapterImgs, and its camera and tile clicks go straight to
        // this activity's methods.
        localadapter = new LocalAdapter2ClipAdapter(this, mAdapterImgs);
        mGirdView.setAdapter(localadapter);

    }

    /**
     * The position argument is not read, so callers may pass any value. Only the path is forwarded
     * to the clip screen.
     */
    protected void clickOnItem(int postion, String item) {
        Intent SingleSelectClipPic = new Intent(this, DeafultClipActivity.class);
        SingleSelectClipPic.putExtra("requestClipImageUri", item);
        startActivityForResult(SingleSelectClipPic, 102);
    }

    protected void setResultSet(String url) {
        Intent UrlIntent = new Intent();
        UrlIntent.putExtra("singleSelect", url);
        setResult(109, UrlIntent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 102:
                // Any other result code, such as the RESULT_CANCELED an activity gets when the
                // clip screen is left with back, is ignored and the grid stays open.
                if (resultCode == 103) {
                    if (data != null) {
                        String url = data.getStringExtra("requestClipSuccessSImageUri");
                        setResultSet(url);
                        finish();
                    } else {
                        Toast.makeText(this, "剪裁失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case 104:
                // A cancelled capture does nothing. On success, the file the adapter named before
                // launching the camera goes to the clip screen.
                if (resultCode == RESULT_OK) {
                    String camareImagePath = localadapter.getCamareImagePath();
                    clickOnItem(0, camareImagePath);
                }
                break;

        }

    }

    /**
     * A non-static inner class, so its click handlers can call clickOnItem on the enclosing
     * activity.
     */
    public class LocalAdapter2ClipAdapter extends LocalAdapter {

        public LocalAdapter2ClipAdapter(Context context, ArrayList<String> mDatas) {
            super(context, mDatas);
        }

        @Override
        public int getItemViewType(int position) {
            if ((whatMask | position) == 0) {
                setLayoutId(R.layout.v_takephoto_item);
                return 0;
            } else {
                // A layout without the checkbox, so this adapter keeps no selection state.
                setLayoutId(R.layout.image_grid_item_noselect);
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public void convert(int layoutid, final ViewHolder helper, final String item) {

            // Same camera-tile test as the base adapter, so the camera still appears at position 0
            // when whatMask is 0.
            if ((helper.getPosition() | whatMask) == 0) {
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamare(Constant.IMAGE_TMMP_PATH);
                    }
                });
            } else {

                helper.setImageByUrl(R.id.id_item_image_noselect, item);

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap clips right away instead of opening the preview screen, as the
                        // base adapter does.
                        clickOnItem(helper.getPosition(), item);
                    }
                });
            }
        }
    }
}
