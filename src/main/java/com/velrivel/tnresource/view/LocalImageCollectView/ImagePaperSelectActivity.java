/*
 * Lets the user page through local images and mark some of them for selection, up to a limit. It
 * starts from a path list and an already-selected list passed in the intent. The checkbox adds or
 * removes the current page's path from the shared selection list. The commit button's label tracks
 * the count. Back returns the list with the back result code, and commit returns it with the
 * success code. Tapping a photo toggles full screen and hides the top and bottom bars.
 */
package com.velrivel.tnresource.view.LocalImageCollectView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tnresource.R;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePaperSelectActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ViewPager.OnPageChangeListener,PhotoViewAttacher.OnPhotoTapListener{
    private ImagePaper ipaper;
    private int pagerPosition;
    private TextView paperSelect;
    private ImageButton back;
    private CheckBox check;
    private WaveButton commit;
    private RelativeLayout top, bottom;
    private ArrayList<String> Urls;
    private ArrayList<String> SelectSet;
    private int selectLimit;
    private boolean isfullScreen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_paperimage);
        top = (RelativeLayout) findViewById(R.id.top);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        ipaper = (ImagePaper) findViewById(R.id.ipaper);
        back = (ImageButton) findViewById(R.id.id_paperback);
        paperSelect = (TextView) findViewById(R.id.id_papertext);
        commit = (WaveButton) findViewById(R.id.id_papercommit);
        check = (CheckBox) findViewById(R.id.id_paper_select);
        // Listeners go on before initPram calls setImageUrls, because the image view only picks
        // them up when it builds its pages.
        ipaper.setPointsGone(true);
        ipaper.setOnPhotoTapListener(this);
        ipaper.setOnPageChangeListener(this);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        check.setOnClickListener(this);
        check.setOnCheckedChangeListener(this);
        initPram(savedInstanceState);
    }

    private void initPram(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        } else {
            pagerPosition = this.getIntent().getIntExtra("image_index", 0);
        }
        // With no "SELECTLIMIT" extra, the limit defaults to 8.
        selectLimit = this.getIntent().getIntExtra("SELECTLIMIT", 8);
        Urls = this.getIntent().getStringArrayListExtra("image_urls");
        SelectSet = this.getIntent().getStringArrayListExtra("image_select_urls");
        ipaper.setImageUrls(Urls);
        ipaper.setCurrentItem(pagerPosition);
        // The counter is one-based, so index 0 of five images reads "1/5".
        paperSelect.setText((pagerPosition + 1) + "/" + Urls.size());
        if (SelectSet.size() > 0) {
            commit.setText("完成(" + SelectSet.size() + "/" + selectLimit + ")");
            commit.setEnabled(true);
        }
        // The checked listener is already registered, so checking here runs onCheckedChanged. It
        // adds nothing, because the path is already in the list.
        if (SelectSet.contains(Urls.get(pagerPosition))) {
            check.setChecked(true);
        }


    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.id_paperback) {
            this.setResultSet(Constant.PaperReadResulBackCode);
            this.finish();
        }
        if (id == R.id.id_papercommit) {
            Intent i = new Intent();
            i.putStringArrayListExtra("multiSelect", SelectSet);
            this.setResult(Constant.PaperReadResulSuccesstCode, i);
            this.finish();
        }
        if (id == R.id.id_paper_select) {
            // By the time the click handler runs, the checkbox has already toggled and
            // onCheckedChanged has added the path. For example, with a limit of 8 and eight
            // selected, checking a ninth gives 9 > 8. Unchecking then removes the path again, back
            // to 8.
            if (SelectSet.size() > selectLimit) {
                Toast.makeText(this, "你最多只能选择" + selectLimit + "张照片", Toast.LENGTH_SHORT).show();
                check.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int p = ipaper.getCurrentItem();
        // The path comes from the pager's current page, not from the checkbox, so the change
        // applies to whichever image is showing.
        String url = Urls.get(p);
        if (isChecked) {
            if (!SelectSet.contains(url)) {
                SelectSet.add(url);
                commit.setText("完成(" + SelectSet.size() + "/" + selectLimit + ")");
                commit.setEnabled(true);
            }
        } else {
            if (SelectSet.contains(url)) {
                SelectSet.remove(url);
                if (SelectSet.size() == 0) {
                    // With nothing selected, the button loses its count and is disabled.
                    commit.setText("完成");
                    commit.setEnabled(false);
                } else {
                    commit.setText("完成(" + SelectSet.size() + "/" + selectLimit + ")");
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager has already moved, so unchecking for a new page runs onCheckedChanged with the
        // new page's path. That path is not in the list, so nothing is removed.
        if (SelectSet.contains(Urls.get(ipaper.getCurrentItem()))) {
            check.setChecked(true);
        } else if (check.isChecked()) {
            check.setChecked(false);
        }
        paperSelect.setText((ipaper.getCurrentItem() + 1) + "/" + Urls.size());
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", ipaper.getCurrentItem());
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (isfullScreen) {
            quitFullScreen();
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            isfullScreen = false;
        } else {
            setFullScreen();
            top.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            isfullScreen = true;
        }
    }

    /**
     * The back result carries the selection under "image_select_urls", while commit uses
     * "multiSelect".
     */
    public void setResultSet(int ResultCode) {
        Intent i = new Intent();
        i.putStringArrayListExtra("image_select_urls", SelectSet);
        this.setResult(ResultCode, i);
    }

    @Override
    public void onBackPressed() {
        setResultSet(Constant.PaperReadResulBackCode);
        super.onBackPressed();
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing the flag in the window attributes and writing them back leaves full screen. The
        // layout-no-limits flag is cleared as well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
