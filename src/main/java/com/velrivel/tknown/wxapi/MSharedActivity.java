/*
 * Shows a screen with two buttons that share an image, a title and text through the Umeng share
 * SDK, one to a WeChat chat and one to WeChat Moments. The launching Intent supplies the image
 * path, title and text under the public extra keys. initData turns the image path into a URL on
 * the configured server. Any share result, and any touch that no view consumes, closes the screen.
 * Activity results are passed on to UMShareAPI.
 */
package com.velrivel.tknown.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class MSharedActivity extends TYBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller uses to fill this screen; ShareId is read as an int, the others
     * as strings.
     */
    public static final String ShareId = "goodAndActiviatyId";
    public static final String ShareImageUrl = "shareImageUrl";
    public static final String ShareText = "shareText";
    public static final String ShareTitle = "shareTitle";
    /**
     * Every share uses this fixed link as its target URL.
     */
    private final String ZHIXUNCOM="http://www.download.example/app/resource/download.html";
    @InitView(id = R.id.ib_wx_shared)
    private TextView sharedWx;
    @InitView(id = R.id.ib_wxpyc_shared)
    private TextView sharedWxPyc;
    private UMShareAPI mShareAPI = null;
    private UMImage goodImage;





    private String imageUrl;
    private String title;
    private String text;
    private int id;


    @Override

    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.v_shared);
        FindViewByID(this);
        // Stretches the window to the full display width in pixels before the share data is
        // loaded.
        setMatchWidth();
        mShareAPI = UMShareAPI.get(this);
        initData();
    }

    private void initData() {
        id = getIntent().getIntExtra(ShareId, 0);
        imageUrl = getIntent().getStringExtra(ShareImageUrl);
        title=getIntent().getStringExtra(ShareTitle);
        text=getIntent().getStringExtra(ShareText);

        // The image URL is the configured server URL, then "imageView/", then the extra; an extra
        // of "a.jpg" ends the URL with "imageView/a.jpg".
        goodImage = new UMImage(this, com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imageUrl);

    }

    private void setMatchWidth() {
        WindowManager.LayoutParams logoLayoutParams = getWindow().getAttributes();
        logoLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(logoLayoutParams);
    }

    @Override
    protected void InitListener() {
        sharedWx.setOnClickListener(this);
        sharedWxPyc.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_wx_shared:
                // A chat share keeps title and text separate; when no text extra was given, it
                // falls back to a fixed sentence.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN) .withMedia(goodImage)
                        .withTargetUrl(ZHIXUNCOM)
                        .withTitle(title)
                        .withText(text==null?"我在知寻发现了这个不错的东西，就在我附近。":text)
                        .setShareboardclickCallback(shareBoardlistener)
                        .setCallback(umShareListener).share();

                break;
            case R.id.ib_wxpyc_shared:
                // Moments gets title and text joined as its title: title "A" and text "B" give
                // "AB". The text slot gets a fixed literal.
                String   shareTitle=title;
                if(text!=null) {
                    shareTitle = shareTitle + text;
                }
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) .withMedia(goodImage)
                        .withTargetUrl(ZHIXUNCOM)
                        .withTitle(shareTitle)
                        .withText("text")
                        .setShareboardclickCallback(shareBoardlistener)
                        .setCallback(umShareListener).share();

                break;
            default:
                break;
        }

    }



    /**
     * Every outcome shows a toast and then closes the screen, so each launch allows one share
     * attempt.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MSharedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MSharedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MSharedActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to UMShareAPI after the base class has handled it.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Board taps do nothing here; this is only handed to setShareboardclickCallback.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity only receives touches that no view consumed, such as taps outside the
        // buttons; each one closes the screen, and returning true marks it handled.
        finish();
        return true;
    }

}
