package com.velrivel.tknown.menuview;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.velrivel.tknown.R;
import com.velrivel.tknown.configuration.MEngineConf;
import com.velrivel.tnframework.Util.PictureUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.RoundImageView;
import com.velrivel.tnresource.view.LocalImageCollectView.Constant;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MChoosePhotoDialog extends Dialog implements View.OnClickListener{
    /**
     * Held as a Fragment rather than a Context so that startActivityForResult delivers its results
     * to that Fragment. Its getContext() supplies the Context for the dialog, toasts, the
     * MediaStore query and inflation.
     */
    private Fragment context;
    /**
     * Set only by openCamare, just before the capture intent is sent. It is null until then and is
     * overwritten by each new camera launch.
     */
    private String CamareImagePath;
    /**
     * Prefixed to every path the strip lists and to every path saveImageToAppTempImagePath
     * returns, so callers receive URI-style strings rather than plain file paths.
     */
    private String protocol = "file://";
    public static final String IMAGEPATH = MEngineConf.IMAGE_TMMP_PATH;
    private OnPhotoItemClickListener l;
    public MChoosePhotoDialog(Fragment context) {
        super(context.getContext(), R.style.sty_mDialog);
        this.context = context;
        setContentView(R.layout.v_takephoto);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //设置window的样式
        getWindow().setGravity(Gravity.BOTTOM);
        // Together with the bottom gravity, a MATCH_PARENT width and a wrapped height make the
        // dialog sit as a sheet along the bottom edge.
        android.view.WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        findViewById(R.id.b_getPhoto).setOnClickListener(this);
        findViewById(R.id.b_openCamera).setOnClickListener(this);
        findViewById(R.id.b_cancel).setOnClickListener(this);
        RecyclerView MRecyclerView = (RecyclerView) findViewById(R.id.g_horizontalListView);
        // The photo list is read once here, so images added later appear only in a newly built
        // dialog.
        List<String> photos = getPhotonums(context.getContext());
        MRecyclerView.setAdapter(new MyRecyclerViewAdapter(photos));
        MRecyclerView.setLayoutManager(new LinearLayoutManager(context.getContext(),LinearLayoutManager.HORIZONTAL,false));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.b_openCamera:
                openCamare(Constant.IMAGE_TMMP_PATH);
                break;
            case R.id.b_getPhoto:
                // The picker's chosen image comes back to the Fragment under this request code;
                // nothing here dismisses the dialog.
                context.startActivityForResult(new Intent(context.getContext(), LocalImage2ClipActivity.class), 0x6c);
                break;
            case R.id.b_cancel:
                dismiss();
                break;
        }
    }
    /**
     * 启动相机
     */
    public void openCamare(String defaultPath) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage, only a toast is shown and CamareImagePath keeps its
        // previous value.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context.getContext(), "无内部储存设备", Toast.LENGTH_SHORT).show();
        } else {
            File dir = new File(defaultPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp keeps names from two quick shots apart. The MD5 generator
            // then turns that name into a hash-based name, so the stored file is not named by the
            // CM...jpg text itself.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String filename = "CM" + format.format(new Date()) + ".jpg";
            filename = new Md5FileNameGenerator().generate(filename);
            File file = new File(defaultPath, filename);
            // Recorded before launching so that getPath can report where the camera was told to
            // write.
            CamareImagePath = file.getPath();
            Intent takePhotos = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotos.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            context.startActivityForResult(takePhotos, 0x68);
        }
    }
    /**
     * 返回拍照图片的路径
     */
    public String getPath() {
        return CamareImagePath;
    }
    /**
     * 保存图片到临时目录
     */
    public String saveImageToAppTempImagePath(String imagepath, String imagename) {
        Bitmap bm = PictureUtil.getZoomBitmap(imagepath.substring(imagepath.indexOf(":") + 2), 0, 0);
        return saveImageToAppTempImagePath(bm, imagename);
    }
    /**
     * Writes the bitmap as a quality-100 JPEG under IMAGEPATH, named by the MD5 of imagename. The
     * same imagename therefore always maps to the same file, and a later save overwrites it.
     */
    public String saveImageToAppTempImagePath(Bitmap image, String imagename) {
        String md5Name = new Md5FileNameGenerator().generate(imagename);
        String imagenames = IMAGEPATH + md5Name;
        try {
            File imageFile = new File(imagenames);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            // 写入SD卡
            FileOutputStream fOut = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // After a successful write the bitmap is recycled, so callers must not draw or reuse
            // it once this method returns.
            image.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even when an IOException was caught, so the caller gets this path whatever the
        // outcome of the write.
        return protocol + imagenames;
    }
    /**
     * 删除临时文件
     */
    public void deleteTempImagePath(String imagename) {
        try {
            File file = new File(imagename);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 扫描本地图片
    private List<String> getPhotonums(Context c) {
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        ContentResolver mContentResolver = c.getContentResolver();
        // Only JPEG and PNG rows are requested, ordered by descending _ID, so the strip starts
        // with the most recently added image.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media._ID + " DESC");
        List<String> l = new ArrayList<>();
        // A null cursor yields an empty strip rather than an error.
        if (mCursor == null) return l;
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 路径
            // Rows whose DATA column is null are dropped, as are images outside the DCIM folder of
            // the primary external storage.
            if (path != null && path.startsWith(sdcardPath + "/DCIM"))
                l.add(protocol + path);
        }
        mCursor.close();
        return l;
    }
    // 图片选择框的适配器
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder>{
        private List<String> data;
        public MyRecyclerViewAdapter(List<String> data){
            this.data = data;
        }
        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = View.inflate(context.getContext(), R.layout.v_adapter_photo,null);
            return new MyRecyclerViewHolder(v);
        }
        @Override
        public void onBindViewHolder(MyRecyclerViewHolder myRecyclerViewHolder, final int position) {
            ImageLoaders.displayLocalImages(data.get(position),myRecyclerViewHolder.rv,null);
            // A new listener is set on every bind and captures that bind's position, so a recycled
            // holder reports the item it currently shows.
            myRecyclerViewHolder.rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(l!=null)
                        l.OnPhotoItemClick(v,position,data.get(position));
                }
            });
        }
        @Override
        public int getItemCount() {
            return data.size();
        }
    }
    private class MyRecyclerViewHolder extends RecyclerView.ViewHolder{
        public RoundImageView rv;
        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            rv = (RoundImageView)itemView.findViewById(R.id.i_volphpto);
        }
    }
    /**
     * Replaces any earlier listener; passing null turns item clicks off.
     */
    public void setOnPhotoItemClickListener(OnPhotoItemClickListener l){
        this.l = l;
    }
    public interface OnPhotoItemClickListener{
        void OnPhotoItemClick(View v,int position,String path);
    }
}
