/*
 * Request codes, result codes and intent extra keys for the camera, crop, multi-select,
 * single-select and image-reading screens, plus a temporary image folder. The reading activities
 * use literal keys whose values match the ones declared here.
 */
package com.velrivel.tnresource.view.LocalImageCollectView;

import android.os.Environment;

public interface Constant {
    /**
     * 调用系统相机相关
     */
    int SystemCameraResultCode = 105;
    int SystemCameraRequestCode = 104;

    /**
     * 裁剪
     */
    int ClipResultCode = 103;
    int ClipRequestCode = 102;
    /**
     * 裁剪后新图片的imagUri；
     */
    String CLIPSUCCESSIMAGEURI="requestClipSuccessSImageUri";
    /**
     * 裁剪后原图片的imagUri
     */
    String CLIPIMAGEURI="requestClipImageUri";




    /**
     * 多选页面回调参数
     */
    int MultiSelectResultCode = 107;
    int MultiSelectRequestCode = 106;
    /**
     * 多选页面传递参数
     */
    String MULTISELECTSET = "multiSelect";
    String Select_Limit = "SELECTLIMIT";

    /**
     * 单张图片。裁剪选择页面回调参数
     */
    int SingleSelectResultCode = 109;
    int SingleSelectRequestCode = 108;
    /**
     * 单张图片,裁剪选择页面传递参数
     */
    String SINGLESELECTSET = "singleSelect";


    /**
     * 图片阅读页面回调参数
     */
    int PaperReadResulBackCode = 112;
    int PaperReadResulSuccesstCode = 111;
    int PaperReadRequestCode = 110;
    /**
     * 图片阅读页面传递参数
     */
    String STATE_POSITION = "STATE_POSITION";
    String EXTRA_IMAGE_INDEX = "image_index";
    String EXTRA_IMAGE_URLS = "image_urls";
    String EXTRA_IMAGE_SELECT_URLS = "image_select_urls";
    String EXTRA_IMAGE_DELETE_URLS = "image_delete_urls";

    /**
     * 图片存放路径
     */
    String IMAGE_TMMP_PATH = Environment.getExternalStorageDirectory() + "/CMteams/tempPath/";

}
