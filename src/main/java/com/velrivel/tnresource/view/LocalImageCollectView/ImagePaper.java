/*
 * Shows local image files as zoomable pages in a view pager, with a row of dots below it that
 * marks the current page. setImageUrls builds both adapters from one shared list of paths. The
 * page-change listener refreshes the dots as the user scrolls. Each page view is inflated once and
 * cached by position. notifyDataSetChange drops that cache and rebuilds the pages after the list
 * changes.
 */
package com.velrivel.tnresource.view.LocalImageCollectView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.R;
import com.velrivel.tnresource.view.ImagePager.MViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 本地图片浏览控件：可缩放的图片翻页加底部指示点
 */
public class ImagePaper extends FrameLayout {
private MViewPager MImagePager;
    private GridView MPointGridView;
    private ImagePagerAdapter imagePagerAdapter;
    private PointAdapter mPointAdapter;
    private Context c;
    private int TotalNum;
    private boolean PointsGone;
    private PhotoViewAttacher.OnPhotoTapListener PhotoTapListener;
    private ViewPager.OnPageChangeListener l;
    public ImagePaper(Context context) {
        super(context);
        init(context);
    }

    public ImagePaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }


    /**
     * The layout is inflated into this frame itself, so the pager and dot grid come from that
     * layout's ids.
     */
    private void init(Context context) {
        this.c=context;
        LayoutInflater.from(context).inflate(R.layout.image_detail_pager,this,true);
        MImagePager= (MViewPager) this.findViewById(R.id.pager);
        MPointGridView=(GridView)this.findViewById(R.id.gallery);
    }

    public void setPointsGone(boolean b)
    {
        this.PointsGone=b;
        // Hiding the dots also stops notifyPointView and notifyDataSetChange from refreshing them.
        MPointGridView.setVisibility(b?GONE:VISIBLE);
    }
public boolean isPointsGone()
{
    return this.PointsGone;
}

    /**
     * @param urls 本地图片文件路径
     */
    public void setImageUrls(ArrayList<String> urls)
    {
        this.TotalNum=urls.size();
        setAapter(urls);
    }

    public void notifyDataSetChange()
    {
        // The position is read before the adapters change. The pager can then stay on the same
        // index, or move back onto the new last page.
        int pagerPosition = this.MImagePager.getCurrentItem();
        if (mPointAdapter != null && !isPointsGone()) {
            mPointAdapter.notifyDataSetChanged();
        }
        if (imagePagerAdapter != null) {
            // Cached views are keyed by position, so after a removal a cached view could show the
            // wrong file. The cache is cleared before the pager rebuilds.
            imagePagerAdapter.clearViewCache();
            imagePagerAdapter.notifyDataSetChanged();
            // 当删除图片索引超过数据大小,显示最后一张图片(删除了最后一张图片)
            if (pagerPosition >= imagePagerAdapter.getCount()) {
                // For example, with five images and page 4 showing, removing one leaves four, so
                // the pager moves to page 3.
                pagerPosition = imagePagerAdapter.getCount() - 1;
            }
            this.TotalNum=imagePagerAdapter.getCount();
            MImagePager.setCurrentItem(pagerPosition);
        }
    }

    public int getTotalNum()
    {
        return this.TotalNum;
    }

    public void setAapter(ArrayList<String> urls) {
        // One column per image keeps all the dots on a single row.
        MPointGridView.setNumColumns(urls.size());
        mPointAdapter=new PointAdapter(c,urls);
        MPointGridView.setAdapter(mPointAdapter);
        imagePagerAdapter = new ImagePagerAdapter(c, urls);
        MImagePager.setAdapter(imagePagerAdapter);
        // A listener set earlier through setOnPageChangeListener is kept. Otherwise a default one
        // refreshes the dots on every scroll callback.
        MImagePager.setOnPageChangeListener(this.l!=null?l:new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    notifyPointView();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }
    public void notifyPointView()
    {
        if(!isPointsGone())
            mPointAdapter.notifyDataSetChanged();
    }


   public void setOnPageChangeListener(ViewPager.OnPageChangeListener l)
   {
        this.l=l;
        // Setting it after setImageUrls replaces the default dot-refreshing listener. Setting it
        // before means setAapter applies it.
        MImagePager.setOnPageChangeListener(l);
   }
    public void setCurrentItem(int pagerPosition) {
        MImagePager.setCurrentItem(pagerPosition);
    }
    public int getCurrentItem() {
        return MImagePager.getCurrentItem();
    }


    // /////////////////////////////////// Adapter//////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////
    private class ImagePagerAdapter extends PagerAdapter {

        private Context c;
        /**
         * This is the same list object the dot adapter holds, so both counts follow changes made
         * to it.
         */
        public ArrayList<String> fileList;
        protected SparseArray<View> mViews;

        public ImagePagerAdapter(Context c, ArrayList<String> fileList) {
            this.c = c;
            this.fileList = fileList;
            mViews=new SparseArray<View>();
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A page scrolled away and back reuses its cached view and loaded image instead of
            // inflating and loading again.
            View v = mViews.get(position);
            if(v==null)
            {
                v = LayoutInflater.from(c).inflate(R.layout.image_detail_fragment, container, false);
                final ImageView mImageView = (ImageView) v.findViewById(R.id.imagesrc);
                final ImageView mDefaultImageView=(ImageView)v.findViewById(R.id.imagedefault);
                final ProgressBar mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
                final PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
                // The tap listener is read when a page is first built, so it must be set before
                // setImageUrls. The default closes the screen and needs the context to be an
                // Activity.
                mAttacher.setOnPhotoTapListener(PhotoTapListener!=null?PhotoTapListener:new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        ((Activity)c).finish();
                    }
                });
                // Paths are stored without a scheme and are turned into file URIs for the image
                // loader.
                ImageLoaders.displayLocalImages("file://"+fileList.get(position), mImageView,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                        String message = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        // Each failure type gets its own toast text.
                        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        mProgressBar.setVisibility(View.GONE);
                        mDefaultImageView.setVisibility(View.GONE);
                        // Tells the zoom attacher that the drawable changed, so it recomputes its
                        // scaling for the loaded bitmap.
                        mAttacher.update();
                    }
                });

                mViews.put(position,v);
            }
            container.addView(v);
        return v;
        }
        public void clearViewCache() {
            mViews.clear();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object)   {
            // POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, which the cleared cache relies on.
            return POSITION_NONE;
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener PhotoTapListener)
    {
        this.PhotoTapListener=PhotoTapListener;
    }











    private class PointAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> mArray;
        public PointAdapter(Context c,ArrayList<String> mArray) {
            mContext = c;
            this.mArray=mArray;
        }

        public int getCount() {
            // Dots appear only for two to nine images. One image, or ten, gives zero dots.
            return this.mArray.size()<=9&&this.mArray.size()>=2? mArray.size():0;

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh 5 by 5 dot is created each call. Its drawable depends on whether this
            // position is the pager's current page.
            ImageView i = new ImageView(mContext);
            i.setScaleType(ImageView.ScaleType.CENTER);
            i.setLayoutParams(new GridView.LayoutParams(5, 5));
            if(ImagePaper.this.MImagePager.getCurrentItem()==position)
            {
                i.setImageResource(R.drawable.imageread_selected_line);
            }
            else
            {
                i.setImageResource(R.drawable.imageread_unselected_line);
            }

            return i;
        }


    }




}
