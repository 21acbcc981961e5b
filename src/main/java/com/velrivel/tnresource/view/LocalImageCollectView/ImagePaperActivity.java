/*
 * Opens a full-screen viewer for the local paths in the "image_urls" extra. It starts on the
 * "image_index" extra, or on the page saved under "STATE_POSITION" when the activity is
 * re-created.
 */
package com.velrivel.tnresource.view.LocalImageCollectView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class ImagePaperActivity extends FragmentActivity{
    private ImagePaper imagepaper;
    private int pagerPosition;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagepaper=new ImagePaper(this);
        setContentView(imagepaper);
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        } else {
            pagerPosition = getIntent().getIntExtra("image_index", 0);
        }
        this.imagepaper.setImageUrls(this.getIntent().getStringArrayListExtra("image_urls"));
        // The paths are set first so that the pager already has an adapter when it is asked to
        // show a page.
        this.imagepaper.setCurrentItem(pagerPosition);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", imagepaper.getCurrentItem());

    }


}
