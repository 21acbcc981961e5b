/*
 * Lets the user pick colors, sizes and styles as tags, shows one row with a price and a quantity
 * field for each combination, and returns the filled rows as a list of MModelEntry. InitViews
 * binds the views and reads the intent extras, and InitListener wires three tag adapters over the
 * shared Vectors vcolor, vsize and vstyle. Every tag click or custom entry calls onDoSelect, which
 * rebuilds the rows through the chain of createType overloads and reuses each old row view by a
 * per-combination key. The title's confirm button calls setResultForRequest, which checks every
 * row and finishes with the result. Back and the title's close button go through exit, which asks
 * for confirmation while rows exist.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MModelEntry;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.FlowLayout.FlowLayout;
import com.velrivel.tnresource.view.FlowLayout.TagAdapter;
import com.velrivel.tnresource.view.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

/**
 * onClick serves the three custom-entry buttons and the batch-fill button, and onTagClick rebuilds
 * the rows after any tag change.
 */
@SuppressWarnings("unchecked")
public class MModel extends TYBaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    /**
     * These fields are filled by FindViewByID(this) in InitViews, so nothing may touch them before
     * that call; initParam relies on this when it sets the selection limits.
     */
    @InitView(id = R.id.goods_model_othercolor)
    private WaveButton othercolor;
    @InitView(id = R.id.goods_model_othersize)
    private WaveButton othersize;
    @InitView(id = R.id.goods_model_otherstyle)
    private WaveButton otherstyle;
    @InitView(id = R.id.goods_model_selectcolor)
    private TagFlowLayout selectcolor;
    @InitView(id = R.id.goods_model_selectsize)
    private TagFlowLayout selectsize;
    @InitView(id = R.id.goods_model_selectstyle)
    private TagFlowLayout selectstyle;
    @InitView(id = R.id.goods_model_list)
    private LinearLayout model_list;// 型号列表
    /**
     * Hidden whenever nothing is selected, and made visible by onDoSelect only when type is not 0.
     */
    @InitView(id = R.id.goods_model_batch)
    private TextView batch;

    /**
     * modelresultcode is passed to setResult. modelType selects mode 0 or 1, modelAllName carries
     * labels that must get no row, modelResult carries the returned entries, and singleBarCode is
     * read only in mode 0.
     */
    public static final int modelrequestcode = 0;
    public static final int modelresultcode = 1;
    public static final String modelType = "modetype";
    public static final String modelAllName = "modename";
    public static final String modelResult = "modelresult";
    public static final String singleBarCode = "singleBarCode";
    /**
     * Labels already in use; a combination whose built label matches one of these gets no row.
     */
    private ArrayList<String> models;
    private TagAdapter<String> colorAdapter;
    private TagAdapter<String> sizeAdapter;
    private TagAdapter<String> styleAdapter;
    /**
     * Custom-entry dialogs and their content views; each is built on the first click of its
     * button.
     */
    private MDialog colord;
    private MDialog sized;
    private MDialog style;
    private MQuestionAndAnswerView colorV;
    private MQuestionAndAnswerView sizedV;
    private MQuestionAndAnswerView styleV;
    /**
     * Confirmation dialog for leaving with rows present; exit builds it once and then reuses it.
     */
    MDialog d;
    private MDialog batchd;
    /**
     * Read from the modelType extra, defaulting to 0; only the values 0 and 1 change the selection
     * limits.
     */
    private int type;
    /**
     * Tag texts. The adapters wrap these same Vectors, so adding a string and calling
     * notifyDataChanged shows a new tag. A tag position is the index used everywhere else.
     */
    private Vector<String> vcolor = new Vector<String>();
    private Vector<String> vsize = new Vector<String>();
    private Vector<String> vstyle = new Vector<String>();
    /**
     * Selected indices of the current rebuild. The one- and two-argument createType overloads also
     * read these fields to learn which dimensions are active.
     */
    private Vector<Integer> colorArray = new Vector<Integer>();
    private Vector<Integer> sizeArray = new Vector<Integer>();
    private Vector<Integer> styleArray = new Vector<Integer>();
    /**
     * Pool of row views from the previous rebuild, keyed by parseKey. It is filled and emptied
     * within a single onDoSelect call.
     */
    private SparseArray<View> spareArray = new SparseArray<View>();
    /**
     * Rows now shown, keyed by parseKey; batch fill, the result and exit all read this map.
     */
    private SparseArray<View> spareArrayView = new SparseArray<View>();
    /**
     * Color, size and style index combinations seen so far. A combination's position here is its
     * parseKey.
     */
    private ArrayList<String> parseKeys = new ArrayList<String>();
    private LayoutInflater inflater;
    /**
     * Set only in mode 0; it is copied into every returned entry when it is non-empty.
     */
    private String SingleBarCode;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The right title button ("确定") submits through setResultForRequest, and closing the
        // window goes through the same exit check as back.
        setMyTitle(new BaseTitle(this, "商品型号", "确定") {

            @Override
            protected void closeWindow() {
                exit();
            }

            @Override
            protected void clickOnRight() {
                setResultForRequest();
            }
        });
        // The layout must be set before FindViewByID, and initParam must follow both because it
        // reads the intent and calls methods on selectcolor.
        setContentView(R.layout.a_goodsmodel);
        FindViewByID(this);
        initParam();
        models = new ArrayList<String>();
        // A missing extra leaves models empty, so every combination gets a row.
        ArrayList<String> mlist = getIntent().getStringArrayListExtra(modelAllName);
        if (mlist != null) {
            models.addAll(mlist);
        }
    }

    @Override
    protected void InitListener() {
        othercolor.setOnClickListener(this);
        othersize.setOnClickListener(this);
        otherstyle.setOnClickListener(this);
        batch.setOnClickListener(this);
        // Each adapter inflates a v_select_item TextView with the tag's text, without attaching it
        // to the layout.
        final LayoutInflater mInflater = LayoutInflater.from(this);
        selectcolor.setAdapter(colorAdapter = new TagAdapter<String>(vcolor) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.v_select_item, selectcolor, false);
                tv.setText(t);
                return tv;
            }

        });
        selectsize.setAdapter(sizeAdapter = new TagAdapter<String>(vsize) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.v_select_item, selectsize, false);
                tv.setText(t);
                return tv;
            }

        });
        selectstyle.setAdapter(styleAdapter = new TagAdapter<String>(vstyle) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.v_select_item, selectstyle, false);
                tv.setText(t);
                return tv;
            }

        });
        // Every tag tap on any of the three layouts ends in onDoSelect.
        selectcolor.setOnTagClickListener(this);
        selectsize.setOnTagClickListener(this);
        selectstyle.setOnTagClickListener(this);
    }

    /**
     * vcolor is seeded from the colors array resource, while vsize and vstyle start empty and grow
     * only through the custom dialogs.
     */
    private void initParam() {
        vcolor.addAll(Arrays.asList(getResources().getStringArray(R.array.colors)));
        inflater = LayoutInflater.from(this);
        type = getIntent().getIntExtra(modelType, 0);
        switch (type) {
            case 0:
                SingleBarCode = getIntent().getStringExtra(singleBarCode);
                // Mode 0 allows one tag per dimension, so at most one row is built. Mode 1 passes
                // -1 instead.
                selectcolor.setMaxSelectCount(1);
                selectsize.setMaxSelectCount(1);
                selectstyle.setMaxSelectCount(1);
                break;

            case 1:
                selectcolor.setMaxSelectCount(-1);
                selectsize.setMaxSelectCount(-1);
                selectstyle.setMaxSelectCount(-1);
                break;
        }
    }

    /**
     * Rebuilds rows from the current selections. Rows that were shown move into the spareArray
     * pool so createType can reuse them with their typed price and quantity. After the rebuild the
     * pool is cleared, so rows whose combination no longer exists are dropped.
     */
    private void onDoSelect() {
        // 摧毁布局重绘
        model_list.removeAllViews();
        colorArray.clear();
        sizeArray.clear();
        styleArray.clear();
        Set<Integer> colors = selectcolor.getSelectedList();
        Set<Integer> sizes = selectsize.getSelectedList();
        Set<Integer> styles = selectstyle.getSelectedList();
        // With nothing selected, the rows are forgotten and the method returns before createType
        // runs; the one-index overload relies on this because it builds nothing when all three
        // vectors are empty.
        if (colors.size() == 0 && sizes.size() == 0 && styles.size() == 0) {
            batch.setVisibility(View.GONE);
            spareArrayView.clear();
            return;
        }
        if (type != 0)
            batch.setVisibility(View.VISIBLE);
        colorArray.addAll(colors);
        sizeArray.addAll(sizes);
        styleArray.addAll(styles);
        // The current rows are copied into the pool and then spareArrayView is cleared, because
        // createType registers the rebuilt rows into that same map.
        for (int i = 0; i < spareArrayView.size(); i++) {
            spareArray.put(spareArrayView.keyAt(i), spareArrayView.valueAt(i));
        }
        spareArrayView.clear();
        createType(colorArray, sizeArray, styleArray);
        spareArray.clear();

    }

    /**
     * 创建颜色类型
     */
    private void createType(Vector<Integer> colorArray, Vector<Integer> sizeArray, Vector<Integer> styleArray) {
        // The overloads form a cross product over the three dimensions. Each level loops over one
        // dimension's indices or skips it when empty, ending in createType(color, size, style)
        // with -1 in each absent slot. Example: colors {0,2}, sizes {}, styles {1} give (0,-1,1)
        // and (2,-1,1).
        if (colorArray.size() == 0) {
            createType(sizeArray, styleArray);
            return;
        }
        for (int i = 0; i < colorArray.size(); i++) {
            createType(colorArray.get(i), sizeArray, styleArray);
        }
    }

    private void createType(Integer color, Vector<Integer> sizeArray, Vector<Integer> styleArray) {
        // Without sizes, the color goes on to the styles through createType(Integer, Vector).
        if (sizeArray.size() == 0) {
            createType(color, styleArray);
            return;
        }
        for (int i = 0; i < sizeArray.size(); i++) {
            createType(color, sizeArray.get(i), styleArray);
        }
    }

    private void createType(Integer color, Integer size, Vector<Integer> styleArray) {
        // With no styles, this reaches the two-Integer overload, which places -1 in the style slot
        // because styleArray is the empty field.
        if (styleArray.size() == 0) {
            createType(color, size);
            return;
        }
        for (int i = 0; i < styleArray.size(); i++) {
            createType(color, size, styleArray.get(i));
        }
    }

    /**
     * Reached only when colors are empty; each size index is passed on through createType(Integer,
     * Vector), whose first argument then holds a size.
     */
    private void createType(Vector<Integer> sizeArray, Vector<Integer> styleArray) {
        if (sizeArray.size() == 0) {
            createType(styleArray);
            return;
        }
        for (int i = 0; i < sizeArray.size(); i++) {
            createType(sizeArray.get(i), styleArray);
        }
    }

    /**
     * Reached only when colors and sizes are both empty; each style goes through the one-index
     * overload, which puts it in the style slot.
     */
    private void createType(Vector<Integer> styleArray) {
        if (styleArray.size() == 0) {
            return;
        }
        for (int i = 0; i < styleArray.size(); i++) {
            createType(styleArray.get(i));
        }
    }

    /**
     * Also used for sizes when no color is selected. The one- and two-index overloads decide slots
     * from which field vectors are empty, not from this parameter's name. Example: colors empty,
     * size 3, style 1 yields (-1,3,1).
     */
    private void createType(Integer color, Vector<Integer> styleArray) {
        if (styleArray.size() == 0) {
            createType(color);
            return;
        }
        for (int i = 0; i < styleArray.size(); i++) {
            createType(color, styleArray.get(i));
        }
    }

    /**
     * Puts the single index in the first dimension that has selections. Callers arrive here only
     * when the other two dimensions are empty.
     */
    private void createType(Integer patam) {
        if (colorArray.size() != 0) {
            createType(patam, -1, -1);
            return;
        }
        if (sizeArray.size() != 0) {
            createType(-1, patam, -1);
            return;
        }
        if (styleArray.size() != 0) {
            createType(-1, -1, patam);
            return;
        }
    }

    /**
     * Puts -1 in the one empty dimension, checked in color, size, style order; callers arrive with
     * exactly one dimension empty.
     */
    private void createType(Integer patam1, Integer patam2) {
        if (colorArray.size() == 0) {
            createType(-1, patam1, patam2);
            return;
        }
        if (sizeArray.size() == 0) {
            createType(patam1, -1, patam2);
            return;
        }
        if (styleArray.size() == 0) {
            createType(patam1, patam2, -1);
            return;
        }
    }

    /**
     * Reuses the pooled view for this combination when one exists, so its price and quantity
     * survive the rebuild; otherwise it inflates a row and stores a fresh holder as its tag.
     */
    private void createType(Integer color, Integer size, Integer style) {
        /* 设置查询表值key */
        int parseKey = keyOf(color, size, style);
        View v = spareArray.get(parseKey);
        viewHolder holder;
        if (v == null) {
            holder = new viewHolder();
            v = inflater.inflate(R.layout.v_goodsmodel, model_list, false);
            holder.modetext = (TextView) v.findViewById(R.id.t_store_release_goodmodel);
            holder.price = (EditText) v.findViewById(R.id.t_store_release_goodprice);
            holder.resp = (EditText) v.findViewById(R.id.t_store_release_goodnum);
            v.setTag(holder);
        }
        holder = (viewHolder) v.getTag();
        // An index of -1 marks an absent dimension and becomes a null description, which is later
        // copied into the entry.
        String colordesc = color == -1 ? null : vcolor.get(color);
        String sizedesc = size == -1 ? null : vsize.get(size);
        String styledesc = style == -1 ? null : vstyle.get(style);
        holder.color = colordesc;
        holder.size = sizedesc;
        holder.style = styledesc;
        // The label joins the present parts with "/" and starts without a leading slash. Example:
        // color "Red", no size, style "Slim" gives "Red/Slim", and style alone gives "Slim".
        String modeString = ((colordesc == null ? "" : colordesc)
                + (sizedesc == null ? "" : colordesc == null ? sizedesc
                        : ("/" + sizedesc))
                + (styledesc == null ? "" : (sizedesc == null && colordesc == null) ? styledesc
                        : "/" + styledesc));
        // A label that is already in use gets no row; the view is not registered, so it leaves
        // with the pool.
        if (models.contains(modeString)) {
            return;
        }
        holder.modetext.setText(modeString);
        // addView throws for a child that still has a parent, so the view is detached from any
        // parent first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        model_list.addView(v);
        // Only registered rows count for batch fill, submission and the exit prompt.
        spareArrayView.put(parseKey, v);
    }

    /**
     * Gives each distinct (color, size, style) triple a stable small int: its position in
     * parseKeys, found by a linear search. The list only grows. Example: (0,-1,-1) gets 0, then
     * (1,-1,-1) gets 1, and (0,-1,-1) again gets 0.
     */
    private int keyOf(int color, int size, int style) {
        String k = color + "," + size + "," + style;
        int i = parseKeys.indexOf(k);
        if (i < 0) {
            parseKeys.add(k);
            i = parseKeys.size() - 1;
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 其他颜色
            case R.id.goods_model_othercolor:
                // The content view and its callbacks are built once, but a new MDialog wrapping
                // colorV is created on every click.
                if (colord == null) {
                    View subview = View.inflate(this, R.layout.v_dialogsubview, null);
                    final EditText colorEdit = (EditText) subview.findViewById(R.id.t_submmess);
                    colorEdit.setHint("请输入颜色");
                    colorEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    colorV = new MQuestionAndAnswerView(this, "自定义颜色", new MDialogViewAction() {

                        @Override
                        public void onCommitCallback(Object objects) {
                            String ed = colorEdit.getText().toString();
                            colorEdit.getText().clear();
                            if (TextUtils.isEmpty(ed)) {
                                Toast.makeText(MModel.this, "请输入颜色", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The new tag's index is vcolor.size()-1. In mode 0 the previous
                            // selection is dropped so the single-tag limit still holds. The new
                            // index is pre-checked, and onDoSelect then rebuilds from the layout's
                            // selections.
                            vcolor.add(ed);
                            if (type == 0)
                                colorArray.clear();
                            colorArray.add(vcolor.size() - 1);
                            colorAdapter.notifyDataChanged();
                            colorAdapter.setPreCheckedList(colorArray);
                            onDoSelect();
                            colord.dismiss();
                        }

                        @Override
                        public void onCancelCallback(Object objects) {
                            colord.dismiss();
                        }
                    });
                    colorV.addTabView(subview);
                }
                colord = new MDialog(this, colorV.get(), false);
                colord.setLayout(this, 0.8f, 0.3f);
                colord.show();
                break;
            // 自定义规格
            case R.id.goods_model_othersize:
                if (sized == null) {
                    View subview = View.inflate(this, R.layout.v_dialogsubview, null);
                    final EditText sizeEdit = (EditText) subview.findViewById(R.id.t_submmess);
                    // Only the size dialog requests focus for its field when it is built.
                    sizeEdit.requestFocus();
                    sizeEdit.setHint("请输入规格");
                    sizeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    sizedV = new MQuestionAndAnswerView(this, "自定义规格", new MDialogViewAction() {

                        @Override
                        public void onCommitCallback(Object objects) {
                            String ed = sizeEdit.getText().toString();
                            sizeEdit.getText().clear();
                            if (TextUtils.isEmpty(ed)) {
                                Toast.makeText(MModel.this, "请输入规格", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Same steps as the color commit, applied to sizes.
                            vsize.add(ed);
                            if (type == 0)
                                sizeArray.clear();
                            sizeArray.add(vsize.size() - 1);
                            sizeAdapter.notifyDataChanged();
                            sizeAdapter.setPreCheckedList(sizeArray);
                            onDoSelect();
                            sized.dismiss();
                        }

                        @Override
                        public void onCancelCallback(Object objects) {
                            sized.dismiss();
                        }
                    });
                    sized = new MDialog(this, sizedV.get(), false);
                    sized.setLayout(this, 0.8f, 0.3f);
                    sizedV.addTabView(subview);
                }
                sized.show();
                break;
            // 自定义款式
            case R.id.goods_model_otherstyle:
                if (style == null) {
                    View subview = View.inflate(this, R.layout.v_dialogsubview, null);
                    final EditText sizeEdit = (EditText) subview.findViewById(R.id.t_submmess);
                    sizeEdit.setHint("请输入款式");
                    sizeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    styleV = new MQuestionAndAnswerView(this, "自定义款式", new MDialogViewAction() {

                        @Override
                        public void onCommitCallback(Object objects) {
                            String ed = sizeEdit.getText().toString();
                            sizeEdit.getText().clear();
                            if (TextUtils.isEmpty(ed)) {
                                Toast.makeText(MModel.this, "请输入款式", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Same steps as the color commit, applied to styles.
                            vstyle.add(ed);
                            if (type == 0)
                                styleArray.clear();
                            styleArray.add(vstyle.size() - 1);
                            styleAdapter.notifyDataChanged();
                            styleAdapter.setPreCheckedList(styleArray);
                            onDoSelect();
                            style.dismiss();
                        }

                        @Override
                        public void onCancelCallback(Object objects) {
                            style.dismiss();
                        }
                    });
                    style = new MDialog(this, styleV.get(), false);
                    style.setLayout(this, 0.8f, 0.3f);
                    styleV.addTabView(subview);
                }
                style.show();
                break;
            case R.id.goods_model_batch:
                // Two copies of v_dialogsubview: the first hides t_submmess and shows t_submmess2
                // for the price, and the second keeps t_submmess with number input for the
                // quantity.
                if (batchd == null) {
                    LinearLayout l = new LinearLayout(this);
                    View subviewprice = inflater.inflate(R.layout.v_dialogsubview, l, false);
                    subviewprice.findViewById(R.id.t_submmess).setVisibility(View.GONE);
                    final EditText priceEdit = (EditText) subviewprice.findViewById(R.id.t_submmess2);
                    priceEdit.setVisibility(View.VISIBLE);
                    priceEdit.setHint("请输入价格");
                    View subviewResp = inflater.inflate(R.layout.v_dialogsubview, l, false);
                    final EditText resEdit = (EditText) subviewResp.findViewById(R.id.t_submmess);
                    resEdit.setHint("请输入数量");
                    resEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    MQuestionAndAnswerView batchV = new MQuestionAndAnswerView(this, "可以只填价格或数量(选填)",
                            new MDialogViewAction() {

                                @Override
                                public void onCommitCallback(Object objects) {
                                    String price = priceEdit.getText().toString();
                                    priceEdit.getText().clear();
                                    String res = resEdit.getText().toString();
                                    resEdit.getText().clear();
                                    // Either field is enough. A non-empty value overwrites that
                                    // field in every shown row, and an empty one leaves the rows
                                    // untouched. Example: price "9.9" with an empty quantity sets
                                    // each row's price and keeps its quantity.
                                    if (TextUtils.isEmpty(price) && TextUtils.isEmpty(res)) {
                                        Toast.makeText(MModel.this, "请输入价格或数量等选项", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (int i = 0; i < spareArrayView.size(); i++) {
                                        viewHolder holder = (viewHolder) spareArrayView.valueAt(i).getTag();
                                        if (!TextUtils.isEmpty(price))
                                            holder.price.setText(price);
                                        if (!TextUtils.isEmpty(res))
                                            holder.resp.setText(res);
                                    }
                                    batchd.dismiss();
                                }

                                @Override
                                public void onCancelCallback(Object objects) {
                                    batchd.dismiss();
                                }
                            });
                    batchd = new MDialog(this, batchV.get(), false);
                    batchd.setLayout(this, 0.8f, 0.35f);
                    batchV.addTabView(subviewprice);
                    batchV.addTabView(subviewResp);
                }
                batchd.show();
                break;
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Every tap rebuilds the whole list, including reusable rows.
        onDoSelect();
        return false;
    }

    /**
     * 对于求求返回结果
     */
    public void setResultForRequest() {
        // Without rows the confirm button does nothing and the screen stays open.
        if (spareArrayView.size() == 0)
            return;
        // Stops at the first row, in key order, that lacks a price or a quantity, and names that
        // row's label in the toast.
        for (int i = 0; i < spareArrayView.size(); i++) {
            viewHolder holder = (viewHolder) spareArrayView.valueAt(i).getTag();
            if (TextUtils.isEmpty(holder.price.getText().toString())) {
                Toast.makeText(this, "请输入[" + holder.modetext.getText().toString() + "]的价钱", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(holder.resp.getText().toString())) {
                Toast.makeText(this, "请输入[" + holder.modetext.getText().toString() + "]的数量", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ArrayList<MModelEntry> resultset = new ArrayList<MModelEntry>();
        // SparseArray iterates in ascending key order, so entries follow the order in which
        // combinations were first keyed, not their order on screen.
        for (int i = 0; i < spareArrayView.size(); i++) {
            viewHolder holder = (viewHolder) spareArrayView.valueAt(i).getTag();
            MModelEntry model = new MModelEntry();
            String price;
            String Repertory;
            if (TextUtils.isEmpty(holder.price.getText().toString())) {
                price = "0";
            } else {
                price = holder.price.getText().toString();
            }
            if (TextUtils.isEmpty(holder.resp.getText().toString())) {
                Repertory = "0";
            } else {
                Repertory = holder.resp.getText().toString();
            }
            model.setColor(holder.color);
            model.setSize(holder.size);
            model.setStyle(holder.style);
            // Price and quantity are parsed from the row's text, and absent dimensions stay null
            // in the entry.
            model.setPrice(Double.parseDouble(price));
            model.setRepertory(Integer.parseInt(Repertory));
            if (!TextUtils.isEmpty(SingleBarCode)) {
                model.setBarCode(SingleBarCode);
            } else {
                model.setBarCode(null);
            }
            resultset.add(model);
        }
        Intent result = new Intent();
        result.putExtra(modelResult, resultset);
        // The result code is modelresultcode (1), so a caller must compare against that value
        // rather than RESULT_OK.
        setResult(modelresultcode, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the title's close button.
        exit();
    }

    private void exit() {
        // The prompt appears only while rows exist; confirming finishes without a result and
        // cancelling keeps the screen open.
        if (spareArrayView.size() != 0) {
            if (d == null) {
                d = new MDialog(this, false);
                MConfirmView v = new MConfirmView(this, null, "确定放弃型号选择?", new MDialogViewAction() {

                    @Override
                    public void onCommitCallback(Object objects) {
                        d.cancel();
                        finish();
                    }

                    @Override
                    public void onCancelCallback(Object objects) {
                        d.cancel();
                    }

                });
                d.setContentView(v.get());
                d.setLayout(this, 0.6f, 0.2f);
            }
            // The isShowing check keeps repeated back presses from showing the dialog again.
            if (!d.isShowing())
                d.show();
        } else {
            finish();
        }
    }

    /**
     * 生成随机条形码
     */
    private String CreateRandomBarCode() {
        // The result is the millisecond clock followed by the decimal text of a double in [10,
        // 20), so it contains a '.' and its length varies.
        return String.valueOf(System.currentTimeMillis()) + (Math.random() * 10.0 + 10.0);
    }

    /**
     * Stored as each row view's tag. color, size and style hold the descriptions or null and are
     * copied into MModelEntry on submit.
     */
    private final class viewHolder {
        TextView modetext;
        EditText price;
        EditText resp;
        String color;
        String size;
        String style;
    }

}
