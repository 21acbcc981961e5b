/*
 * Shows goods that match a scanned barcode, reusing the search screen and list of
 * MGoodsStoreSearch but replacing its keyword search with a barcode query to v1.0/goods/search.
 * The first page replaces the adapter data and sets the title to the server's generalName; later
 * pages loaded by scrolling are appended. The title's right button reopens the scanner, and a new
 * code returned from it replaces scanCode and reloads the first page.
 */
package com.velrivel.tknown.scanpackage;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MWorthBuy;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MScanGoodShow extends MGoodsStoreSearch {
    /**
     * Intent extra key under which the caller passes the barcode to search for.
     */
    public static final String SCANCODE = "scanCode";
    private BaseTitle myTitle;
    private String scanCode;

    @Override
    protected void childAction() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //初始化头部
        setMyTitle(myTitle = new BaseTitle(this, "", R.mipmap.dr_scan) {
            @Override
            protected void clickOnRight() {
                Intent n = new Intent(MScanGoodShow.this.mActivity, CaptureActivity.class);
                MScanGoodShow.this.mActivity.startActivityForResult(n, 521);
            }

            @Override
            protected void closeWindow() {
                MScanGoodShow.this.backMethod(true);
            }
        });
        //获取网络请求
        http = new HttpController(this);
        // http, created just above, and scanCode must both be set before searchByGoods below,
        // because loadData sends scanCode through http.
        scanCode = getIntent().getStringExtra(SCANCODE);
        //初始化显示
        searchByGoods(null, 0, null);
        // The first page has just been requested with a blocking mask: searchByGoods(null, 0,
        // null) becomes loadData(0, 0, null, true). The history view is then hidden in favour of
        // the result list.
        historyRecord.setVisibility(View.GONE);
        vf.setVisibility(View.VISIBLE);
        vf.setDisplayedChild(0);
        goodsNaviga.setVisibility(View.VISIBLE);
    }

    @Override
    protected void searchByGoods(String searchkey, final int filed, final String sort) {
        loadData(0, filed, sort, true);
    }

    @Override
    protected void searchByGoodsOnSroll(String searchkey, int filed, String sort, String categorySonId, int StartNum) {
        loadData(StartNum, filed, sort, false);
    }

    /**
     * startNum 0 means a fresh first page, and any other value is an offset whose results are
     * appended. isMask picks a blocking progress business for loads the user starts. Only unmasked
     * loads come from the pull list, so only they signal refreshComplete or loadMoreComplete.
     */
    private void loadData(final int startNum, final int filed, final String sort, final boolean isMask) {
        Map<String, String> param = combineParam("", filed, sort, startNum);
        param.put("barCode", scanCode);
        http.tempSessionRequest(isMask ? new BaseComBusiness("正在搜索商品...") : new NoComBusiness(), "v1.0/goods/search", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                try {
                    ArrayList<MWorthBuy> mDatas = (ArrayList) new MObjectMapperFactory(ArrayList.class, MWorthBuy.class).setIgnoreUnknown().readValue(responese.optString("data"));
                    if (startNum == 0) {
                        myTitle.setTitle(responese.optString("generalName"));
                        setMyTitle(myTitle);
                        //当前是跟新列表数据
                        goodsAdapter.setDatas(mDatas);
                    } else {
                        goodsAdapter.addDatas(mDatas);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed above, leaving the list unchanged but never stuck
                // in its loading state.
                if (!isMask) {
                    if (startNum == 0) {
                        goodsSearch.refreshComplete();
                    } else {
                        goodsSearch.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MScanGoodShow.this, "搜索商品失败", Toast.LENGTH_SHORT).show();
                if (!isMask) {
                    if (startNum == 0) {
                        goodsSearch.refreshComplete();
                    } else {
                        goodsSearch.loadMoreComplete();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 521:
                // Only a result carrying CaptureActivity.RESULT_CODE replaces the barcode. The
                // reload then uses filed -1 and no sort, with the mask shown.
                if (resultCode == CaptureActivity.RESULT_CODE) {
                    scanCode = data.getStringExtra("CODE");
                    loadData(0, -1, null, true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
