/*
 * Screen that loads one image into a ClipImageView, lets the user frame it, and returns the path
 * of the clipped file. The source path arrives as the "requestClipImageUri" extra and is loaded
 * with setClipUrlNew. The back button finishes without setting a result. The commit button clips
 * into Constant.IMAGE_TMMP_PATH and sends the path back under "requestClipSuccessSImageUri".
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrivel.tnresource.R;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;

public class DeafultClipActivity extends Activity implements View.OnClickListener {
    private ClipImageView mClipImageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_clipimage);
        mClipImageLayout = (ClipImageView) findViewById(R.id.id_clipImageLayout);
        findViewById(R.id.clip_back).setOnClickListener(this);
        findViewById(R.id.clip_commit).setOnClickListener(this);
        setClipImage();

    }


    private void setClipImage() {
        // If the extra is missing, nothing is loaded and the layout shows only its XML drawable,
        // if it has one.
        String url = getIntent().getStringExtra("requestClipImageUri");
        if (url != null) {
            mClipImageLayout.setClipUrlNew(url);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_back) {
            finish();
        }
        if (v.getId() == R.id.clip_commit) {
            ProgressDialog dialog = ProgressDialog.show(DeafultClipActivity.this, null, "正在剪裁..");
            // The clip and the file write run right here on the UI thread, between showing and
            // dismissing the progress dialog.
            String Path = mClipImageLayout.clip(Constant.IMAGE_TMMP_PATH);
            Intent intent = new Intent();
            intent.putExtra("requestClipSuccessSImageUri", Path);

            // Result code 103 is the one LocalImage2ClipActivity checks for request 102; a failed
            // clip comes without data, which the callers report as 剪裁失败.
            setResult(103, Path != null ? intent : null);
            dialog.dismiss();
            finish();

        }
    }
}
