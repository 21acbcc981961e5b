/*
 * Shows a full-screen pager over a list of image URLs, opened with the "image_urls" and
 * "image_index" extras. The user can page through the images, tap a photo to show or hide the top
 * bar, and delete the current image. The list and position survive instance-state saves. On back
 * press, the back button, or deleting the last image, the remaining list is returned under
 * "image_select_urls".
 */
package com.velrivel.tknown.menuview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.LocalImageCollectView.ImagePaper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MImagePreView extends TYBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnPhotoTapListener {
	@InitView(id = R.id.id_previewback)
	private ImageButton back;
	@InitView(id = R.id.id_pewviewdelete)
	private ImageButton delete;
	@InitView(id = R.id.previewtop)
	private RelativeLayout top;
	@InitView(id = R.id.id_previewtext)
	private TextView pretext;
	@InitView(id = R.id.previewpaper)
	private ImagePaper previewpaper;
	private ArrayList<String> Urls;
	@Override
	protected void InitViews(Bundle savedInstanceState) {
		setContentView(R.layout.v_imagepreview);
		// Binds the annotated view fields that initPram uses, so it must run first.
		FindViewByID(this);
		initPram(savedInstanceState);
	}

	private void initPram(Bundle savedInstanceState) {
		int pagerPosition;
		// A saved position wins over the image_index extra, and a saved list wins over the
		// image_urls extra.
		if(savedInstanceState!=null)
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		else
			pagerPosition = getIntent().getIntExtra("image_index", 0);
		Urls = savedInstanceState != null ? savedInstanceState.getStringArrayList("STATE_URLS") : null;
		if (Urls == null)
			Urls = getIntent().getStringArrayListExtra("image_urls");
		previewpaper.setPointsGone(true);
		previewpaper.setImageUrls(Urls);
		previewpaper.setCurrentItem(pagerPosition);
		// The counter is 1-based: index 0 of three images reads "1/3".
		pretext.setText(pagerPosition+1 + "/" + Urls.size());
	}

	@Override
	protected void InitListener() {
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		previewpaper.setOnPhotoTapListener(this);
		previewpaper.setOnPageChangeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", previewpaper.getCurrentItem());
		outState.putStringArrayList("STATE_URLS", Urls);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_previewback:
			setResultSet();
			finish();
			break;
		case R.id.id_pewviewdelete:
			// Removes the image at the pager's current index from the shared list. Once the list
			// is empty, the activity returns the empty list and closes.
			Urls.remove(previewpaper.getCurrentItem());
			if (Urls.size() > 0) {
				previewpaper.notifyDataSetChange();
				pretext.setText(previewpaper.getCurrentItem() + 1 +"/" + Urls.size());
			} else {
				setResultSet();
				finish();
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item rather than the position argument and shows the same
		// 1-based text.
		pretext.setText(previewpaper.getCurrentItem() + 1 +"/" + Urls.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		//显示/隐藏顶部栏
		if(top.getVisibility()!=View.VISIBLE)
			top.setVisibility(View.VISIBLE);
		else
			top.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		setResultSet();
		super.onBackPressed();
	}

	public void setResultSet() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("image_select_urls", Urls);
		// Set before finish or super.onBackPressed so that it is delivered when this activity
		// closes. The list sent is the one with deletions applied.
		setResult(0x70, intent);
	}
}
