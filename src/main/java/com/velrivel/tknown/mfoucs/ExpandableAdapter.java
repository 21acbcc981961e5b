/*
 * Feeds an ExpandableListView with stores as group rows and their goods packed two per child row.
 * setDatas replaces both lists, rebuilds the pairs and then refreshes the view. The count and view
 * methods read groupDatas and childDatas by the same index, so the two lists must stay the same
 * length and order. A group row shows the store name, its distance from the location held by
 * MLoginManager.Oauth, and a logo that opens the store page. A child row shows one or two goods,
 * and tapping either one opens its detail screen, with image heights sized from the screen width.
 */
package com.velrivel.tknown.mfoucs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.entities.MNewProduct;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MLatLonUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * One store per group position, in the order given to setDatas; index i here pairs with
     * childDatas index i.
     */
    private ArrayList<MNewProduct> groupDatas = new ArrayList<>();
    //二级数据，每项包含两个商品
    private ArrayList<ArrayList<MNewProduct.GoodsEntity[]>> childDatas = new ArrayList<>();

    public ExpandableAdapter(Context context){
        this.context = context;
    }

    /**
     * Copies the given list rather than keeping it, so a caller may pass the same list again after
     * changing it. Each group's goods are cut into two-slot arrays: 5 goods give [g0,g1], [g2,g3],
     * [g4,null], which is three child rows. A store with no goods gets an empty row list and so
     * shows no children.
     */
    public void setDatas(ArrayList<MNewProduct> datas){
        groupDatas.clear();
        childDatas.clear();
        this.groupDatas.addAll(datas);
        //对数据进行转换重新封装
        for (int i = 0;i < groupDatas.size();i++){
            ArrayList<MNewProduct.GoodsEntity[]> data = new ArrayList<>();
            List<MNewProduct.GoodsEntity> goods = groupDatas.get(i).getGoods();
            for (int j = 0;j < goods.size();j++){
                MNewProduct.GoodsEntity[] childData = new MNewProduct.GoodsEntity[2];
                childData[0] = goods.get(j);
                // The pre-increment both tests for and consumes the second item; together with the
                // loop's own j++ the index moves two per row, and the second slot stays null when
                // the count is odd.
                if (++j < goods.size()){
                    childData[1] = goods.get(j);
                }
                data.add(childData);
            }
            childDatas.add(data);
        }

        // Without this call the list keeps drawing the old counts and rows.
        notifyDataSetChanged();
    }

    /**
     * 一级数据集的数量
     * @return
     */
    @Override
    public int getGroupCount() {
        return groupDatas.size();
    }

    /**
     * 每一个父项中子项的数量
     *
     * @param groupPosition 是哪一个父项中的子项，即根据父项的位置查找子项的数量
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows of pairs, not goods: a store with 5 goods reports 3.
        return childDatas.get(groupPosition).size();
    }

    //获取组数据
    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas.get(groupPosition);
    }


    /**
     * 获取指定父项的子项数据
     *
     * @param groupPosition 父项位置
     * @param childPosition 父项中的子项位置
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childDatas.get(groupPosition);
    }

    /**
     * 获取群组id
     *
     * @param groupPosition 列表索引
     * @return id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取子元素的ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so groups repeat the same ids.
        return childPosition;
    }

    /**
     * 该方法决定每个ID是否固定，即如果在增加了数据后ID仍不发生变化则为true
     * 否则，就设置为false
     *
     * @return
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 该方法决定了子项是否响应选中事件
     *
     * @param groupPosition 组元素的位置
     * @param childPosition 列表项的位置
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled by click listeners on the inner views set in getChildView, not by list
        // selection.
        return false;
    }

    /**
     * 返回父项视图
     *
     * @param groupPosition 组元素的位置
     * @param isExpanded    该组是否被展开
     * @param convertView   重用已有的视图(View)对象
     * @param parent        返回的视图对象始终依附于的视图组（ViewGroup）
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 初始化显示
        MyGroupHolder myGroupHolder = null;
        // Inflates and caches the holder only for a new view; a recycled view brings its holder
        // back through the tag, so every field below must be rebound on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v_newproduct_item_list,parent,false);
            myGroupHolder = new MyGroupHolder(convertView);
            convertView.setTag(myGroupHolder);
        } else {
            myGroupHolder = (MyGroupHolder) convertView.getTag();
        }
        //获取数据
        final MNewProduct mNewProduct = (MNewProduct) getGroup(groupPosition);
        //显示店铺信息
        myGroupHolder.shopName.setText(mNewProduct.getStoreName());
        // Without a stored location the row shows a fixed text instead of a distance; otherwise
        // both coordinate pairs go to MLatLonUtil, whose returned string is shown as is.
        AMapLocation location = MLoginManager.Oauth.getAMapLocation();
        String distance;
        if (location == null){
            distance = "定位失败";
        }else {
            distance = MLatLonUtil.getDistance(Double.valueOf(location.getLatitude()),Double.valueOf(location.getLongitude()),Double.valueOf(mNewProduct.getLat()),Double.valueOf(mNewProduct.getLng()));
        }
        myGroupHolder.shopLacation.setText(distance);
        // The listener is replaced on every bind, so a recycled row opens the store it currently
        // shows, passed as the "storeId" extra.
        myGroupHolder.shopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到商户主页
                Intent intent = new Intent(context, StoreHome.class);
                intent.putExtra("storeId",mNewProduct.getStoreId());
                context.startActivity(intent);
            }
        });
        // Image URLs here and below are the server base, then "imageView/", then the stored image
        // name.
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + mNewProduct.getStoreLogo(), myGroupHolder.shopImage, null);
        // 控制item中图标的展开和收回状态
        myGroupHolder.rbArrow.setChecked(isExpanded);
        return convertView;
    }

    /**
     * 返回子视图
     *
     * @param groupPosition 组元素的位置
     * @param childPosition 组元素中的列表项的位置
     * @param isLastChild   该子元素是否处于组中的最后一个
     * @param convertView   重用已有的视图(View)对象
     * @param parent        返回的视图对象始终依附于的视图组(返回的视图对象的容器)
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 初始化显示
        MyChildHolder myChildHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v_newproduct_item,parent,false);
            myChildHolder = new MyChildHolder(convertView);
            convertView.setTag(myChildHolder);
        } else {
            myChildHolder = (MyChildHolder) convertView.getTag();
        }
        //获取数据加载 一个child显示两个数据
        ArrayList<MNewProduct.GoodsEntity[]> goodsEntities = childDatas.get(groupPosition);
        final MNewProduct.GoodsEntity[] goodsEntities1 = goodsEntities.get(childPosition);
        //数据赋值
        myChildHolder.goodName.setText(goodsEntities1[0].getGoodsName());
        myChildHolder.goodTime.setText(goodsEntities1[0].getCreateTime());
        myChildHolder.goodPrice.setText("￥ " + CalculateUtil.editPrice(goodsEntities1[0].getPrice()));
        myChildHolder.goodRating.setRating(goodsEntities1[0].getBusinessGrade());
        setImageHeight(myChildHolder.goodImage);
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + goodsEntities1[0].getMainImage(), myChildHolder.goodImage, null);
        //点击事件
        myChildHolder.goodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpGoodsDetail(goodsEntities1[0].getGoodsId());
            }
        });
        // The image and the whole first item both open the same goods, so a tap anywhere on it
        // behaves alike.
        myChildHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpGoodsDetail(goodsEntities1[0].getGoodsId());
            }
        });


        // Slot 1 is null only on the last row of a group with an odd goods count. INVISIBLE keeps
        // the second item's space in the layout rather than collapsing it as GONE would.
        if (goodsEntities1[1] != null){
            myChildHolder.itemView2.setVisibility(View.VISIBLE);
            myChildHolder.goodName2.setText(goodsEntities1[1].getGoodsName());
            myChildHolder.goodTime2.setText(goodsEntities1[1].getCreateTime());
            myChildHolder.goodPrice2.setText("￥ " + CalculateUtil.editPrice(goodsEntities1[1].getPrice()));
            myChildHolder.goodRating2.setRating(goodsEntities1[1].getBusinessGrade());
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + goodsEntities1[1].getMainImage(), myChildHolder.goodImage2, null);
            setImageHeight(myChildHolder.goodImage2);
            //点击事件
            myChildHolder.itemView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpGoodsDetail(goodsEntities1[1].getGoodsId());
                }
            });
            myChildHolder.goodImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpGoodsDetail(goodsEntities1[1].getGoodsId());
                        }
                    });
        }else {
            myChildHolder.itemView2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 跳转到商品详情
     * @param id
     */
    private void jumpGoodsDetail(int id){
        Intent intent = new Intent(context, MGoodsDetail.class);
        intent.putExtra("goodsid",id);
        context.startActivity(intent);

    }

    /**
     * Cached views of the group row layout, stored in the row's tag by getGroupView.
     */
    class MyGroupHolder {
        View layout = null;
        TextView shopName;
        TextView shopLacation;
        ImageView shopImage;
        RadioButton rbArrow;

        public MyGroupHolder(View layout) {
            this.layout = layout;
            this.shopImage = (ImageView) layout.findViewById(R.id.i_shopimag);
            this.shopName = (TextView) layout.findViewById(R.id.i_shopname);
            this.shopLacation = (TextView) layout.findViewById(R.id.i_shopaddress);
            this.rbArrow = (RadioButton) layout.findViewById(R.id.i_arrow);
        }
    }

    /**
     * Two identical sets of views for the two goods in one child row; fields ending in 2 belong to
     * the second slot.
     */
    class MyChildHolder{
        TextView goodName;
        TextView goodTime;
        TextView goodPrice;
        RatingBar goodRating;
        ImageView goodImage;
        View itemView;

        TextView goodName2;
        TextView goodTime2;
        TextView goodPrice2;
        RatingBar goodRating2;
        ImageView goodImage2;
        View itemView2;

        public MyChildHolder(View layout) {
            //商品1
            this.goodName = (TextView) layout.findViewById(R.id.t_newproduct_item_name);
            this.goodTime = (TextView) layout.findViewById(R.id.t_newproduct_item_time);
            this.goodPrice = (TextView) layout.findViewById(R.id.r_worthbuy_lovenum);
            //商品2
            this.goodName2 = (TextView) layout.findViewById(R.id.t_newproduct_item_name2);
            this.goodTime2 = (TextView) layout.findViewById(R.id.t_newproduct_item_time2);
            this.goodPrice2 = (TextView) layout.findViewById(R.id.r_worthbuy_lovenum2);

            this.goodRating = (RatingBar) layout.findViewById(R.id.r_worthbuy_shoplevel);
            this.goodRating2 = (RatingBar) layout.findViewById(R.id.r_worthbuy_shoplevel2);

            this.goodImage = (ImageView) layout.findViewById(R.id.r_worthbuy_image);
            this.goodImage2 = (ImageView) layout.findViewById(R.id.r_worthbuy_image2);
            this.itemView = layout.findViewById(R.id.v_newproduct_item_goods);
            this.itemView2 = layout.findViewById(R.id.v_newproduct_item_goods2);
        }
    }

    /**
     * Sets the image height to half of the screen width less an 84-pixel margin. For 1080 px at
     * density 3: px2dip(1080)=360, px2dip(84)=28, 360-28=332 dp, dip2px(332)=996 px, height 498
     * px. The margin is given in pixels and is only converted to dp here, so it does not grow with
     * density apart from rounding. The view must already have layout params, which it gets from
     * the inflated layout.
     */
    private void setImageHeight(ImageView imageView){
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        //屏幕宽度减去边距，图片高度取剩余宽度的一半
        int widthDip =  px2dip(widthPixels) - px2dip(84f);
        int imagewidthPixels = dip2px(widthDip);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imagewidthPixels / 2;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest whole dp: 84/3=28.0 gives
     * 28.
     */
    private int px2dip(float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 332 dp at density 3 gives 996.5, which truncates to
     * 996 px.
     */
    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
