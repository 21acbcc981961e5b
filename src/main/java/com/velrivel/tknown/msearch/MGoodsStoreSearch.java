/*
 * Runs a search screen for goods and stores. Searches start from the title bar's edit text, from a
 * history tag or from scrolling to the end of a list. Each builds request parameters and calls the
 * goods or store search endpoint through HttpController, then fills one of two paged lists inside
 * a ViewFlipper. Goods results can be reordered by tapping a tab in a horizontal bar, and the
 * tab's index decides the sort field and direction sent to the server. Search keys are stored per
 * search kind in shared preferences as one percent-terminated string, and they show as clickable
 * tags while the box is empty. Category ids from the intent are kept in shared fields and added to
 * every goods request.
 */
package com.velrivel.tknown.msearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MFoucsStoreEntry;
import com.velrivel.tknown.entities.MWorthBuy;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.mlove.LoveControl;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;
import com.velrivel.tnresource.view.FlowLayout.FlowLayout;
import com.velrivel.tnresource.view.FlowLayout.TagAdapter;
import com.velrivel.tnresource.view.FlowLayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索界面
 */
public class MGoodsStoreSearch extends TYBaseActivity {
    /**
     * 传递searchflag进来
     */
    public final static String searchFlag = "searchflag";
    /**
     * 传递categoryParentId,categorySonId过来，表示切换栏目时，搜索
     */
    public final static String categoryParentId = "categoryParentId";
    /**
     * These are intent extra names. The two category constants are also reused as request
     * parameter names in combineParam, so changing their values changes what the server receives.
     */
    public final static String categorySonIdp = "categorySonId";


    /**
     * Intent extra read in InitViews as the SearchTitle's second constructor argument; it defaults
     * to true when absent.
     */
    public final static String ISHIDESTOREICON = "isHideKeyBoard";
    /**
     * Intent extra that makes backMethod open NavigationAc before finishing.
     */
    public final static String ISBACKMAIN = "isBackMain";
    /**
     * Intent extra that starts a first-page store search with an empty key right after the views
     * are set up.
     */
    public final static String ISLOADALLSTORE = "isLoadAllStore";
    /**
     * Terminator written after every saved search key, so a record reads key1%key2% and is split
     * on this character again when read.
     */
    protected final String splitChar = "%";
    /**
     * History tags; their adapter is created lazily in getSearchRecord, not at start-up.
     */
    @InitView(id = R.id.search_history)
    protected TagFlowLayout historyTag;
    /**
     * Container of the history tags. It is shown when records exist and hidden once results are
     * displayed.
     */
    @InitView(id = R.id.search_historyrecord)
    protected LinearLayout historyRecord;
    protected TagAdapter recordAdapter;
    /**
     * Backing list shared with recordAdapter. getSearchRecord clears and refills it in place, so
     * the adapter sees the new tags after notifyDataChanged.
     */
    protected List<String> recorddata;
    /**
     * Holds the result lists; child 0 is shown for goods results and child 1 for store results.
     */
    @InitView(id = R.id.search_vf)
    protected ViewFlipper vf;
    @InitView(id = R.id.goods_search_na)
    protected RecyclerView goodsNaviga;
    @InitView(id = R.id.goods_search)
    protected XRecyclerViewWater goodsSearch;
    @InitView(id = R.id.store_search)
    protected XRecyclerViewWater storeSearch;
    protected HttpController http;
    protected SearchTitle mtitle;
    /**
     * The three adapters are created in initRecyclerView and kept here so the search callbacks can
     * replace or append their data.
     */
    protected goodsAdapter goodsAdapter;
    protected storeAdapter storeAdapter;
    protected searchNaviAdapter searchNaviAdapter;
    /**
     * Empty view shared by both result lists through setEmptyView. Its text and action button are
     * switched by each search kind.
     */
    @InitView(id = R.id.v_empty_view)
    protected View emptyView;
    /**
     * Category id sent with goods searches, taken from either the child or the parent extra. It is
     * null when the screen was opened without a category, and then no category parameter is sent.
     */
    protected String mCategorySonId;
    /**
     * Chooses the parameter name that carries mCategorySonId: true sends it as categoryParentId,
     * false as categorySonId.
     */
    protected boolean isParentType;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // setContentView must come before FindViewByID, which fills the @InitView fields from this
        // layout. Every later step uses those fields and would fail on nulls without it.
        setContentView(R.layout.a_searchgoodandstore);
        FindViewByID(this);
        http = new HttpController(this);
        mtitle = new SearchTitle(this, getIntent().getBooleanExtra(ISHIDESTOREICON, true)) {
            @Override
            public void search(final String searchtext, final int searchFlag) {
                // Blank text starts nothing and saves nothing. Flag 0 searches goods and resets
                // the sort bar to its first tab, so the new key is searched in default order. Flag
                // 1 searches stores from the first page.
                if (!TextUtils.isEmpty(searchtext)) {
                    saveSearchRecord(searchFlag, searchtext);
                    switch (searchFlag) {
                        case 0:
                            if (searchNaviAdapter != null) {
                                searchNaviAdapter.selection = 0;
                                searchNaviAdapter.notifyDataSetChanged();
                            }
                            searchByGoods(searchtext, 0, "");
                            break;
                        case 1:
                            searchByStore(searchtext, 0);
                            break;
                    }
                }
            }

            @Override
            public void back() {
                backMethod(false);
            }
        };
        // Switching between goods and store mode swaps the history tags to that mode's records.
        mtitle.getEditText().setOnsearchFlagChangeListeren(new MEditText.searchFlagChangeListeren() {
            @Override
            public void searchFlagChange(int flag) {
                getSearchRecord(flag);
            }
        });
        mtitle.getEditText().setOnTextChangedListener(new MEditText.onTextChanged() {
            @Override
            public void TextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the results and the empty view. Clearing the box brings back the
                // history for the current mode.
                vf.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s)) {
                    getSearchRecord(mtitle.getEditText().getSearchFlag());
                }
            }
        });
        // The key literal equals the searchFlag constant; the default 0 starts the box in goods
        // mode.
        mtitle.getEditText().enableSearchFlag(getIntent().getIntExtra("searchflag", 0));
        setMyTitle(mtitle);
        initRecyclerView();
        initEmptyView();
        // Opened to list every store: an empty key is sent, and it starts at offset 0.
        if (getIntent().getBooleanExtra(ISLOADALLSTORE, false)) {
            searchByStore("", 0);
        }
    }

    /**
     * Empty hook run last in InitListener, after any category search has started; subclasses can
     * override it to add their own start-up work.
     */
    protected void childAction() {
    }

    private void initRecyclerView() {
        // Horizontal sort bar whose labels come from the searchSort string array. Each label's
        // index is the field code passed to combineParam.
        goodsNaviga.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsNaviga.setAdapter(searchNaviAdapter = new searchNaviAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.searchSort))));
        // Goods results show in a two-column vertical grid.
        goodsSearch.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        goodsSearch.addItemDecoration(new ItemSpanDecoration(10, 10, 10, 10));
        goodsSearch.setAdapter(goodsAdapter = new goodsAdapter(this, new ArrayList<MWorthBuy>()));
        goodsSearch.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Next page of goods. startNum is the item count the layout manager currently
                // holds, and the current key, tab and sort direction are reused. The two branches
                // differ only in the category argument.
                if (mCategorySonId == null) {
                    searchByGoodsOnSroll(mtitle.getEditText().getText(), searchNaviAdapter.getSelection(), searchNaviAdapter.getSort(), null,
                            goodsSearch.getLayoutManager().getItemCount());
                } else {
                    searchByGoodsOnSroll(mtitle.getEditText().getText(), searchNaviAdapter.getSelection(), searchNaviAdapter.getSort(), mCategorySonId,
                            goodsSearch.getLayoutManager().getItemCount());
                }
            }
        });
        // Only paging is used; pull-to-refresh stays off for both lists.
        goodsSearch.setPullRefreshEnabled(false);
        goodsSearch.setEmptyView(emptyView);
        storeSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storeSearch.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 5));
        storeSearch.setAdapter(storeAdapter = new storeAdapter(this, new ArrayList<MFoucsStoreEntry>()));
        storeSearch.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Store paging offsets by the adapter's item count, so after one full page of 10
                // the next request starts at 10.
                searchByStore(mtitle.getEditText().getText(), storeAdapter.getItemCount());
            }
        });
        storeSearch.setPullRefreshEnabled(false);
        storeSearch.setEmptyView(emptyView);
    }

    private void initEmptyView() {
        // Target of the empty view's action: the navigation screen with willShowPagePosition 2.
        Intent in = new Intent(this, NavigationAc.class);
        in.putExtra("willShowPagePosition", 2);
        SpannableString ss = new SpannableString("去逛逛其他值得买的商品吧");
        ForegroundColorSpan sapn = new ForegroundColorSpan(getResources().getColor(R.color.c_prompt_text));
        // Colours the prompt from index 3 to the end, leaving the first three characters in the
        // default text colour.
        ss.setSpan(sapn, 3, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // CalculateUtil.initEmptyView receives the message, the coloured prompt, the intent and a
        // callback. The callback's afterAction sets the PushUpWIndow preference to true and closes
        // this screen.
        CalculateUtil.initEmptyView(this, emptyView, "暂无商家销售该商品", ss, in,
                new CalculateUtil.CallBack() {
                    @Override
                    public void afterAction() {
                        SpUtil.setSpValue(MGoodsStoreSearch.this, MMSahrePreferen.PushUpWIndow, true);
                        finish();
                    }
                });
        // Kept hidden until a search comes back empty.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void InitListener() {
        // A child category id takes precedence over a parent id, and -1 means the extra is absent.
        // Either way the id lands in mCategorySonId, and a default-order goods search with an
        // empty key starts at once.
        int cateidC = getIntent().getIntExtra(categorySonIdp, -1);
        int cateidP = getIntent().getIntExtra(categoryParentId, -1);
        if (cateidC != -1) {
            isParentType = false;
            mCategorySonId = String.valueOf(cateidC);
            searchByGoods("", 0, "");
        } else if (cateidP != -1) {
            isParentType = true;
            mCategorySonId = String.valueOf(cateidP);
            searchByGoods("", 0, "");
        }
        // The keyboard stays hidden when browsing a category and opens when the user arrived to
        // type a search.
        if (mCategorySonId != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        childAction();
    }

    /**
     * Builds the shared goods query. filed is the sort-bar index: 0 sends neither field nor sort,
     * and 1 to 5 map to server field names and keep sort. Any other index sends sort without a
     * field. Example: filed 2, sort asc, StartNum 20 and key shoes give lat, lng, startNum 20, Num
     * 10, key shoes, filed price and sort asc, plus the category id if one is set.
     */
    protected Map<String, String> combineParam(String searchkey, int filed, String sort, int StartNum) {
        String sfiled = null;
        switch (filed) {
            case 0:
                sfiled = null;
                sort = null;
                break;
            case 1:
                sfiled = "juli";
                break;
            case 2:
                sfiled = "price";
                break;
            case 3:
                sfiled = "isdeliver";
                break;
            case 4:
                sfiled = "sellCount";
                break;
            case 5:
                sfiled = "stroreIntegral";
                break;
        }
        try {
            // The key is URL-encoded here. If encoding throws, the raw key is sent.
            searchkey = URLEncoder.encode(searchkey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        // Without a known location, both coordinates are sent as 0.0.
        param.put("lat", MLoginManager.Oauth.getAMapLocation() == null ? "0.0" :
                String.valueOf(MLoginManager.Oauth.getAMapLocation().getLatitude()));
        param.put("lng", MLoginManager.Oauth.getAMapLocation() == null ? "0.0" :
                String.valueOf(MLoginManager.Oauth.getAMapLocation().getLongitude()));
        param.put("startNum", String.valueOf(StartNum));
        // Page size is fixed at 10, the same as in searchByStore.
        param.put("Num", String.valueOf(10));
        // Empty values are left out of the map instead of being sent as blank parameters.
        if (!TextUtils.isEmpty(searchkey)) {
            param.put("key", searchkey);
        }
        if (!TextUtils.isEmpty(sfiled)) {
            param.put("filed", sfiled);
        }
        if (!TextUtils.isEmpty(sort)) {
            param.put("sort", sort);
        }
        // The parameter name comes from the same constants used as intent extra names.
        String s = isParentType ? categoryParentId : categorySonIdp;
        if (!TextUtils.isEmpty(mCategorySonId)) {
            param.put(s, mCategorySonId);
        }
        return param;
    }

    protected void searchByGoods(String searchkey, int filed, String sort) {
        // First page of goods. The results replace the list, and the list scrolls back to the top.
        Map<String, String> param = combineParam(searchkey, filed, sort, 0);
        // For this user-started search a BaseComBusiness carries a searching message; paging uses
        // NoComBusiness instead.
        http.tempSessionRequest(new BaseComBusiness("正在搜索商品..."), "v1.0/goods/search", 0, param, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        try {
                            // The data field is read as a list of MWorthBuy, ignoring unknown
                            // properties. Any parse error is printed, and the views after it are
                            // left unchanged.
                            ArrayList<MWorthBuy> datasource = (ArrayList<MWorthBuy>) new MObjectMapperFactory(ArrayList.class, MWorthBuy.class)
                                    .setIgnoreUnknown().readValue(responese.optString("data"));
                            // An empty result sets the empty view to the goods prompt and shows
                            // its action button.
                            if (datasource == null || datasource.size() < 1) {
                                vf.setVisibility(View.GONE);
                                historyRecord.setVisibility(View.VISIBLE);
                                (((TextView) emptyView.findViewById(R.id.txt_emptyview))).setText("去逛逛其他值得买的商品吧");
                                emptyView.findViewById(R.id.btn_emptyview_hh).setVisibility(View.VISIBLE);
                            }
                            goodsAdapter.setDatas(datasource);
                            goodsSearch.scrollToPosition(0);
                            // Shows the flipper on its goods child and hides the history.
                            vf.setVisibility(View.VISIBLE);
                            vf.setDisplayedChild(0);
                            historyRecord.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MGoodsStoreSearch.this, "搜索商品失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void searchByGoodsOnSroll(String searchkey, int filed, String sort,
                                        String categorySonId, final int StartNum) {
        // Load-more for goods: the same query at the given offset, appended to the list without a
        // message.
        Map<String, String> param = combineParam(searchkey, filed, sort, StartNum);
        http.tempSessionRequest(new NoComBusiness(), "v1.0/goods/search", 0, param, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        try {
                            ArrayList<MWorthBuy> datasource = (ArrayList<MWorthBuy>) new MObjectMapperFactory(ArrayList.class, MWorthBuy.class)
                                    .setIgnoreUnknown().readValue(responese.optString("data"));
                            goodsAdapter.addDatas(datasource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // loadMoreComplete runs after both success and failure, so the list can
                        // ask for another page later.
                        goodsSearch.loadMoreComplete();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        // A failed page is reported to the user as having no more items.
                        Toast.makeText(MGoodsStoreSearch.this, "没有更多宝贝了...", Toast.LENGTH_LONG).show();
                        goodsSearch.loadMoreComplete();
                    }
                });
    }

    /**
     * Store search builds its own map. The key is always sent, even when empty, and no location,
     * sort or category is added.
     */
    protected void searchByStore(String key, final int startNum) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("startNum", String.valueOf(startNum));
        param.put("Num", String.valueOf(10));
        // startNum 0 means a new search, shown with a message and replacing the list. Any other
        // value is a page appended without a message.
        http.tempSessionRequest(startNum == 0 ? new BaseComBusiness("正在搜索店铺...") : new NoComBusiness(),
                "v1.0/stores/search", 0, param, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        try {
                            ArrayList<MFoucsStoreEntry> datasource = (ArrayList<MFoucsStoreEntry>) new MObjectMapperFactory(ArrayList.class, MFoucsStoreEntry.class).setIgnoreUnknown()
                                    .readValue(responese.optString("data"));
                            if (startNum != 0) {
                                storeAdapter.addDatas(datasource);
                            } else {
                                storeAdapter.setDatas(datasource);
                                // An empty first page switches the empty view to the store message
                                // and hides its action button. It then returns before the flipper
                                // is shown.
                                if (datasource == null || datasource.size() < 1) {
                                    vf.setVisibility(View.GONE);
                                    historyRecord.setVisibility(View.GONE);
                                    ((TextView) emptyView.findViewById(R.id.txt_emptyview)).setText("没有搜索到商家");
                                    emptyView.findViewById(R.id.btn_emptyview_hh).setVisibility(View.GONE);
                                    return;
                                }
                            }
                            vf.setVisibility(View.VISIBLE);
                            // Child 1 of the flipper is the store list.
                            vf.setDisplayedChild(1);
                            historyRecord.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only paging requests come from the list's load-more, so only they are
                        // completed.
                        if (startNum != 0) {
                            storeSearch.loadMoreComplete();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MGoodsStoreSearch.this, "搜索店铺失败", Toast.LENGTH_SHORT).show();
                        if (startNum != 0) {
                            storeSearch.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * Appends the key to this mode's history string unless it is already there. Flag 1 uses the
     * store key and every other flag the goods key, matching getSearchRecord. Example: with shoes%
     * stored, key bag saves shoes%bag%.
     */
    protected void saveSearchRecord(int searchFlag, String key) {
        switch (searchFlag) {
            case 1:
                String recode1 = AndroidUtil.getPreference(this, "You&YM#1").getString("_^", "");
                if (!filterSameRecord(recode1, key)) {
                    AndroidUtil.savePreference(this, "You&YM#1").putString("_^", recode1 + key + splitChar).commit();
                }
                break;
            default:
                String recode2 = AndroidUtil.getPreference(this, "You&YM#1").getString("_$", "");
                if (!filterSameRecord(recode2, key)) {
                    AndroidUtil.savePreference(this, "You&YM#1").putString("_$", recode2 + key + splitChar).commit();
                }
                break;
        }
    }

    /**
     * Splits the stored history on splitChar and compares each part exactly. Example: shoes%bag%
     * with key bag returns true. An empty history splits into one empty string, so only an empty
     * key would match it.
     */
    protected boolean filterSameRecord(String reord, String key) {
        String[] re = reord.split(splitChar);
        for (String rec : re) {
            if (rec.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the history tags for one mode. The result flipper is hidden first, and the history
     * area is hidden again when nothing is stored. The adapter and its tag click listener are
     * built only on the first call with records and reused after that.
     */
    public void getSearchRecord(int searchFlag) {
        String recode = null;
        switch (searchFlag) {
            case 1:
                recode = AndroidUtil.getPreference(this, "You&YM#1").getString("_^", "");
                break;
            case 0:
            default:
                recode = AndroidUtil.getPreference(this, "You&YM#1").getString("_$", "");
                break;
        }
        vf.setVisibility(View.GONE);
        historyRecord.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(recode)) {
            // 没历史
            historyRecord.setVisibility(View.GONE);
            return;
        } else {
            // 有
            if (recorddata == null) {
                recorddata = new ArrayList<>();
            }
            if (recordAdapter == null) {
                // Each tag inflates v_historyitem as a TextView showing one stored key.
                historyTag.setAdapter(recordAdapter = new TagAdapter<String>(recorddata) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.v_historyitem, historyTag, false);
                        tv.setText(o);
                        return tv;
                    }
                });
                historyTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Tapping a tag copies its key into the box and runs the search. Through
                        // search, that saves the key again only if it is missing.
                        mtitle.getEditText().setText(recorddata.get(position));
                        mtitle.performSearch();
                        return false;
                    }
                });
            }
            // split drops the trailing empty string after the last splitChar, so shoes%bag% gives
            // two tags.
            String[] record = recode.split(splitChar);
            recorddata.clear();
            recorddata.addAll(Arrays.asList(record));
            recordAdapter.notifyDataChanged();
        }
    }

    /**
     * Hides the keyboard before leaving. The navigation screen opens first when the intent asked
     * for it or the caller passes true, and then this screen finishes.
     */
    protected void backMethod(boolean isBackHome) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mtitle.getEditText().getWindowToken(), 0);
        if (this.getIntent().getBooleanExtra(ISBACKMAIN, false) || isBackHome) {
            Intent in = new Intent(this, NavigationAc.class);
            startActivity(in);
        }
        this.finish();
    }

    /**
     * Binds goods results in the grid. Like state is written back into each MWorthBuy entry, so a
     * rebound item shows the latest state.
     */
    public class goodsAdapter extends CommomRecyclerAdapter<MWorthBuy> {

        public goodsAdapter(Context context, List<MWorthBuy> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MWorthBuy data, int position) {
            RatingBar rb = (RatingBar) mViewHolder.getView(R.id.v_store_goods_show_rb);
            // The grade is capped at 5 for the rating bar.
            rb.setRating(Math.min(5, data.getBusinessGrade()));
            String distanceNum = CalculateUtil.getDistance(data.getLat(), data.getLng());
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(distanceNum);
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_name)).setText(data.getGoodsName());
            ((TextView) mViewHolder.getView(R.id.v_store_storeName)).setText(data.getStoreName());
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_price)).setText(String.valueOf("￥" + CalculateUtil.editPrice(data.getPrice())));
            final ImageView goodImage = (ImageView) mViewHolder.getView(R.id.v_store_goods_show_bg);
            ViewGroup.LayoutParams layoutParams = ((ImageView) goodImage).getLayoutParams();
            // Image height is half the screen width minus 26 dp. Example: a width of 1080 px, with
            // 26 dp giving 78 px, gives 462 px.
            layoutParams.height = getResources().getDisplayMetrics().widthPixels / 2 - CalculateUtil.dip2px(MGoodsStoreSearch.this, 26.0F);
            // The image URL is the server URL followed by imageView/ and the entry's main image
            // name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getMainImage(), goodImage, null);
            goodImage.setLayoutParams(layoutParams);
            // Both the image and the whole item open MGoodsDetail with the goodsid extra.
            goodImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MGoodsStoreSearch.this, MGoodsDetail.class);
                    in.putExtra("goodsid", data.getGoodsId());
                    startActivity(in);
                }
            });
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MGoodsStoreSearch.this, MGoodsDetail.class);
                    in.putExtra("goodsid", data.getGoodsId());
                    startActivity(in);
                }
            });
            // Sharing passes the goods id, main image and name to MSharedActivity.
            mViewHolder.getView(R.id.v_store_goods_show_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MGoodsStoreSearch.this, MSharedActivity.class);
                    intent.putExtra("goodAndActiviatyId", data.getGoodsId());
                    intent.putExtra("shareImageUrl", data.getMainImage());
                    intent.putExtra("shareTitle", data.getGoodsName());
                    startActivity(intent);
                }
            });
            final CheckBox love = (CheckBox) mViewHolder.getView(R.id.ib_store_goods_show_love);
            final View clickView = mViewHolder.getView(R.id.v_store_goods_show_love);
            love.setChecked(data.isLike());
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The love area stays unclickable while the request runs and is made clickable
                    // again in the success callback, so taps during the request are ignored.
                    clickView.setClickable(false);
                    // The checkbox's current state decides the action: checked cancels the like
                    // and unchecked adds it. The box and the entry change only in the success
                    // callback.
                    if (love.isChecked()) {
                        LoveControl.cancelLoveGoods(data.getGoodsId(), MGoodsStoreSearch.this, new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                love.setChecked(false);
                                data.setIsLike(false);
                                clickView.setClickable(true);
                            }
                        });
                    } else {
                        LoveControl.addLoveGoods(data.getGoodsId(), MGoodsStoreSearch.this, new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                love.setChecked(true);
                                data.setIsLike(true);
                                clickView.setClickable(true);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_searchgoods_item;
        }

    }

    /**
     * Sort bar adapter. selection is the tapped index, starting at 0, and Sort holds the direction
     * sent with it.
     */
    protected class searchNaviAdapter extends CommomRecyclerAdapter<String> {
        int selection;
        String Sort;

        public searchNaviAdapter(Context context, List<String> mDataSource) {
            super(context, mDataSource);
        }

        public int getSelection() {
            return selection;
        }

        public String getSort() {
            return Sort;
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, String data, final int position) {
            (((TextView) mViewHolder.getView(R.id.searchna_navi))).setText(data);
            // Index 2 is the only tab with a direction arrow. The arrow is neutral when the tab is
            // not selected, and it points down for desc and up for asc when it is selected.
            if (position == 2) {
                int drawableid;
                if (selection != position) {
                    drawableid = R.mipmap.dr_arrangement;
                } else {
                    if (Sort.equals("desc")) {
                        drawableid = R.mipmap.dr_arrangement_down;
                    } else {
                        drawableid = R.mipmap.dr_arrangement_up;
                    }
                }
                Drawable d = getResources().getDrawable(drawableid);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // intrinsic size first.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                (((TextView) mViewHolder.getView(R.id.searchna_navi))).setCompoundDrawables(d, null, null, null);
                (((TextView) mViewHolder.getView(R.id.searchna_navi))).setCompoundDrawablePadding(5);
            } else {
                (((TextView) mViewHolder.getView(R.id.searchna_navi))).setCompoundDrawables(null, null, null, null);
            }
            // The selected tab gets yellow text and a yellow underline, and the others are reset
            // because views are recycled.
            if (selection == position) {
                (((TextView) mViewHolder.getView(R.id.searchna_navi))).setTextColor(getResources().getColor(R.color.c_yellow));
                mViewHolder.getView(R.id.searchna_bottom).setBackgroundColor(getResources().getColor(R.color.c_yellow));
            } else {
                (((TextView) mViewHolder.getView(R.id.searchna_navi))).setTextColor(getResources().getColor(R.color.c_default_text));
                mViewHolder.getView(R.id.searchna_bottom).setBackgroundColor(getResources().getColor(R.color.c_while));
            }
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the selected tab does nothing, except on index 2, which flips the
                    // direction. Index 1 always sends asc, index 2 starts at asc, and every other
                    // index sends desc; combineParam drops index 0's sort. Example: tapping 2
                    // twice searches price asc, then price desc.
                    if (selection != position || position == 2) {
                        switch (position) {
                            case 1:
                                Sort = "asc";
                                break;
                            case 2:
                                if (selection != position) {
                                    Sort = "asc";
                                } else {
                                    Sort = Sort.equals("asc") ? "desc" : "asc";
                                }
                                break;
                            default:
                                Sort = "desc";
                                break;
                        }
                        // selection is updated right after notifyDataSetChanged. Rebinding happens
                        // on a later layout pass, so items draw with the new value.
                        notifyDataSetChanged();
                        selection = position;
                        // Each change starts a fresh first-page goods search with the current
                        // text.
                        searchByGoods(mtitle.getEditText().getText(), selection, Sort);
                    }
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_searchgood_navi;
        }
    }

    /**
     * Binds store results. Follow state and fan counts are written back into each
     * MFoucsStoreEntry, so rebinding keeps them.
     */
    protected class storeAdapter extends CommomRecyclerAdapter<MFoucsStoreEntry> {

        public storeAdapter(Context context, List<MFoucsStoreEntry> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MFoucsStoreEntry data, int position) {
            // The logo URL is built the same way as the goods image URL.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getStoreLogo(),
                    (ImageView) mViewHolder.getView(R.id.r_foucsstore_imagelogo), null);
            String distanceNum = CalculateUtil.getDistance(data.getLat(), data.getLng());
            (((TextView) mViewHolder.getView(R.id.r_foucsstore_distance))).setText(distanceNum);
            final TextView storeName = (TextView) mViewHolder.getView(R.id.r_foucsstore_name);
            storeName.setText(data.getStoreName());
            // Rank badge drawn at the end of the name. Its bounds are set first because
            // setCompoundDrawables draws with them.
            BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(MGoodsStoreSearch.this, data.getStoreRank(), 8);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
            storeName.setCompoundDrawables(null, null, bitmapDrawable, null);
            storeName.setCompoundDrawablePadding(CalculateUtil.dip2px(MGoodsStoreSearch.this, 4.0F));
            (((TextView) mViewHolder.getView(R.id.r_foucsstore_brand))).setText(String.valueOf(data.getBrandLevel()));
            final TextView textFunsNum = ((TextView) mViewHolder.getView(R.id.r_foucsstore_fansnum));
            textFunsNum.setText(String.valueOf(data.getFansCount()));
            // Tapping the item layout opens StoreHome with the storeId extra.
            mViewHolder.getView(R.id.ll_goodsStore_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MGoodsStoreSearch.this, StoreHome.class);
                    intent.putExtra("storeId", data.getStoreId());
                    startActivity(intent);
                }
            });
            final ToggleButton wb_foucs = (ToggleButton) mViewHolder.getView(R.id.b_foucscancelfoucs);
            // ToggleButton flips its checked state before this listener runs, so checked here
            // means the user asked to follow. The state is put back at once and set to the new
            // value only in the success callback.
            wb_foucs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-element array, because the anonymous callback can only change it
                    // through the final reference. It is reset from data.getFansCount() on every
                    // click, so the shown count is always relative to the entry's last value. For
                    // example, 12 fans, not followed at load: following shows 13, and cancelling
                    // afterwards shows 12 again.
                    final int[] tempFunsNum = new int[]{data.getFansCount()};
                    if (wb_foucs.isChecked()) {
                        wb_foucs.setChecked(false);
                        FoucsControl.addFoucs(data.getStoreId(), MGoodsStoreSearch.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {
                                // When the store was already followed, the entry's count already
                                // includes this user, so re-following leaves it unchanged.
                                // Otherwise it goes up by one. The entry keeps both for the next bind.
                                textFunsNum.setText(data.isIsAttention() ? "" + tempFunsNum[0] : "" + ++tempFunsNum[0]);
                                data.setIsAttention(true);
                                data.setFansCount(tempFunsNum[0]);
                                wb_foucs.setChecked(true);
                            }
                        });
                    } else {
                        wb_foucs.setChecked(true);
                        FoucsControl.cancelFoucs(data.getStoreId(), MGoodsStoreSearch.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {
                                // Mirror of the follow branch: the count drops by one only when
                                // the entry's count included this user.
                                textFunsNum.setText(data.isIsAttention() ? "" + --tempFunsNum[0] : "" + tempFunsNum[0]);
                                data.setIsAttention(false);
                                data.setFansCount(tempFunsNum[0]);
                                wb_foucs.setChecked(false);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            // Each store result uses the v_focusstore_item layout.
            return R.layout.v_focusstore_item;
        }
    }
}
