package com.velrivel.tknown.configuration;

import com.velrivel.tknown.R;
import com.velrivel.tknown.mfaqs.MMyQuestions;
import com.velrivel.tknown.mmine.MAfterActivist;
import com.velrivel.tknown.mmine.MCardPackage;
import com.velrivel.tknown.mmine.MCommentStore;
import com.velrivel.tknown.mmine.MCustomerManager;
import com.velrivel.tknown.mmine.MDataQuery;
import com.velrivel.tknown.mmine.MEmployManager;
import com.velrivel.tknown.mmine.MGoodsDescription;
import com.velrivel.tknown.mmine.MGoodsManage;
import com.velrivel.tknown.mmine.MHelp;
import com.velrivel.tknown.mmine.MHistory;
import com.velrivel.tknown.mmine.MFocusOnBusiness;
import com.velrivel.tknown.mmine.MMarketing;
import com.velrivel.tknown.mmine.MMineUserSetting;
import com.velrivel.tknown.mmine.MOrderManager;
import com.velrivel.tknown.mmine.MReleaseGoods;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.mmine.msetting.MAccountSecurity;
import com.velrivel.tknown.mmine.msetting.MAddressList;
import com.velrivel.tknown.mmine.msetting.MBoundPay;
import com.velrivel.tknown.mmine.msetting.MChangePassword;
import com.velrivel.tknown.mmine.msetting.MChangePhoneNum;
import com.velrivel.tknown.mmine.msetting.MCommonSetting;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.mmine.msetting.MSetting;
import com.velrivel.tknown.mpush.MMessageTypeList;
import com.velrivel.tknown.mstore.StoreSetting;
import com.velrivel.tknown.p_object.MUpdateActivity;

/**
 * Menu tables: t_ titles, a_ target activities and d_ icons, kept parallel by index.
 * An icon of -1 means none for the MStripesButton rows (Mine, MSetting).
 */
public class MMenuConf {

    /**
     * Mine. Index 5 checks the store state first, 7 and 8 open without login, 9 checks for an update.
     */
    public static final String[] t_ = {"我的订单", "我的卡券", "关注商家", "维权投诉", "我的提问", "我的店铺",
            "设置", "意见反馈", "帮助", "检查更新"};
    public static final Class[] a_ = {MHistory.class, MCardPackage.class, MFocusOnBusiness.class, MAfterActivist.class,
            MMyQuestions.class, MSellerCenter.class, MSetting.class, MGoodsDescription.class, MHelp.class, MUpdateActivity.class};
    public static final int[] d_ = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * MSetting. Index 0 (real name) is dropped once the user is approved; index 5 (phone number),
     * index 4 in the shortened list, asks for the login password first.
     */
    public static final String[] t_setting = {"实名认证", "个人资料", "收货地址", "账户安全", "修改密码", "修改手机号码",
            "通用设置", "绑定支付平台"};
    public static final Class[] a_setting = {MRealNameAuth.class, MMineUserSetting.class, MAddressList.class,
            MAccountSecurity.class, MChangePassword.class, MChangePhoneNum.class, MCommonSetting.class, MBoundPay.class};
    public static final int[] d_setting = {-1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * MSellerCenter grid. Index 4 carries the message red dot, the sixth from the end (marketing)
     * checks this month's promotion and the last checks whether the user has opened a store.
     */
    public static final String[] t_store_manage = {"发布商品", "商品管理", "订单管理", "客户管理", "消息中心", "营销推广",
            "员工管理", "数据查询", "评价管理", "店铺设置", "开新店铺"};
    public static final Class[] a_store_manage = {MReleaseGoods.class, MGoodsManage.class, MOrderManager.class,
            MCustomerManager.class, MMessageTypeList.class, MMarketing.class, MEmployManager.class, MDataQuery.class,
            MCommentStore.class, StoreSetting.class, MOpenStore.class};
    public static final int[] d_store_manage = {R.mipmap.dr_borderadd, R.mipmap.dr_arrangement, R.mipmap.dr_push_order,
            R.mipmap.dr_push_auth, R.mipmap.dr_push_sysmsg, R.mipmap.dr_coupons, R.mipmap.dr_push_work, R.mipmap.dr_search,
            R.mipmap.dr_push_backmsg, R.mipmap.dr_push_sys, R.mipmap.dr_addone};

    /**
     * Driving strategies offered for navigation, in the order MMapView maps them to AMapNavi.
     */
    public static final String[] t_driverStrategy = {"速度优先", "费用优先", "距离优先", "不走高速", "时间最短", "躲避拥堵"};
}
