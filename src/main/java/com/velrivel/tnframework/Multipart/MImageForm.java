package com.velrivel.tnframework.Multipart;

import android.graphics.Bitmap;

import com.velrivel.tnframework.Util.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.entity.ContentType;

public class MImageForm extends MForm
{
    public MImageForm(String fileUrl, String paramName)
    {
        // The part's file name is the text after the last '/'. With no '/', lastIndexOf gives -1
        // and the whole URL is used.
        super(fileUrl, paramName, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
    }

    @Override
    public ContentType getContentType()
    {
        return ContentType.create("image/jpeg");
    }

    @Override
    public byte[] getBinary()
    {

        String url = this.getFileUrl().replace("file://", "");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The image is loaded with 400x400 limits and re-encoded as JPEG at quality 90, so the
        // bytes are JPEG whatever the source format.
        Bitmap b = PictureUtil.getZoomBitmap(url, 400, 400);
        b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bytes = bos.toByteArray();
        try
        {
            // The bitmap is recycled only after its bytes are copied out.
            b.recycle();
            bos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bytes;
    }
}
