/*
 * Full-screen pager that previews images and lets the user delete them one at a time. The image
 * list and any earlier deletions come from the intent, or from saved state after re-creation. Each
 * delete moves the current item into deteleUrls, refreshes the pager and counter, and finishes
 * when nothing remains. Leaving by back after a change, or deleting the last image, sets result
 * 112 with the remaining and deleted lists.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.ImageAndID;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.ArrayList;

public class MUpdateGoodsDetailImage extends TYBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	@InitView(id = R.id.id_previewViewPager)
	private ViewPager previewViewPager;
	@InitView(id = R.id.id_pewviewdelete)
	private ImageButton pewviewDelete;
	@InitView(id = R.id.id_previewtext)
	private TextView previewText;
	private myVpAdapter adapter;
	/**
	 * Images still kept; the pager and counter read its size directly.
	 */
	private ArrayList<ImageAndID> Urls;
	/**
	 * Images removed so far, including any passed in under DeleteUrls.
	 */
	private ArrayList<ImageAndID> deteleUrls;
	/**
	 * Set by the first delete; it decides whether back returns a result.
	 */
	private boolean isChanged;
    public static final String DeleteUrls="deleteUrls";
	@Override
	protected void InitViews(Bundle savedInstanceState) {
		setContentView(R.layout.v_imagepreview_vp);
		FindViewByID(this);
		initPram(savedInstanceState);
	}

	@Override
	protected void InitListener() {
		pewviewDelete.setOnClickListener(this);
		previewViewPager.addOnPageChangeListener(this);
	}

	private void initPram(Bundle savedInstanceState){
		int pagerPosition;
		if (savedInstanceState != null) {
			 // After re-creation the saved page wins over the intent's "image_index", which
			 // defaults to 0.
			 pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}else{
			pagerPosition = getIntent().getIntExtra("image_index", 0);
		}

		Urls=getIntent().getParcelableArrayListExtra("image_urls");

	   // A caller that passes no earlier deletions gets an empty list.
	   if((deteleUrls= getIntent().getParcelableArrayListExtra(DeleteUrls))==null){
		   deteleUrls=new ArrayList<>();
	   }

		// Saved state replaces both lists and the flag, so deletions made before a rotation are
		// not lost.
		if (savedInstanceState != null) {
			Urls = savedInstanceState.getParcelableArrayList(STATE_URLS);
			deteleUrls = savedInstanceState.getParcelableArrayList(STATE_DELETE_URLS);
			isChanged = savedInstanceState.getBoolean(STATE_CHANGED);
		}

		previewViewPager.setAdapter(adapter = new myVpAdapter());
		previewViewPager.setCurrentItem(pagerPosition);
		// Counter is one-based; index 2 of 5 images shows "3/5".
		previewText.setText((pagerPosition+1)+"/"+Urls.size());
	}

	private class myVpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(MUpdateGoodsDetailImage.this, R.layout.v_imageview, null);
			// The item layout's cancel icon is hidden in this preview.
			view.findViewById(R.id.iv_image_cancle).setVisibility(View.GONE);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_image_view);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaders.displayImages(Urls.get(position).getImageUrl(),imageView,null);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a
			// removed image does not linger.
			return POSITION_NONE;
		}
	}


	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_URLS = "STATE_URLS";
	private static final String STATE_DELETE_URLS = "STATE_DELETE_URLS";
	private static final String STATE_CHANGED = "STATE_CHANGED";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, previewViewPager.getCurrentItem());
		outState.putParcelableArrayList(STATE_URLS, Urls);
		outState.putParcelableArrayList(STATE_DELETE_URLS, deteleUrls);
		outState.putBoolean(STATE_CHANGED, isChanged);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_pewviewdelete:
				isChanged=true;
				int deleteItem=previewViewPager.getCurrentItem();
				// The item is recorded as deleted before it is removed from Urls, so it is not
				// lost.
				deteleUrls.add(Urls.get(deleteItem));
				Urls.remove(deleteItem);
				if(Urls.size()>0) {
					adapter.notifyDataSetChanged();
					// Moves to the previous image; with 3 images, deleting index 2 leaves 2 and
					// selects index 1, showing "2/2".
					previewViewPager.setCurrentItem(deleteItem-1);
					previewText.setText((previewViewPager.getCurrentItem()+1)+"/"+Urls.size());
				}else{
					backAgo();
				}
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		previewText.setText((previewViewPager.getCurrentItem()+1)+"/"+Urls.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets a result only after a delete; without changes, the activity closes with no
		// result.
		if(isChanged){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backAgo();
			}
		}
		// The default key handling still runs after backAgo.
		return super.onKeyDown(keyCode, event);
	}

	private void backAgo(){
		setResultSet();
		finish();
	}

	/**
	 * Returns the remaining images under "image_select_urls" and the deleted ones under
	 * "image_delete_urls" with result code 112.
	 */
	public void setResultSet(){
		Intent intent=new Intent();
		intent.putParcelableArrayListExtra("image_select_urls",Urls);
		intent.putParcelableArrayListExtra("image_delete_urls",deteleUrls);
		setResult(112,intent);
	}

}
