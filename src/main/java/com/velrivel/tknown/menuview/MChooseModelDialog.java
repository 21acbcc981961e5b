/*
 * Bottom-anchored dialog where a shopper picks one color, size and style of a goods item and a
 * quantity, then hands the updated goods object back through OnAfterComfirm. Each sku id encodes
 * its option indexes as "color|size|style", with -1 for an absent option. getSelectByIndex scans
 * these ids to work out which tags in the other groups stay enabled after a tag is checked, and
 * caches the unfiltered matches in six Vector fields so later picks can intersect with them.
 * OnCheckChange drives the flow: it narrows the enabled tags, rebuilds through setBaseMess when a
 * tag is unchecked, and finishes every change with refreshState, which copies the matched sku's
 * price and quantity rules into the goods object.
 */
package com.velrivel.tknown.menuview;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MComfirmOrder;
import com.velrivel.tknown.entities.cardentity.MSku;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnresource.view.FlowLayout.FlowLayout;
import com.velrivel.tnresource.view.FlowLayout.TagAdapter;
import com.velrivel.tnresource.view.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Description  商品选购型号的弹出框
 * 适用于sku类型在3种以内（尺寸、颜色、款式）的商品选购
 */

public class MChooseModelDialog extends Dialog implements View.OnClickListener, TagFlowLayout.OnCheckChangeListener {

    private TextView goodsname, goodsprice, selectnum;

    private TagFlowLayout size, color, style;
    /**
     * Adapters are assigned only for groups whose option list is non-empty, so code that touches
     * them checks for null first.
     */
    TagAdapter sizeAdapter, colorAdapter, styleAdapter;
    private LinearLayout sizeCollection, colorCollection, styleCollection;

    private MSku mSingleGoods;
    private OnAfterComfirm mOnAfterComfirm;

    /**
     * Quantity to order; it moves in steps of increment between minNum and repertory and is
     * written into mSingleGoods as goodsNum on confirm.
     */
    private int saleNum = 1;
    private int  minNum = 1;
    private int increment = 1;//当前sku选中时增加或减少的步长
    /**
     * Integer.MAX_VALUE leaves the add button unbounded until an inventory count is known.
     */
    private int repertory = Integer.MAX_VALUE;//当前sku的库存

    /**
     * Marks an option a sku does not have in its "color|size|style" id; it is parsed to the int -1
     * wherever it is compared.
     */
    public static final String ILLEGAL_INDEX = "-1";
    /**
     * These four values are the keys of the SparseArray returned by getSelectByIndex and the
     * selectors of its switches; TOTALFLAG asks for every index any sku uses, with no dependency
     * filtering.
     */
    private final int COLORFLAG = 1;
    private final int SIZEFLAG = 10;
    private final int STYLEFLAG = 100;
    private final int TOTALFLAG = 1000;

    private ArrayList<MComfirmOrder.MSkuSize> sizes;
    private ArrayList<MComfirmOrder.MSkuColor> colors;
    private ArrayList<MComfirmOrder.MSkuType> styles;
    private ArrayList<MSku> sku;

    /**
     * Unfiltered option indexes that share a sku with the last checked tag of the first named
     * group, e.g. color2size holds the sizes paired with the chosen color. Each pick intersects
     * its new lists with the other groups' caches; null means that group puts no constraint, and
     * clearSelectChache resets all six.
     */
    private Vector<Integer> color2size,color2style,
            size2color, size2style,
            style2color, style2size;

    /**
     * Enabled positions of every group before any pick, built by setBaseMess from all skus.
     */
    private SparseArray<Vector<Integer>> enableView;

    /**
     * Position of the checked tag per group, -1 when none; the uncheck path uses them to click the
     * groups that stay selected again.
     */
    private int colorSeleteIndex = -1;
    private int sizeSeleteIndex = -1;
    private int styleSeleteIndex = -1;

    /**
     * True while an uncheck is being rebuilt; it makes OnCheckChange treat replayed changes as
     * checks and stops setBaseMess from restoring the goods' stored sku.
     */
    private boolean isCanceling = false;//是否处于自动取消选中状态

    /**
     * Dialog使用
     * @param mSingleGoods 单个商品的展示
     */
    public MChooseModelDialog(Activity context, ArrayList<MComfirmOrder.MSkuSize> sizes, ArrayList<MComfirmOrder.MSkuColor> colors, ArrayList<MComfirmOrder.MSkuType> styles, ArrayList<MSku> sku, @NonNull MSku mSingleGoods, OnAfterComfirm mOnAfterComfirm) {
        super(context, R.style.sty_mDialog);
        setContentView(R.layout.v_model_dialogview);

        setCancelable(true);
        // Anchors the window to the bottom edge at full screen width, with a height that fits its
        // content.
        this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);

        goodsname = (TextView) findViewById(R.id.modeldialog_name);
        goodsprice = (TextView) findViewById(R.id.modeldialog_price);
        selectnum = (TextView) findViewById(R.id.reduceAndaddNum);

        size = (TagFlowLayout) findViewById(R.id.modeldialog_sizeTab);
        color = (TagFlowLayout) findViewById(R.id.modeldialog_colorTab);
        style = (TagFlowLayout) findViewById(R.id.modeldialog_styleTab);
        sizeCollection = (LinearLayout) findViewById(R.id.modeldialog_sizeTabcollection);
        colorCollection = (LinearLayout) findViewById(R.id.modeldialog_colorTabcollection);
        styleCollection = (LinearLayout) findViewById(R.id.modeldialog_styleTabcollection);

        findViewById(R.id.modeldialog_close).setOnClickListener(this);
        findViewById(R.id.modeldialog_sure).setOnClickListener(this);
        // The cancel button, which removes the goods through delete, is shown only when the goods
        // already has a nonzero selected sku id.
        if(mSingleGoods.getSelectSkuId()!=0)
            findViewById(R.id.modeldialog_cancel).setOnClickListener(this);
        else
            findViewById(R.id.modeldialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.reduce).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);

        this.mSingleGoods = mSingleGoods;
        this.mOnAfterComfirm = mOnAfterComfirm;
        // Each of the four values keeps its default when the goods is null or reports 0, so 0
        // means unset; e.g. getLessCount 0 and getGroupCount 3 give minNum 1 and increment 3.
        minNum = this.mSingleGoods!=null?this.mSingleGoods.getLessCount()!=0?this.mSingleGoods.getLessCount():minNum : minNum; //数据初始化
        increment = this.mSingleGoods!=null?this.mSingleGoods.getGroupCount()!=0?this.mSingleGoods.getGroupCount():increment : increment;
        saleNum = this.mSingleGoods!=null?this.mSingleGoods.getGoodsNum()!=0?this.mSingleGoods.getGoodsNum():saleNum : saleNum;
        repertory = this.mSingleGoods!=null?this.mSingleGoods.getInventoryCount()!=0?this.mSingleGoods.getInventoryCount():repertory : repertory;
        goodsname.setText(this.mSingleGoods != null ? this.mSingleGoods.getGoodsName() : "");
        goodsprice.setText(this.mSingleGoods != null ? "￥" + CalculateUtil.editPrice(mSingleGoods.getPrice()) : "");
        selectnum.setText(String.valueOf(saleNum));
        // The option lists must be non-null; an empty list is allowed and only leaves that group
        // hidden from the tag setup.
        if(sizes==null)
            throw new NullPointerException("sizes can no be null");
        if(colors==null)
            throw new NullPointerException("colors can no be null");
        if(styles==null)
            throw new NullPointerException("styles can no be null");
        this.sizes = sizes;
        this.colors = colors;
        this.styles = styles;
        // sku is iterated by getSelectByIndex inside setBaseMess, so it must be non-null, and
        // every id in it must have the three-part form.
        this.sku = sku;
        // Runs last because it reads every field assigned above.
        setBaseMess();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modeldialog_close:
                // The dialog drops its reference to the goods before dismissing, and the close
                // view is tilted 25 degrees.
                mSingleGoods=null;
                ViewCompat.setRotation(view,25F);
                dismiss();
                break;
            case R.id.modeldialog_cancel:
                // Passes the goods as it stands, including any sku fields refreshState has already
                // copied in.
                mOnAfterComfirm.delete(mSingleGoods);
                dismiss();
                break;

            case R.id.modeldialog_sure:
                // Without a callback the confirm button does nothing and the dialog stays open.
                if(mOnAfterComfirm!=null) {

                    // Each group that has options must have a checked tag; the first group missing
                    // one, in the order size, color, style, shows its own toast and stops the
                    // confirm.
                    if(sizes!=null&&sizes.size()>0) {
                        Iterator<Integer> goodsSize = size.getSelectedList().iterator();
                        if (!goodsSize.hasNext()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.t_selectSize), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(colors!=null&&colors.size()>0) {
                        Iterator<Integer> goodsColor = color.getSelectedList().iterator();
                        if (!goodsColor.hasNext()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.t_selectColor), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(styles!=null&&styles.size()>0) {
                        Iterator<Integer> goodsStyle = style.getSelectedList().iterator();
                        if (!goodsStyle.hasNext()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.t_selectStyle), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    //TODO 检测选中项的匹配性,多规格性
                    // A selection that matches no sku keeps the dialog open.
                    if (!(color.getSelectedList().isEmpty() && size.getSelectedList().isEmpty() && style.getSelectedList().isEmpty())
                            && getSelectedSku() == null) {
                        return;
                    }
                    // The chosen quantity goes into the goods just before the callback, which
                    // receives the same object refreshState updated.
                    mSingleGoods.setGoodsNum(saleNum);
                    mOnAfterComfirm.comfirm(mSingleGoods);
                    dismiss();
                }
                break;
            //数量的加减
            case R.id.reduce:
                // A step below minNum is refused with a toast showing minNum; e.g. minNum 2,
                // increment 2 and saleNum 2 give 0 < 2, so the quantity stays 2.
                if((saleNum-increment)<minNum){
                    Toast.makeText(getContext(),String.format(getContext().getResources().getString(R.string.t_lesscount),minNum),Toast.LENGTH_SHORT).show();
                    break;
                }
                saleNum -= increment;
                selectnum.setText(String.valueOf(saleNum));
                break;
            case R.id.add:
                // A step past the stock is refused; e.g. increment 2, saleNum 4 and repertory 5
                // give 6 > 5, so the quantity stays 4.
                if((saleNum+increment)>repertory){
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.t_maxcount),Toast.LENGTH_SHORT).show();
                    break;
                }
                saleNum += increment;
                selectnum.setText(String.valueOf(saleNum));
                break;
        }
    }

    /**
     *数据的初始化显示/及各选选项级别依赖性的初始化（仅初始化）  初始化时各选项无级别性可言
     */
    public void setBaseMess() {
        // The caches are cleared first so picks made after this rebuild start with no group
        // constraining another.
        clearSelectChache();

        // At first a tag is enabled if any sku uses its index; e.g. skus "0|1|-1" and "2|1|-1"
        // enable colors 0 and 2 and size 1.
        enableView = getSelectByIndex(-1,TOTALFLAG); //初始化可选项组
        if(sizes!=null&&sizes.size()>0){
            sizeCollection.setVisibility(View.VISIBLE);

            // A new adapter is created on every call, including the rebuild that follows an
            // uncheck.
            size.setAdapter(sizeAdapter = new TagAdapter<MComfirmOrder.MSkuSize>(sizes) {
                @Override
                public View getView(FlowLayout parent, int position, MComfirmOrder.MSkuSize sizeItem) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.v_select_item, size, false);
                    tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.draw_b_tag_switch));
                    tv.setText(sizeItem.getSize());
                    return tv;
                }
            });
            size.setOnCheckChangeListener(this);
            // Enabled positions come from the full scan, so every size used by any sku starts
            // selectable.
            sizeAdapter.setmEnabledPostList(enableView.get(SIZEFLAG));
        }

        if(colors!=null&&colors.size()>0) {
            colorCollection.setVisibility(View.VISIBLE);

            color.setAdapter(colorAdapter = new TagAdapter<MComfirmOrder.MSkuColor>(colors) {
                @Override
                public View getView(FlowLayout parent, int position, MComfirmOrder.MSkuColor colorItem) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.v_select_item, color, false);
                    tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.draw_b_tag_switch));
                    tv.setText(colorItem.getColor());
                    return tv;
                }
            });
            color.setOnCheckChangeListener(this);
            colorAdapter.setmEnabledPostList(enableView.get(COLORFLAG));
        }
        if(styles!=null&&styles.size()>0){
            styleCollection.setVisibility(View.VISIBLE);

            style.setAdapter(styleAdapter = new TagAdapter<MComfirmOrder.MSkuType>(styles) {
                @Override
                public View getView(FlowLayout parent, int position, MComfirmOrder.MSkuType styleItem) {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.v_select_item, style, false);
                    tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.draw_b_tag_switch));
                    tv.setText(styleItem.getType());
                    return tv;
                }
            });
            style.setOnCheckChangeListener(this);
            styleAdapter.setmEnabledPostList(enableView.get(STYLEFLAG));
        }

        //对已选中的商品在此初始化并显示
        if(!TextUtils.isEmpty(mSingleGoods.getSkuId())&&!isCanceling){
            // Restores the goods' current sku when the dialog opens; during an uncheck rebuild it
            // is skipped so the removed pick does not come back. A -1 part is left unchecked, e.g.
            // "1|-1|0" checks color 1 and style 0 only.
            Integer[] indexes = getSelectIndex(mSingleGoods.getSkuId());
            if(colorAdapter!=null&&indexes[0]!= Integer.parseInt(ILLEGAL_INDEX)) {
                colorAdapter.setPreCheckedList(indexes[0]);
            }
            if(sizeAdapter!=null&&indexes[1]!=Integer.parseInt(ILLEGAL_INDEX)) {
                sizeAdapter.setPreCheckedList(indexes[1]);
            }
            if(styleAdapter!=null&&indexes[2]!=Integer.parseInt(ILLEGAL_INDEX)) {
                styleAdapter.setPreCheckedList(indexes[2]);
            }
        }
    }

    // skuId的格式为 "颜色索引|尺寸索引|款式索引"
    private Integer[] getSelectIndex(String skuIndex) {
        // The pipe is escaped because split takes a regular expression; e.g. "2|0|-1" gives {2, 0,
        // -1}. An id with fewer than three parts or a non-numeric part throws.
        String[] parts = skuIndex.split("\\|");
        return new Integer[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),Integer.parseInt(parts[2])};
    }

    /**
     * 解析选项级的依赖情况（由选项的索引值来决定）
     * @param sectionIndex 当前选中项的索引
     * @param flag 选项类型标记
     * @return 各选项类型对应的可选索引
     */
    private SparseArray<Vector<Integer>> getSelectByIndex( @Nullable  int sectionIndex , int flag) {
        SparseArray<Vector<Integer>> enableMap = new SparseArray<>();
        Vector<Integer> Vectorcolor = new Vector<>(); //与index相关的colorID成员
        Vector<Integer> Vectorsize = new Vector<>(); //与index相关的sizeID成员
        Vector<Integer> Vectorstyle = new Vector<>(); //与index相关的typeID成员

        // Collects, from each sku whose index in the flagged group equals sectionIndex, its
        // indexes in the other two groups, dropping -1. The lists can hold duplicates when several
        // skus share an index.
        for(MSku msku: sku){//获取与current sectionIndex 所有有关的 的其他两级成员
            Integer[] select = getSelectIndex(msku.getSkuId());
            switch (flag){
                case COLORFLAG:
                    if(select[0]==sectionIndex){
                        if(select[1]!=Integer.parseInt(ILLEGAL_INDEX))Vectorsize.add(select[1]);
                        if(select[2]!=Integer.parseInt(ILLEGAL_INDEX))Vectorstyle.add(select[2]);
                    }
                    break;
                case SIZEFLAG:
                    if(select[1]==sectionIndex){
                        if(select[0]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorcolor.add(select[0]);
                        if(select[2]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorstyle.add(select[2]);
                        //以下两项必须存在，原因是当前色与后续色的比较
                        enableMap.put(COLORFLAG,Vectorcolor);
                        enableMap.put(STYLEFLAG,Vectorstyle);
                    }
                    break;
                case STYLEFLAG:
                    if(select[2]==sectionIndex){
                        if(select[0]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorcolor.add(select[0]);
                        if(select[1]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorsize.add(select[1]);
                        //以下两项必须存在， 原因是当前色与后续色的比较
                        enableMap.put(COLORFLAG,Vectorcolor);
                        enableMap.put(SIZEFLAG,Vectorsize);
                    }
                    break;
                case TOTALFLAG:
                    // For TOTALFLAG sectionIndex is ignored and every used index is collected.
                    if(select[0]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorcolor.add(select[0]);
                    if(select[1]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorsize.add(select[1]);
                    if(select[2]!=Integer.parseInt(ILLEGAL_INDEX)) Vectorstyle.add(select[2]);
                    break;
                default:
                    break;
            }
        }

        /******************
         *
         * 以下是对当前选中项而作出的优先级依赖
         */
        switch (flag){
            // The new lists are copied raw into temps before narrowing; e.g. color 0 with skus
            // "0|0|1" and "0|1|2" gives sizes {0,1}. If style 2 is already picked, style2size {1}
            // narrows sizes to {1}, while color2size still saves {0,1}.
            case COLORFLAG:
                //依赖2： 后续子项与非当前选中项的冗余关系
                Vector<Integer> tempC2Size = new Vector<>(Vectorsize);
                Vector<Integer> tempC2Style = new Vector<>(Vectorstyle);

                // A null cache means no style is picked, so the sizes stay unfiltered.
                if(style2size!=null)Vectorsize.retainAll(style2size);
                enableMap.put(SIZEFLAG, Vectorsize);

                if(size2style!=null)Vectorstyle.retainAll(size2style);
                enableMap.put(STYLEFLAG,Vectorstyle);

                //标记当前色的可使用色成员
               color2size = tempC2Size;
                color2style = tempC2Style;

                break;

            case SIZEFLAG:
                Vector<Integer> tempSi2Color = new Vector<>(Vectorcolor);
                Vector<Integer> tempSi2Style = new Vector<>(Vectorstyle);

                // The loop already put this same Vectorcolor object under COLORFLAG, so retainAll
                // narrows that stored entry in place.
                if(style2color!=null)Vectorcolor.retainAll(style2color);
                enableMap.put(SIZEFLAG, Vectorsize);

                // Vectorstyle is also the object the loop stored under STYLEFLAG, so the filtered
                // list is what the map holds.
                if(color2style!=null)Vectorstyle.retainAll(color2style);
                enableMap.put(STYLEFLAG,Vectorstyle);

                size2color = tempSi2Color;
                size2style = tempSi2Style;

                break;
            case STYLEFLAG:
                Vector<Integer> tempSt2Color = new Vector<>(Vectorcolor);
                Vector<Integer> tempSt2Size = new Vector<>(Vectorsize);

                // As in the size case, retainAll narrows the lists the loop already stored under
                // COLORFLAG and SIZEFLAG in place.
                if(size2color!=null)Vectorcolor.retainAll(size2color);
                enableMap.put(SIZEFLAG, Vectorsize);

                if(color2size!=null)Vectorsize.retainAll(color2size);
                enableMap.put(STYLEFLAG,Vectorstyle);

                style2color = tempSt2Color;
                style2size = tempSt2Size;

                break;
            case TOTALFLAG:
                //不存在以上两种依赖
                enableMap.put(COLORFLAG, Vectorcolor);
                enableMap.put(SIZEFLAG, Vectorsize);
                enableMap.put(STYLEFLAG, Vectorstyle);
                break;
        }
        return enableMap;
    }

    /**根据制定的序列查找得到对应的具有改序列的MSku对象
     * @param colorPosition 颜色索引
     * @param sizePosition 尺寸索引
     * @param stylePosition 款式索引
     */
    private MSku getMSkuBySpecifiedIndex(int colorPosition, int sizePosition, int stylePosition) {
        // The id is rebuilt in the same "color|size|style" form and matched with equals, so an id
        // written any other way, e.g. with spaces, never matches. Returns the first matching sku
        // or null; e.g. color 1, no size pick and style 0 look for "1|-1|0".
        String index = String.valueOf(colorPosition) + "|" + String.valueOf(sizePosition) + "|" + String.valueOf(stylePosition);
        for (MSku sku : sku) {
            if (sku.getSkuId().equals(index)) return sku;
        }
        return null;
    }

    /**
     * 对确定或相关项需要进行显示刷新
     */
    private void refreshState() {
        // Nothing changes until the current picks name an existing sku.
        MSku sku = getSelectedSku();
        if(sku!=null){
            // The matched sku's fields overwrite those of mSingleGoods, the object later passed to
            // comfirm or delete.
            mSingleGoods.setSkuId(sku.getSkuId());
            mSingleGoods.setSelectSkuId(sku.getSelectSkuId());
            mSingleGoods.setPrice(sku.getPrice());
            mSingleGoods.setColor(sku.getColor());
            mSingleGoods.setSize(sku.getSize());
            mSingleGoods.setType(sku.getType());
            mSingleGoods.setGroupCount(sku.getGroupCount());
            mSingleGoods.setInventoryCount(sku.getInventoryCount());
            mSingleGoods.setLessCount(sku.getLessCount());

            goodsprice.setText(mSingleGoods != null ? "￥" + CalculateUtil.editPrice(mSingleGoods.getPrice()) : "");
            // The quantity restarts at the new sku's minimum. As in the constructor, a zero
            // minimum or groupCount is treated as unset and falls back to 1.
            minNum = sku.getLessCount()!=0?sku.getLessCount():1;
            saleNum = minNum;
            selectnum.setText(String.valueOf(saleNum));
            increment = sku.getGroupCount()!=0?sku.getGroupCount():1;
            // repertory takes the sku inventory directly, so with inventory 0 any add step of at
            // least 1 is refused.
            repertory = sku.getInventoryCount();
        }
    }

    /**
     * The sku of the selected color, size and style, or null when no sku has that combination.
     */
    private MSku getSelectedSku() {
        // Only the first position each selected list yields is read; a group with no pick, or with
        // no options, contributes -1.
        Iterator<Integer> goodsSize = size.getSelectedList().iterator();
        Iterator<Integer> goodsColor = color.getSelectedList().iterator();
        Iterator<Integer> goodsStyle = style.getSelectedList().iterator();
        int colorPosition = Integer.parseInt(ILLEGAL_INDEX);
        int sizePosition =  Integer.parseInt(ILLEGAL_INDEX);
        int stylePosition =  Integer.parseInt(ILLEGAL_INDEX);

            if(goodsColor.hasNext())colorPosition = goodsColor.next();
            if(goodsSize.hasNext())sizePosition = goodsSize.next();
            if(goodsStyle.hasNext())stylePosition = goodsStyle.next();

        return getMSkuBySpecifiedIndex(colorPosition,sizePosition,stylePosition);
    }


    //当选项效果改变，进行及时更新依赖
    @Override
    public void OnCheckChange(View view, int position, FlowLayout parent, boolean ischeck) {
        switch (parent.getId()) {
            case R.id.modeldialog_colorTab:
                //至手动选择或自动选择取消时
                if (isCanceling || ischeck) { //被选中为true
                    // A check, or any change raised while isCanceling is true, records the
                    // position and narrows the other two groups to indexes that share a sku with
                    // it.
                    colorSeleteIndex = position;
                    SparseArray<Vector<Integer>> canSelect = getSelectByIndex(colorSeleteIndex, COLORFLAG); //进行当前的color相关的依赖标记
                    // Groups without options have null adapters and are skipped.
                    if (sizeAdapter != null) {
                        sizeAdapter.setmEnabledPostList(canSelect.get(SIZEFLAG));
                    }
                    if (styleAdapter != null) {
                        styleAdapter.setmEnabledPostList(canSelect.get(STYLEFLAG));
                    }
                }else{
                    //正式出现选中后的自动取消
                    isCanceling = true;
                    // The flag is set before the rebuild so setBaseMess skips the sku preselection
                    // and replayed changes take the check branch; it is cleared only after both
                    // replays. setBaseMess resets every group and cache, then the other groups'
                    // stored picks are clicked again so their constraints are rebuilt.
                    colorSeleteIndex =  -1;
                    setBaseMess();
                    //返回支持手动取消的状态
                    if(sizeSeleteIndex!=-1) size.perFromChildClick(sizeSeleteIndex);
                    if(styleSeleteIndex!=-1) style.perFromChildClick(styleSeleteIndex);
                    isCanceling = false;
                }
                break;
            case R.id.modeldialog_sizeTab:
                //至手动选择或自动选择取消时
                if (isCanceling || ischeck) {
                    // Same flow as the color group, with size as the group that changed.
                    sizeSeleteIndex = position;
                    SparseArray<Vector<Integer>> canSelect = getSelectByIndex(sizeSeleteIndex,SIZEFLAG);
                    if(colorAdapter!=null)colorAdapter.setmEnabledPostList(canSelect.get(COLORFLAG));
                    if(styleAdapter!=null)styleAdapter.setmEnabledPostList(canSelect.get(STYLEFLAG));
                }else{
                    isCanceling = true;
                    sizeSeleteIndex = -1;
                    setBaseMess();
                    if(colorSeleteIndex!=-1) color.perFromChildClick(colorSeleteIndex);
                    if(styleSeleteIndex!=-1) style.perFromChildClick(styleSeleteIndex);
                    isCanceling = false;
                }
                break;
            case R.id.modeldialog_styleTab:
                //至手动选择或自动选择取消时
                if (isCanceling || ischeck) {
                    // Same flow as the color group, with style as the group that changed.
                    styleSeleteIndex = position;
                    SparseArray<Vector<Integer>> canSelect = getSelectByIndex(styleSeleteIndex, STYLEFLAG);
                    if(colorAdapter!=null)colorAdapter.setmEnabledPostList(canSelect.get(COLORFLAG));
                    if(sizeAdapter!=null)sizeAdapter.setmEnabledPostList(canSelect.get(SIZEFLAG));
                }else{
                    isCanceling = true;
                    styleSeleteIndex = -1;
                    setBaseMess();
                    if(colorSeleteIndex!=-1) color.perFromChildClick(colorSeleteIndex);
                    if(sizeSeleteIndex!=-1) size.perFromChildClick(sizeSeleteIndex);
                    isCanceling = false;
                }
                break;
        }
        // Runs after every change, including a rebuild, so the price and quantity limits follow
        // whatever sku the picks now name.
        refreshState();
    }


    /**
     * Null caches mean no group constrains another in the next getSelectByIndex call.
     */
    private void clearSelectChache(){
                    color2size=null;color2style=null;
                    size2color=null;size2style=null;
                    style2color=null;style2size=null;
    }

    /**
     * comfirm receives the goods with the chosen sku fields and quantity; delete is reachable only
     * through the cancel button, which the constructor hides when the goods has no selected sku
     * id.
     */
    public interface OnAfterComfirm{
        void comfirm(MSku goods);
        void delete(MSku goods);
    }
}
