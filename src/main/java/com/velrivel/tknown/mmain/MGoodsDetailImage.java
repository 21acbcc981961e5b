/*
 * Full-screen gallery for the slide list passed in by the goods detail screen. It opens on the
 * tapped slide's index and does not auto-cycle.
 */
package com.velrivel.tknown.mmain;

import android.os.Bundle;
import android.widget.ImageView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.ImageCycleView.ImageCycleView;

import java.util.ArrayList;

/**
 * 图片详情页面
 */
public class MGoodsDetailImage extends TYBaseActivity {

    /**
     * Extra keys that the detail screen uses when it launches this one.
     */
    public static final String IMAGEDATAS = "showImageDatas";
    public static final String PAGERPOSITION = "showPagerPosition";
    private int currentPosition;
    private ArrayList<ImageCycleView.ImageInfo> datas;
    @InitView(id = R.id.icv_goods_detail_image_detail)
    private ImageCycleView imageCycleView;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.v_image_cycleview);
        this.FindViewByID(this);
        currentPosition = getIntent().getIntExtra(PAGERPOSITION, 0);
        datas = getIntent().getParcelableArrayListExtra(IMAGEDATAS);
        // An empty list loads no slides, but the indicator style and the position are still
        // applied.
        if (datas.size() > 0) {
            imageCycleView.loadData(datas, new ImageCycleView.LoadImageCallBack() {
                @Override
                public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                    ImageView imageView = new ImageView(mActivity);
                    // CENTER shows each image unscaled, while the detail banner crops.
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imageInfo.image, imageView, null);
                    return imageView;
                }
            });
        }
        imageCycleView.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, -1, getResources().getColor(R.color.c_yellow), 1);
        imageCycleView.setAutoCycle(false);
        // Jumps to the requested slide after loadData. A missing extra starts at 0.
        imageCycleView.setCurrentItem(currentPosition);
    }
}
