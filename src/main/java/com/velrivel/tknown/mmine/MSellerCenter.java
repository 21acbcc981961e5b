/*
 * Shows the signed-in user's chosen store in a header and lets them switch stores and open
 * store-management screens. At start it takes a store id from the intent extra or from preferences
 * and requests that store, while loadStoreMess fetches the user's straight and entrust store lists
 * at the same time. The lists fill a drop-down popup. Its row taps pass through chechStoreStep and
 * then requestStoreInfo, which fills the header through initStoreMess. currentStore, the three
 * lists and currentStoreHeard are shared by every network callback, and requestStoreInfo's
 * position argument decides how they are updated. Grid buttons start activities through
 * storeFilter, two of them after a server check, and a picked logo is uploaded and then saved as
 * the store's logo.
 */
package com.velrivel.tknown.mmine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.configuration.MMenuConf;
import com.velrivel.tknown.entities.MStoreEntry;
import com.velrivel.tknown.entities.MStoreIndividual;
import com.velrivel.tknown.entities.MTitleIconBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogView;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.DataUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Access_Mechanism.ProxyHandler;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnframework.interfaces.ITypeAction;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MSellerCenter extends TYBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for an int store id. When it is present and not -1, it replaces the id
	 * saved in preferences as the store to open first.
	 */
	public static final String SELECTSTOREID = "SelectStoreID";
	@InitView(id = R.id.s_crown)
	private LinearLayout crown;
	@InitView(id = R.id.s_entrust)
	private LinearLayout entrust;
	@InitView(id = R.id.s_all)
	private LinearLayout all;
	//店铺Logo
	@InitView(id = R.id.i_shop_logo)
	private ImageView shoplogo;
	//店铺名称
	@InitView(id = R.id.t_shopname)
	private TextView shopname;
	//店铺编号
	@InitView(id = R.id.t_shopnumtext)
	private TextView shopnum;
	//店铺品牌
	@InitView(id = R.id.t_shopbrand)
	private TextView shopbrand;
	//店铺所属者
	@InitView(id = R.id.t_shopbelongstext)
	private TextView shopbelong;
	//店铺店长
	@InitView(id = R.id.t_managertext)
	private TextView shopmanager;

	private Dialog loadDialog;
	private HttpController http;
	private prinnerWindow prinnerWindow;
	/**
	 * Lists parsed from the getStore response. crowndata comes from straight, entrustdata from
	 * entrust, and alldata holds both in that order. All three stay null until that response
	 * arrives, and onClick checks for this before showing the popup.
	 */
	private List<MStoreIndividual> crowndata, entrustdata, alldata;
	/**
	 * Full details of the store shown in the header, set only by initStoreMess. It is null until
	 * the first store request succeeds.
	 */
	private MStoreEntry currentStore;
	//网格布局,显示店铺管理功能图标
	@InitView(id = R.id.g_g_store_mystoremanage)
	private GridView g_g_container;

	/**
	 * Red dot view of the fifth grid cell, captured when that cell is bound. It is null before
	 * then, and setMassageCount returns early in that case.
	 */
	private View msgRedDot;
	/**
	 * List entry matching the header store, set by holdListedStore. Its manager-change branch
	 * moves this same object between crowndata and entrustdata.
	 */
	private MStoreIndividual currentStoreHeard;
	/**
	 * True when no saved or requested store id exists, so loadStoreMess must auto-select a store
	 * through findFirstStore once the lists arrive.
	 */
	private boolean isFindFristStoreFlag = true;
	private storeFilter mstoreFilter;
	private BaseTitle myTitle;

	@Override
	protected void InitViews(Bundle OnSaveInsatnce) {
		setContentView(R.layout.a_msellercenter);
		setMyTitle(myTitle = new BaseTitle(this, "店铺管理", "任命店长") {
			@Override
			protected void clickOnRight() {
				Intent i = new Intent(new Intent(MSellerCenter.this, MEntrustShop.class));
				// With no current store, an empty StoreID extra is sent.
				i.putExtra("StoreID", currentStore != null ? currentStore.getStoreId() : "");
				// A result code of 263 for this request makes onActivityResult refresh the header.
				startActivityForResult(i, 262);
			}
		});
		loadDialog = new BaseComBusiness("正在加载...").getLoadMask().getMask(this);
		http = new HttpController(this);

		// Must follow setContentView so the @InitView ids resolve inside this layout.
		FindViewByID(this);
	}

	@Override
	protected void InitListener() {
		crown.setOnClickListener(this);
		entrust.setOnClickListener(this);
		all.setOnClickListener(this);
		// Created before the grid adapter because the cell click handlers call it.
		mstoreFilter = new storeFilter();
		//加载店铺管理按钮
		ArrayList<MTitleIconBean> l = DataUtil.pase2List(MMenuConf.t_store_manage, null, MMenuConf.d_store_manage, MMenuConf.a_store_manage);
		g_g_container.setAdapter(new CommomAdapter<MTitleIconBean>(this, l, R.layout.v_storemanager_item) {
			@Override
			public void convert(final ViewHolder helper, final MTitleIconBean item) {
				// The red dot lives in the fifth grid cell. A store that loaded before the cell
				// was bound gets its count applied here.
				if (helper.getPosition() == 4) {
					msgRedDot = helper.getView(R.id.dot_red);
					if (currentStore != null) setMassageCount();
				}
				((ImageView) helper.getView(R.id.b_store_itemImage)).setImageResource(item.getIcon());
				((TextView) helper.getView(R.id.b_store_itemTitle)).setText(item.getTitle());
				helper.getView(R.id.b_store_itemImage).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The checks are relative to the item count. With 9 buttons, position 8
						// takes the open-store check (mode 0) and position 3 takes the push check
						// (mode 1). Any other button with a class opens through the proxy action,
						// and a button without a class does nothing.
						if (helper.getPosition() == getCount() - 1) {
							//这两项需要先进行网络请求再打开界面
							mstoreFilter.beforeExecute(item.getClasss(), 0);
						} else if (helper.getPosition() == getCount() - 6) {
							mstoreFilter.beforeExecute(item.getClasss(), 1);
						} else if (item.getClasss() != null) {
							mstoreFilter.getProxyAction().execute(item.getClasss());
						}
					}
				});
			}
		});

		prinnerWindow = new prinnerWindow(this);
		// One listener serves both real row taps and findFirstStore's direct calls. The position
		// passed is a list index or 0, never -1 or -2, so requestStoreInfo takes its list-lookup
		// branch, with id as the store id.
		prinnerWindow.setOnAdapterItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				prinnerWindow.dismiss();
				requestStoreInfo(position, id);
			}
		});
		//查找店铺ID,看之前是否选中了店铺(优先查找意向店铺)
		int oldStoreID = (int) SpUtil.getSpValue(mActivity, MMSahrePreferen.StoreAgoActionId);
		int selectStoreId = getIntent().getIntExtra(SELECTSTOREID, -1);
		if (selectStoreId != -1) {
			oldStoreID = selectStoreId;
		}
		if (oldStoreID != -1) {
			// Position -2 shows the saved store only if the user still manages it, and otherwise
			// falls back to findFirstStore. Clearing the flag stops loadStoreMess from
			// auto-selecting a second store.
			requestStoreInfo(-2, oldStoreID);
			isFindFristStoreFlag = false;
		}
		// This runs alongside the store request, and either response may arrive first. That is why
		// findFirstStore and requestStoreInfo check whether the lists exist yet.
		loadStoreMess();
	}

	/**
	 * Reads the count from preferences, where initStoreMess stores it. A count above zero shows
	 * the dot and zero or less hides it.
	 */
	private void setMassageCount() {
		if (msgRedDot == null) return;
		if ((int) SpUtil.getSpValue(this, MMSahrePreferen.StoreMassageCount) > 0)
			msgRedDot.setVisibility(View.VISIBLE);
		else msgRedDot.setVisibility(View.GONE);
	}

	//初始化店铺信息
	private void initStoreMess(final MStoreEntry store) {
		this.currentStore = store;
		// Saving the id makes this store the one restored on the next launch. The message count is
		// cached for setMassageCount.
		SpUtil.setSpValue(mActivity, MMSahrePreferen.StoreAgoActionId, store.getStoreId());
		SpUtil.setSpValue(this, MMSahrePreferen.StoreMassageCount, currentStore.getMsgCount());
		// The logo URL is the server URL, then imageView/, then the store's logo path.
		ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + store.getStoreLogo(), shoplogo, null);
		shoplogo.setOnClickListener(this);
		shopname.setText(store.getStoreName());
		//为店铺名称添加店铺等级
		BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(this, store.getStoreRank(), 8);
		// setCompoundDrawables does not size a drawable, so bounds are set to the badge's natural
		// size before it is placed to the right of the name.
		bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
		shopname.setCompoundDrawables(null, null, bitmapDrawable, null);
		shopname.setCompoundDrawablePadding(CalculateUtil.dip2px(this, 4));
		//判断品牌是否为空，不为空
		if (TextUtils.isEmpty(store.getBrandLevel())) {
			shopbrand.setVisibility(View.GONE);
		} else {
			shopbrand.setVisibility(View.VISIBLE);
			shopbrand.setText(store.getBrandLevel());
		}
		shopnum.setText(store.getStoreNum());
		shopbelong.setText(store.getRealName());
		shopmanager.setText(store.getManager());
		// The title's right button shows only when the signed-in user owns the store. INVISIBLE
		// keeps its space in the title bar.
		if (MLoginManager.Oauth.getMUser().getUserId() != store.getUserId()) {
			myTitle.setRightMenuVisiable(View.INVISIBLE);
		} else {
			myTitle.setRightMenuVisiable(View.VISIBLE);
		}
		setMassageCount();
		//设置当前用户的商铺
		MLoginManager.Oauth.setMStoreEntry(store);
	}

	//选择店铺类型的dialog
	private void selectStoreTypeDialog() {
		final MDialog mDialog = new MDialog(this, true);
		// The type chosen in the dialog (0 or 1) becomes the storeType extra, and MOpenStore opens
		// at step 0.
		mDialog.setContentView(new noUpdateAppView(this, new MDialogViewAction() {
			@Override
			public void onCommitCallback(Object o) {
				Intent intent = new Intent(MSellerCenter.this, MOpenStore.class);
				intent.putExtra("step", 0);
				intent.putExtra("storeType", ((Integer) o).intValue());
				startActivity(intent);
				mDialog.cancel();
			}

			@Override
			public void onCancelCallback(Object o) {

			}
		}).get());
		mDialog.setLayout(MSellerCenter.this, 0.8f, 0.2f);
		mDialog.show();
	}

	//内部类
	private class noUpdateAppView extends MDialogView {

		public noUpdateAppView(Context context, MDialogViewAction action) {
			super(context, action);
			inflateView(R.layout.v_item_selete_store_type);
		}

		@Override
		public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {
			View smrz = v.findViewById(R.id.wb_selete_store_type_smrz);
			View yyzz = v.findViewById(R.id.wb_selete_store_type_yyzz);
			// The yyzz button commits 1 and the smrz button commits 0. With no action, neither
			// button gets a listener.
			if (action != null) {
				yyzz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						action.onCommitCallback(1);
					}
				});
				smrz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						action.onCommitCallback(0);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.s_crown:
				// A null list means getStore has not answered, so nothing opens. An empty list
				// still opens the popup, after a toast.
				if (crowndata != null) {
					if (crowndata.size() == 0)
						Toast.makeText(this, "当前没有直辖店铺", Toast.LENGTH_SHORT).show();
					prinnerWindow.setAdapterList(crowndata);
					prinnerWindow.showAsDropDown(crown);
				}
				break;
			case R.id.s_entrust:
				if (entrustdata != null) {
					if (entrustdata.size() == 0)
						Toast.makeText(this, "当前没有委托店铺", Toast.LENGTH_SHORT).show();
					prinnerWindow.setAdapterList(entrustdata);
					prinnerWindow.showAsDropDown(entrust);
				}
				break;
			case R.id.s_all:
				if (alldata != null) {
					if (alldata.size() == 0)
						Toast.makeText(this, "当前没有直委托店铺", Toast.LENGTH_SHORT).show();
					prinnerWindow.setAdapterList(alldata);
					prinnerWindow.showAsDropDown(all);
				}
				break;

			case R.id.i_shop_logo:
				// A result code of 109 from this request carries the chosen image path, which
				// onActivityResult handles.
				Intent intent = new Intent(this, LocalImage2ClipActivity.class);
				startActivityForResult(intent, 108);
				break;
		}
	}

	//检查店铺开通进度
	private boolean chechStoreStep(MStoreIndividual store) {
		// Returns true only for step 3. Earlier steps start the screen that continues opening the
		// store, show a toast, or ask the server, and then return false so the caller closes the
		// popup instead of loading the store. For example, step 2 with isAudit 0 only toasts, step
		// 2 with isAudit 1 opens MUpdateStoreInfo, and an unknown step does nothing.
		Intent intent = null;
		switch (store.getStoreStep()) {
			case 0:
				intent = new Intent(this, MOpenStore.class);
				intent.putExtra("step", 1);
				intent.putExtra("storeId", store.getStoreId());
				break;
			case 1://展示实名认证界面
				// Type 1 goes back to MOpenStore at step 1. Other types need the user's real-name
				// status checked first.
				if (store.getType() == 1) {
					intent = new Intent(this, MOpenStore.class);
					intent.putExtra("storeId", store.getStoreId());
					intent.putExtra("step", 1);
				} else {
					//网络请求个人是否通过认证
					requestCertificationState(store.getStoreId());
				}
				break;
			case 2://该店铺正在审核
				if (store.getIsAudit() == 0) {
					Toast.makeText(this, "该店铺还在审核中", Toast.LENGTH_SHORT).show();
					return false;
				} else if (store.getIsAudit() == 1) {
					intent = new Intent(this, MUpdateStoreInfo.class);
					intent.putExtra("storeId", store.getStoreId());
				}
				break;
			case 3:
				return true;
		}
		if (intent != null)
			startActivity(intent);
		return false;
	}

	//根据 position 和 id,进行网络请求，position id 的不同决定是否刷新头信息
	private void requestStoreInfo(final int position, long id) {
		// id is the store id and goes into the path. position picks the branch: -1 refreshes the
		// current store and keeps the lists in step, -2 restores a saved store, and any other
		// value is a list tap.
		http.Send(new NoComBusiness(), "v1.0/stores/" + id, 0, null, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				String result = responese.optString("data");
				// optString yields the text null for a JSON null, which means no such store, so
				// the first ready store is chosen instead.
				if ("null".equals(result)) {
					findFirstStore();
				} else {
					try {
						MStoreEntry storeEntry = (MStoreEntry) new MObjectMapperFactory(MStoreEntry.class).setIgnoreUnknown().readValue(result);
						boolean agoStoreType = true;
						boolean nowStoreType;
						// True when the store's owner is also its manager. agoStoreType runs the
						// same test on the previous currentStore.
						if (storeEntry.getUserId() == storeEntry.getManagerId()) {
							nowStoreType = true;
						} else {
							nowStoreType = false;
						}
						if (position == -1) {
							if (currentStore.getUserId() == currentStore.getManagerId()) {
								agoStoreType = true;
							} else {
								agoStoreType = false;
							}
							// A store restored from its saved id has no entry yet; it is looked up
							// by store id.
							if (currentStoreHeard == null && alldata != null) {
								holdListedStore(storeEntry.getStoreId());
							}
							// For example, if owner 5 was also manager (ago true) and manager 7
							// now takes over (now false), the entry leaves crowndata and goes
							// first in entrustdata. The opposite change moves it to the front of
							// crowndata.
							if (agoStoreType != nowStoreType && currentStoreHeard != null) {
								if (agoStoreType) {
									crowndata.remove(currentStoreHeard);
									entrustdata.add(0, currentStoreHeard);
								} else {
									crowndata.add(0, currentStoreHeard);
									entrustdata.remove(currentStoreHeard);
								}
							}
						} else if (position == -2) {
							// A saved store the signed-in user does not manage is replaced by
							// findFirstStore, and the return skips initStoreMess.
							if (storeEntry.getManagerId() != MLoginManager.Oauth.getMUser().getUserId()) {
								findFirstStore();
								return;
							}
						} else {
							// The entry is looked up by store id, since the position may come
							// from any of the lists.
							holdListedStore(storeEntry.getStoreId());
						}
						// Every branch that does not return ends here, so the header, preferences
						// and MLoginManager's store are updated together.
						initStoreMess(storeEntry);
					} catch (IOException e) {
						// A parse failure leaves the previous header and lists untouched.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void Failre(JSONObject error) {
				Toast.makeText(MSellerCenter.this, "加载店铺信息失败,请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//根据userId查询个人实名认证状态
	private void requestCertificationState(final int storeId) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", MLoginManager.Oauth.getMUser().getUserId() + "");
		http.Send(new NoComBusiness(), "v1.0/users/ifFealName", 0, params, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				// Missing data ends quietly. isAudit 1 submits the personal store at once, and any
				// other value opens MRealNameAuth with openType 1 and this store id.
				JSONObject data = responese.optJSONObject("data");
				if (data == null)
					return;
				int isAudit = data.optInt("isAudit");
				if (isAudit == 1) {
					commitPersonStore(storeId);
				} else {
					Intent intent = new Intent(MSellerCenter.this, MRealNameAuth.class);
					intent.putExtra("openType", 1);
					intent.putExtra("storeID", storeId);
					startActivity(intent);
				}
			}

			@Override
			public void Failre(JSONObject error) {
			}
		});
	}

	private void commitPersonStore(int storeId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
		params.put("storeId", String.valueOf(storeId));
		// No callback is passed, so the toast below does not depend on any response.
		HttpController controller = new HttpController(this);
		controller.ImageUploadConnection(new NoComBusiness(), "v1.0/stores/personageStore", "identity", null, params, null, null);
		Toast.makeText(this, "提交成功，我们将会在一个工作日内通知您审核结果", Toast.LENGTH_SHORT).show();
	}

	//获取当前用户的店铺信息
	public void loadStoreMess() {
		Map<String, String> params = new HashMap<>();
		// With no signed-in user, the id is sent as an empty string.
		params.put("userId", String.valueOf(MLoginManager.Oauth.getMUser() != null ? MLoginManager.Oauth.getMUser().getUserId() : ""));
		http.Send(new NoComBusiness(), "v1.0/stores/getStore", 0, params, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				JSONObject all = responese.optJSONObject("data");
				String straight = all.optString("straight");
				String entrust = all.optString("entrust");
				try {
					// straight and entrust are JSON array strings, parsed into MStoreIndividual
					// lists with unknown fields ignored.
					MObjectMapperFactory mObjectMapperFactory = new MObjectMapperFactory(ArrayList.class, MStoreIndividual.class).setIgnoreUnknown();
					crowndata = (List) mObjectMapperFactory.readValue(straight);
					entrustdata = (List) mObjectMapperFactory.readValue(entrust);
					// alldata is rebuilt on each response with crowndata entries first. A list
					// that parses to null is skipped.
					alldata = new ArrayList<MStoreIndividual>();
					if (crowndata != null)
						alldata.addAll(crowndata);
					if (entrustdata != null)
						alldata.addAll(entrustdata);
					// Auto-selection happens only when no saved store was requested, or when an
					// earlier findFirstStore ran without lists and set the flag again.
					if (isFindFristStoreFlag) {
						findFirstStore();
					}
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Failre(JSONObject error) {
				Toast.makeText(MSellerCenter.this, "加载出错,请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//自动查询店铺优先顺序
	private void findFirstStore() {
		// When the lists are not loaded yet, setting the flag makes loadStoreMess call this again
		// once they arrive. The searches below then find nothing.
		if (alldata == null) {
			isFindFristStoreFlag = true;
		}
		// Held stores are searched before entrusted ones. The first with step 3 is loaded through
		// the popup's listener as if tapped at position 0. Breaking out of the labelled block
		// falls through to the entrusted search when crowndata is empty or has no such store.
		search:
		{
			if (crowndata == null || crowndata.size() <= 0)
				break search;
			for (MStoreIndividual data : crowndata) {
				if (data.getStoreStep() == 3) {
					MSellerCenter.this.prinnerWindow.getAdapterItemClickListener().onItemClick(null, null, 0, data.getStoreId());
					return;
				}
			}
		}
		if (entrustdata == null || entrustdata.size() <= 0)
			return;
		for (MStoreIndividual data : entrustdata) {
			if (data.getStoreStep() == 3) {
				MSellerCenter.this.prinnerWindow.getAdapterItemClickListener().onItemClick(null, null, 0, data.getStoreId());
				return;
			}
		}
	}

	private class prinnerWindow extends PopupWindow {

		Context c;
		ListView lv;
		AdapterView.OnItemClickListener itemclick;

		public prinnerWindow(Context context) {
			super(context);
			c = context;
			// A background drawable, together with the outside-touchable setting, lets a tap
			// outside the list close the popup.
			setBackgroundDrawable(MSellerCenter.this.getResources().getDrawable(R.drawable.draw_b_border));
			lv = new ListView(context);
			lv.setBackgroundColor(MSellerCenter.this.getResources().getColor(R.color.c_while));
			lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setContentView(lv);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setTouchable(true);
			setOutsideTouchable(true);
		}

		/**
		 * Replaces the adapter each time a tab is tapped. A row tap forwards its position and
		 * store id to itemclick only when chechStoreStep returns true, and otherwise closes the
		 * popup.
		 */
		public void setAdapterList(List<MStoreIndividual> list) {
			lv.setAdapter(new CommomAdapter<MStoreIndividual>(c, list, R.layout.v_storeindividual_item) {
				@Override
				public void convert(final ViewHolder helper, final MStoreIndividual mStoreIndividual) {
					ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + mStoreIndividual.getStoreLogo(), (ImageView) helper.getView(R.id.storeindlogo), null);
					((TextView) helper.getView(R.id.storeindname)).setText(mStoreIndividual.getStoreName());
					((TextView) helper.getView(R.id.storeindnum)).setText("编号:" + mStoreIndividual.getStoreNum());
					helper.getView(R.id.storeinditem).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// chechStoreStep runs first and may already have started another
							// screen.
							if (chechStoreStep(mStoreIndividual) && itemclick != null) {
								itemclick.onItemClick(null, v, helper.getPosition(), mStoreIndividual.getStoreId());
							} else {
								MSellerCenter.this.prinnerWindow.dismiss();
							}
						}
					});
				}
			});
		}

		public void setOnAdapterItemClickListener(AdapterView.OnItemClickListener itemclick) {
			this.itemclick = itemclick;
		}

		public AdapterView.OnItemClickListener getAdapterItemClickListener() {
			return itemclick;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentStore != null)
			setMassageCount();
		// The RefStoreHearD preference asks for a header refresh with position -1. It is reset
		// right away so the refresh runs once per setting.
		if ((Boolean) SpUtil.getSpValue(this, MMSahrePreferen.RefStoreHearD) && currentStore != null) {
			requestStoreInfo(-1, currentStore.getStoreId());
			SpUtil.setSpValue(this, MMSahrePreferen.RefStoreHearD, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 108:
				if (resultCode == 109) {
					// The local file is previewed at once. If saving fails later,
					// onLogoCommitFailed puts the server logo back.
					String imagePath = data.getStringExtra("singleSelect");
					commitImage(imagePath);
					ImageLoaders.displayImages("file://" + imagePath, shoplogo, null);
				}
				break;
			case 262:
				if (resultCode == 263) {
					// Back from MEntrustShop with 263: the store now has another manager, so it is
					// refreshed with position -1, which moves it from the held to the entrusted list.
					requestStoreInfo(-1, currentStore.getStoreId());
				}
				break;
		}
	}

	private void commitImage(String pathName) {
		// Two steps: upload the file, then save its returned path as the store logo through
		// commitData. Only a response marked success with a readable path continues, and a JSON
		// error puts the old logo back.
		http.SingleImageUploadConnection(new BaseComBusiness("正在上传信息"), "v1.0/pictures/uploadImage", "logo", pathName, null, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				if (responese.optBoolean("success")) {
					try {
						// The path comes from the first element of the data array.
						String imageUriPath = responese.getJSONArray("data").getJSONObject(0).getString("path");
						commitData(imageUriPath);
					} catch (JSONException e) {
						e.printStackTrace();
						onLogoCommitFailed();
					}
				}
			}

			@Override
			public void Failre(JSONObject error) {

			}
		});
	}

	private void commitData(String imageUriPath) {
		HashMap<String, String> params = new HashMap<>();
		// The store id is read from MLoginManager, which initStoreMess sets, so a store must have
		// loaded first.
		params.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
		params.put("storeLogo", imageUriPath);
		http.Send(new NoComBusiness(), "v1.0/stores/storeSetting", 1, params, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				if (!responese.optBoolean("success"))
					onLogoCommitFailed();
			}

			@Override
			public void Failre(JSONObject error) {
				onLogoCommitFailed();
			}
		});
	}

	/**
	 * Points currentStoreHeard at the entry of alldata with this store id; without one it stays.
	 */
	private void holdListedStore(int storeId) {
		for (MStoreIndividual s : alldata) {
			if (s.getStoreId() == storeId) {
				currentStoreHeard = s;
				return;
			}
		}
	}

	/**
	 * Shows a toast and reloads the server logo over the local preview, if a store is shown.
	 */
	private void onLogoCommitFailed() {
		Toast.makeText(this, "店铺Logo保存失败,请重试", Toast.LENGTH_SHORT).show();
		if (currentStore != null)
			ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + currentStore.getStoreLogo(), shoplogo, null);
	}

	/**
	 * Launcher for the grid. execute starts the activity class given as the first parameter, and
	 * beforeExecute adds a server check chosen by the mode given as the second parameter.
	 */
	private class storeFilter extends ProxyHandler implements ITypeAction {

		@Override
		public boolean isProxy() {
			return true;
		}

		@Override
		public Object execute(Object... params) {
			Class<? extends Activity> activity = (Class<? extends Activity>) params[0];
			Intent intent = new Intent(MSellerCenter.this, activity);
			startActivity(intent);
			return null;
		}

		public void beforeExecute(final Object... params) {
			String[] url = { "v1.0/stores/isOpenStore", "v1.0/activityInforms/pushIsUse" };
			HashMap<String, String> param2 = new HashMap<>();
			// The == test against Integer.valueOf matches because boxed Integers this small are
			// cached, and the callers pass int literals that autobox to those same objects.
			if (params[1] == Integer.valueOf(0)) {
				param2.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
			} else if (params[1] == Integer.valueOf(1)) {
				// Mode 1 sends the store id, so it needs a chosen store. Without one, only the
				// toast shows.
				if (!BeforeInvoke(params)) {
					breakInvoke(params);
					return;
				}
				param2.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
			}
			// The mode also indexes url, so 0 selects the open-store check and 1 selects the push
			// check.
			http.Send(new NoComBusiness(), url[(int) params[1]], 0, param2, null, new HttpController.OnRespone() {
				@Override
				public void Success(JSONObject responese) {
					if (responese.optBoolean("success")) {
						JSONObject data = responese.optJSONObject("data");
						// In mode 0, isOpenStore 0 offers the store-type dialog and any other
						// value opens the activity. In mode 1, isUse 0 opens it and any other
						// value shows the monthly toast. A failed request opens the activity
						// directly.
						switch ((int) params[1]) {
							case 0:
								if (data.optInt("isOpenStore") == 0) {
									selectStoreTypeDialog();
								} else {
									execute(params);
								}
								break;
							case 1:
								if (data.optInt("isUse") == 0) {
									execute(params);
								} else {
									Toast.makeText(MSellerCenter.this, "您本月已经做过营销推广了，下个月再来吧~", Toast.LENGTH_SHORT).show();
								}
								break;
						}
					}
				}

				@Override
				public void Failre(JSONObject error) {
					execute(params);
				}
			});
		}

		@Override
		public Object getId() {
			return null;
		}

		@Override
		public boolean BeforeInvoke(Object... param) {
			// Passes when MLoginManager reports a store, which initStoreMess supplies.
			return MLoginManager.getInstance().isStoreExist();
		}

		@Override
		public void breakInvoke(Object... param) {
			Toast.makeText(MSellerCenter.this, "请先选择店铺,再进行店铺的管理操作", Toast.LENGTH_SHORT).show();
		}

		public IAction getProxyAction() {
			// The returned IAction is bound to this handler's execute method by name.
			return (IAction) BindHandler(this, "execute");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the store published by initStoreMess so it does not outlive this screen.
		MLoginManager.Oauth.setMStoreEntry(null);
	}
}
