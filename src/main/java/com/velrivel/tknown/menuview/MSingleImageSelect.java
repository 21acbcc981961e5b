/*
 * Single-image picker built on LocalImage2ClipActivity. The grid's adapter makes the camera tile
 * open the camera, and every other tile return its image path as the result and close the picker.
 * A photo taken with the camera comes back through onActivityResult, which reads the path held by
 * the adapter and returns it the same way.
 */
package com.velrivel.tknown.menuview;

import android.content.Intent;
import android.view.View;

import com.velrivel.tknown.R;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;

import java.util.ArrayList;

/**
 * description: 单图选择
 */
public class MSingleImageSelect extends LocalImage2ClipActivity{

    @Override
    public void setAdapterOption(ArrayList<String> data)
    {
        localadapter=new LocalAdapter2ClipAdapter(this,data)
        {
            @Override
            public void convert(int layoutid, ViewHolder helper, final String item)
            {
                // The OR is zero only when both the position and whatMask are zero, so only the
                // first tile becomes the camera tile, and only while whatMask is zero.
                if ((helper.getPosition() | whatMask) == 0) {
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String imagePath = Constant.IMAGE_TMMP_PATH;
                            openCamare(imagePath);
                        }
                    });
                }else {
                    helper.setImageByUrl(R.id.id_item_image_noselect,item);
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One tap sets the image as the result and closes the picker; there is
                            // no multi-select.
                            MSingleImageSelect.this.setResultSet(item);
                            MSingleImageSelect.this.finish();
                        }
                    });
                }

            }
        };
        mGirdView.setAdapter(localadapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Only request code 104 with RESULT_OK returns a path; a cancellation or any other
            // code leaves the picker open.
            case 104:
                if(resultCode==RESULT_OK) {
                    String  path= localadapter.getCamareImagePath();
                    setResultSet(path);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
