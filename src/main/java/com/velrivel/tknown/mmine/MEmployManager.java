/*
 * Shows a store's employees in a paged recycler list, in one of two modes picked by the SearchStep
 * extra. List mode has an add button and a search field that reopens this same activity in search
 * mode; search mode has a search title bar. initData fetches pages of 10 from the list endpoint,
 * or from the search endpoint once a search key is set, and either replaces or appends the rows. A
 * long press opens one shared popup to edit or delete that employee. Both actions are allowed only
 * when StoreUserCode is 1, which isStoreManager sets in the background from the store owner's id.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MEmployeesBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MEmployManager extends TYBaseActivity {
	@InitView(id = R.id.rc_goods_show)
	private XRecyclerViewWater rc;
	private Context context;
	@InitView(id = R.id.e_customermanage_sortSearch)
	private MEditText search1;
	private myAdapter adapter;
	@InitView(id = R.id.v_empty_view)
	private View emptyView;
	private SearchTitle myTitle;
	private HttpController http;
	private PopupWindow popupWindow;
	/**
	 * The row most recently long-pressed. The popup handlers read it when tapped, not when the
	 * popup is built.
	 */
	private MEmployeesBean longClickItemData;
	/**
	 * Stays null until a search is submitted. After that it holds the URL-encoded search text.
	 */
	private String key;
	/**
	 * A value of 1 means search mode. Any other value means list mode, including -1 when the extra
	 * is absent.
	 */
	private int stepType;
	public static final String SearchStep="searchStep";
    /**
     * Stays -1 until isStoreManager gets a successful reply, then becomes 1 when the logged-in
     * user owns the store and 0 otherwise. Edit and delete are refused unless it is 1, so they are
     * refused before the reply arrives or when the request fails.
     */
    private int  StoreUserCode=-1;
	@Override
	protected void InitViews(Bundle savedInstanceState) {
		http=new HttpController(this);
		stepType = getIntent().getIntExtra(SearchStep, -1);
		if(stepType!=1){
			setContentView(R.layout.customer_manager);
			FindViewByID(this);
			setMyTitle(new BaseTitle(this,"员工管理",R.mipmap.dr_addone) {
				@Override
				protected void clickOnRight() {
					addEmploy();
				}
			});
			search1.setOnEditClickListener(new MEditText.OnEditClickListener() {
				@Override
				public void OnEditClick() {
					//开启搜索
					search1.requestFoucs(false);
					// Starts a new instance of this class with SearchStep set to 1, which opens on
					// top of this one in search mode.
					Intent intent=new Intent(MEmployManager.this,MEmployManager.this.getClass());
					intent.putExtra(SearchStep, 1);
					startActivity(intent);
				}
			});
		}else {//查询时
			setContentView(R.layout.v_goodsmanage_search);
			FindViewByID(this);
			myTitle=new SearchTitle(this,false) {
				@Override
				public void search(String searchtext, int searchFlag) {
					// key keeps the previous search on empty input and takes the encoded text below. Once
					// key is non-null, every later load, including refresh and paging, goes to the
					// search endpoint.
					if(TextUtils.isEmpty(searchtext)){
						Toast.makeText(MEmployManager.this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
					}else{
						//去查询
						try {
							key=URLEncoder.encode(searchtext, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							Toast.makeText(MEmployManager.this, "请输入合理的关键字", Toast.LENGTH_SHORT).show();
							return;
						}
						myTitle.getEditText().requestFoucs(false);
						// Start 0 replaces the adapter's rows with the search results. With isMask
						// true, no refresh or load-more completion is signalled.
						initData(0,true);
					}
				}
			};
			myTitle.getEditText().setHihtEdit(getResources().getString(R.string.t_employmanage_Search));
			myTitle.getEditText().requestFoucs(true);
			setMyTitle(myTitle);
		}
		isStoreManager();
		// context is set before the first initData call because the failure callback uses it for
		// its toast.
		context = this;
		// The first load uses the list endpoint in both modes, because key is still null here.
		initData(0,true);
	}
	@Override
	protected void InitListener(){
		rc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //设置item之间的间隔
		rc.addItemDecoration(new ItemSpanDecoration(0,0,0,1));
		adapter=new myAdapter(context, new ArrayList<MEmployeesBean>());
		rc.setAdapter(adapter);
		// Search mode gets its own empty-view text and has pull-to-refresh turned off, so only
		// paging can reload it.
		if(stepType==1){//查询进来
			rc.setEmptyView(CalculateUtil.getEmptyView(this,emptyView,"没有符合该搜索条件的员工",null,null));
			rc.setPullRefreshEnabled(false);// 是否需要下拉刷新
		}else{
			rc.setEmptyView(CalculateUtil.getEmptyView(this,emptyView,"您暂时还没有员工",null,null));
		}
		rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
			@Override
			public void onRefresh() {
				initData(0,false);
			}
			@Override
			public void onLoadMore() {
				// Uses the current item count as the offset. For example, after two full pages of
				// 10 the next request asks for startNum 20.
				initData(adapter.getItemCount(),false);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set to true by delete. When it is true, the first page is reloaded on
		// returning to this screen.
		if((boolean)SpUtil.getSpValue(this, MMSahrePreferen.RefStoreHearD)){//条数计数发生了改变
			initData(0,false);
		}
	}
	/**
	 * Requests 10 rows starting at startNum. isMask is true for the initial load and for searches,
	 * and false for pull-refresh and paging, which need their spinner ended.
	 */
	private void initData(final int startNum, final boolean isMask) {
		String url="v1.0/employees/list";
		HashMap<String, String> paras = new HashMap<>();
		paras.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
		paras.put("startNum", String.valueOf(startNum));
		paras.put("Num", "10");
		if(key!=null){
			url="v1.0/employees/search";
			paras.put("key", key);
		}
		http.Send(new NoComBusiness(), url, 0, paras, null,new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				boolean success = responese.optBoolean("success");
				if(success){
					// 通过json解析
					try {
						// Parses the "data" string as a list of employee beans and ignores unknown
						// fields. If parsing fails the trace is printed and the adapter keeps its
						// old rows.
						ArrayList<MEmployeesBean> mData=(ArrayList) new MObjectMapperFactory(ArrayList.class, MEmployeesBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
						// With startNum 0 the rows replace the list, and with any other value they
						// are appended.
						if(startNum==0){
							adapter.setDatas(mData);
						}else{
							adapter.addDatas(mData);
						}
						 
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}
				// This runs whether or not success was true. startNum 0 in list mode can only come
				// from pull-refresh, so it ends the refresh. Otherwise it ends load-more; in
				// search mode startNum 0 with isMask false ends load-more too.
				if(!isMask){
					if(startNum==0&&stepType!=1){
						rc.refreshComplete();
					}else{
						rc.loadMoreComplete();
					}	
				}
			}
			@Override
			public void Failre(JSONObject error) {
				Toast.makeText(context, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
				// The same completion rule as on success applies, so the list's loading state is
				// cleared after a failed page as well.
				if(!isMask){
					if(startNum==0&&stepType!=1){
						rc.refreshComplete();
					}else{
						rc.loadMoreComplete();
					}
				}
			}
		});
	}

	/**
	 * Binds each employee row and attaches the long press that opens the action popup.
	 */
	private class myAdapter extends CommomRecyclerAdapter<MEmployeesBean> {
		public myAdapter(Context context, List<MEmployeesBean> mDataSource) {
			super(context, mDataSource);
		}

		@Override
		public void onBindView(ViewHolder mViewHolder, final MEmployeesBean data, int position) {
			// The avatar URL is the server base URL, then "imageView/", then the employee's head
			// thumbnail path.
			ImageLoaders.displayLocalImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getHeadThumb(),(ImageView)mViewHolder.getView(R.id.managerlogo),null);
			((TextView)mViewHolder.getView(R.id.managername)).setText(data.getRealName());// 设置姓名
			((TextView)mViewHolder.getView(R.id.managerphone)).setText(data.getMobile());// 电话
			((TextView)mViewHolder.getView(R.id.managerstatus)).setText("【"+ data.getStatus()+"】");// 备注
			((TextView)mViewHolder.getView(R.id.stroename)).setText(data.getStoreName());// 门店名字
			((TextView)mViewHolder.getView(R.id.storenum)).setText("编号:"+data.getStoreNum());
			// Status, store name and store number are made visible on every bind, so a recycled
			// row never keeps them hidden.
			mViewHolder.getView(R.id.managerstatus).setVisibility(View.VISIBLE);
			mViewHolder.getView(R.id.stroename).setVisibility(View.VISIBLE);
			mViewHolder.getView(R.id.storenum).setVisibility(View.VISIBLE);
			// Returning true consumes the long press. Each bind captures that row's own bean for
			// the popup.
			mViewHolder.getView(R.id.sv_layout_view_employslideitem).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPopupWindow(data);
					return true;
				}
			});
		}

		@Override
		public int onBindViewResource(int viewType) {
			return R.layout.v_employslideitem;
		}
	}
	/**
	 * The popup is sized to the full display, so a tap on its background, or outside it, closes
	 * it.
	 */
	private void showPopupWindow(final MEmployeesBean data) {
		int width=getResources().getDisplayMetrics().widthPixels;
		int height=getResources().getDisplayMetrics().heightPixels;
		// The popup is inflated once and reused by later long presses. Its handlers read
		// longClickItemData only when tapped, so they act on the most recently long-pressed row.
		longClickItemData = data;
		if (popupWindow == null) {
			View popupLayout = LayoutInflater.from(this).inflate(R.layout.v_love_pop, null);
			popupWindow = new PopupWindow(popupLayout,width, height);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that, together with setOutsideTouchable, touches
			// outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow.isShowing())
						popupWindow.dismiss();
				}
			});
			// 设置好参数之后再show
			((TextView)popupLayout.findViewById(R.id.t_share_popup_love)).setText("编辑");
			popupLayout.findViewById(R.id.t_share_popup_love).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//编辑
					if(StoreUserCode!=1){
						Toast toast=Toast.makeText(MEmployManager.this, "您不是店主，不能编辑员工", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						Intent in=new Intent(MEmployManager.this, MEmployEditor.class);
						in.putExtra("status", longClickItemData.getStatus());
						in.putExtra("storeid", longClickItemData.getStoreId());
						in.putExtra("employid", longClickItemData.getId());
						startActivityForResult(in, MEmployEditor.RequestCode);
					}
					// The popup closes after a tap on the edit item, whether or not the edit was
					// allowed.
					popupWindow.dismiss();
				}
			});
			// 删除员工
			popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StoreUserCode!=1){
						Toast toast=Toast.makeText(MEmployManager.this, "您不是店主，不能删除员工", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,
								0, 0);
						toast.show();
					}else{
						// Delete runs only for the store owner. It removes the row only after the
						// server confirms.
						delete(longClickItemData);
					}
					popupWindow.dismiss();
				}
			});
		}
		// Shown centred over the rl_customer_layout view, with no offset.
		popupWindow.showAtLocation((View) this.findViewById(R.id.rl_customer_layout), Gravity.CENTER,0,0);
	}
	@SuppressWarnings("deprecation")
	private void addEmploy() {
		// Builds a dialog with one phone-number field and commit and cancel callbacks.
		final MDialog addemploy=new MDialog(this, false);
		View subview=View.inflate(this, R.layout.v_dialogsubview, null);
		final EditText phoneEdit = (EditText) subview.findViewById(R.id.t_submmess);
		phoneEdit.setHint("请输入员工手机号码");
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		MQuestionAndAnswerView phoneV=new MQuestionAndAnswerView(this, "添加新员工", new MDialogViewAction() {
			@Override
			public void onCommitCallback(Object o) {
				String ed=phoneEdit.getText().toString();
				// The pattern built here is [\d]{11}, meaning eleven digits. For example,
				// "1380000000" has only ten, so a toast shows and the dialog stays open.
				if(!MRegex.validation("[\\d]{"+11+"}", ed)){
		    		 Toast.makeText(MEmployManager.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		    		 return;
		    	}
				// 添加新员工
				addWorker(ed);
				// The dialog closes once the request has been sent, before any reply. The list is
				// not reloaded after adding.
				addemploy.dismiss();
			}
			@Override
			public void onCancelCallback(Object o) {
				addemploy.dismiss();
			}
		});
		phoneV.addTabView(subview);
		addemploy.setContentView(phoneV.get());
		addemploy.setLayout(this,.7f,.3f);
		addemploy.show();
	}

    //添加新员工
	private void addWorker(String workerPhoneNum) {
		HashMap<String, String> param=new HashMap<>();
		param.put("status", workerPhoneNum);
		param.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
		http.Send(new NoComBusiness(),"v1.0/employees/save",1,param,null,new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				if(responese.optBoolean("success")){
					Toast.makeText(MEmployManager.this, "已通知用户", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(MEmployManager.this, responese.optString("message"), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void Failre(JSONObject error) {
				Toast.makeText(MEmployManager.this, "请求出错", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Fetches the current store and compares its owner userId with the logged-in user's id to set
	 * StoreUserCode. On failure StoreUserCode keeps its current value.
	 */
	public void isStoreManager(){
		http.Send(new NoComBusiness(), "v1.0/stores/"+ MLoginManager.Oauth.getMStoreEntry().getStoreId(), 0,null, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				if(responese.optBoolean("success")){
					int StoreUserId=responese.optJSONObject("data").optInt("userId");
					int userId = MLoginManager.Oauth.getMUser().getUserId();
					StoreUserCode=userId==StoreUserId?1:0;
				}
			}
			@Override
			public void Failre(JSONObject error) {

			}
		});
	}
	// 删除员工
	private void delete(final MEmployeesBean data) {
		// Sends the employee id to the delete endpoint. On success the row is removed locally
		// rather than by reloading.
		Map<String, String> pa=new HashMap<>();
		pa.put("id", String.valueOf(data.getId()));
		http.Send(new BaseComBusiness("正在删除员工,请稍后"), "v1.0/employees/delete", 1, pa, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				if(!responese.optBoolean("success")){
					Toast.makeText(MEmployManager.this, "删除失败,请重试", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.removeData(data);
				// Sets the shared preference flag that onResume reads, so this list reloads its
				// first page when the screen is shown again.
				SpUtil.setSpValue(MEmployManager.this, MMSahrePreferen.RefStoreHearD, true);
			}
			@Override
			public void Failre(JSONObject error) {
				Toast.makeText(MEmployManager.this, "删除失败,请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
