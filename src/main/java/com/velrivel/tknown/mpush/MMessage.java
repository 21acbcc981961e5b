/*
 * Lists pushed messages for either a user or a store in one of three categories, and pages them
 * from the server ten at a time. userType (0 user, 1 store) picks the row of urls and the id key
 * in urlParamTypes; msgType picks the column, the title and the row binding. InitViews reads both
 * from the intent, resolves the id into urlParam and starts a masked first load. InitListener
 * attaches the adapter, the empty view and the refresh and load-more hooks, which call loadData
 * again. Row clicks lead to order details, to real-name auth, or to a store-state request that
 * picks the next store screen.
 */
package com.velrivel.tknown.mpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MPushMessageBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mmine.MOrderDetailStore;
import com.velrivel.tknown.mmine.MOrderDetailUser;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MMessage extends TYBaseActivity
{
	@InitView(id = R.id.v_empty_view)
	private View emptyView;
	/**
	 * Used as an index into urls and urlParamTypes, so it must be 0 or 1.
	 */
	private int userType;  //0 用户， 1 店铺
	/**
	 * Used as a column index into urls, so it must be 0 to 2; it also picks the title and the row
	 * binding.
	 */
	private int msgType;    //消息类别 0员工消息，1 订单消息，2 系统消息

	private HttpController http;
	@InitView(id = R.id.v_recyclerView)
	private XRecyclerViewWater recyclerView;
	private myAdapter adapter;

	/**
	 * Endpoint table with the row chosen by userType and the column by msgType; order messages on
	 * a store screen use urls[1][1], "v1.0/storeEmployeemes/listOrder".
	 */
	private String[][] urls = {
			{"v1.0/userEmployeemes/list", "v1.0/userEmployeemes/listOrder", "v1.0/userEmployeemes/listSystem"},
			{"v1.0/storeEmployeemes/list", "v1.0/storeEmployeemes/listOrder", "v1.0/storeEmployeemes/listSystem"}
	};

	private String[] urlParamTypes = {"userId", "storeId"};
	private int urlParam;

	@Override
	protected void InitViews(Bundle savedInstanceState)
	{
		// Missing extras default to a store screen that shows system messages.
		userType = getIntent().getIntExtra("userType", 1);
		msgType = getIntent().getIntExtra("msgType", 2);
		setMyTitle(new BaseTitle(this, msgType == 0 ? "员工消息" : msgType == 1 ? "订单消息" : "系统消息"));
		// urlParam holds the store id for store screens (a push passes it as "storeId") and the
		// user id for user screens. It matches the key chosen in loadData.
		if (userType == 1)
		{
			urlParam = getIntent().hasExtra("storeId") ? getIntent().getIntExtra("storeId", 0) : MLoginManager.Oauth.getMStoreEntry().getStoreId();
		}
		else
		{
			urlParam = MLoginManager.Oauth.getMUser().getUserId();
		}


		setContentView(R.layout.v_recyclerview);
		FindViewByID(this);
		http = new HttpController(this);
		// The first load shows the progress mask; refresh and load-more calls pass false and use
		// the list's own indicators instead.
		loadData(0, true);
	}

	@Override
	protected void InitListener()
	{
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 20));
		recyclerView.setAdapter(adapter = new myAdapter(this, new ArrayList<MPushMessageBean>()));

		recyclerView.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "您暂时还没有消息哦", null, null));
		recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				loadData(0, false);
			}

			@Override
			public void onLoadMore()
			{
				// The current item count serves as the offset: with 10 rows shown, the next
				// request asks from startNum 10.
				loadData(adapter.getItemCount(), false);
			}
		});
	}


	/**
	 * Binds one item_messages_user row per message; title and time are set for every row, and the
	 * rest is chosen by msgType.
	 */
	class myAdapter extends CommomRecyclerAdapter<MPushMessageBean>
	{
		public myAdapter(Context context, List<MPushMessageBean> mDataSource)
		{
			super(context, mDataSource);
		}

		@Override
		public void onBindView(ViewHolder mViewHolder, final MPushMessageBean data, int position)
		{
			((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_msgType)).setText(data.getTitle());
			String time = compareTime(data.getCreatedTime());
			((TextView) mViewHolder.getView(R.id.t_message_detail_time)).setText(time);
			// System rows return here, so the logo and avatar loading below applies only to
			// employee and order rows.
			switch (msgType)
			{
				case 0:
					bindWorkerMassage(mViewHolder, data);
					break;
				case 1:
					bindOrderMassage(mViewHolder, data);
					break;
				case 2:
					bindSystemMassage(mViewHolder, data);
					return;
			}
			// The logo falls back to the head thumbnail when it is null.
			String imageUrl = data.getLogo();
			if (imageUrl == null)
			{
				imageUrl = data.getHeadThumb();
			}
			// User screens load into iv_message_detail_image and store screens into
			// cv_message_detail_image. The other view is made INVISIBLE so it keeps its space, and
			// both are set each time because rows are reused.
			if (userType == 0)
			{
				mViewHolder.getView(R.id.iv_message_detail_image).setVisibility(View.VISIBLE);
				mViewHolder.getView(R.id.cv_message_detail_image).setVisibility(View.INVISIBLE);
				ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imageUrl, (ImageView) mViewHolder.getView(R.id.iv_message_detail_image), null);
			}
			else
			{
				mViewHolder.getView(R.id.cv_message_detail_image).setVisibility(View.VISIBLE);
				mViewHolder.getView(R.id.iv_message_detail_image).setVisibility(View.INVISIBLE);
				ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imageUrl, (ImageView) mViewHolder.getView(R.id.cv_message_detail_image), null);
			}
		}

		@Override
		public int onBindViewResource(int viewType)
		{
			return R.layout.item_messages_user;
		}

		private void bindOrderMassage(final ViewHolder mViewHolder, final MPushMessageBean data)
		{
			// Order rows show the footer with its default label, and a tap on the row opens the
			// order detail.
			setFootViewVisiable(mViewHolder, true);
			((TextView) mViewHolder.getView(R.id.t_message_detail_title)).setText(data.getText());
			mViewHolder.getView(R.id.item_message_layout).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					jumpToDetail(data.getOrderId());
				}
			});
		}

		private void bindWorkerMassage(final ViewHolder mViewHolder, final MPushMessageBean data)
		{
			((TextView) mViewHolder.getView(R.id.t_message_detail_title)).setText(data.getName());
			// The action area is shown, then hidden again unless the type is the add-request
			// string; only add requests get agree and reject buttons.
			mViewHolder.getView(R.id.t_item_msg_addwork_btn).setVisibility(View.VISIBLE);
			((TextView) mViewHolder.getView(R.id.txt_message_detail_text)).setText(splitText(data.getText()));
			if (!"添加请求".equals(data.getType()))
			{
				mViewHolder.getView(R.id.t_item_msg_addwork_btn).setVisibility(View.GONE);
			}
			else
			{
				mViewHolder.getView(R.id.t_item_msg_addwork_btn).setVisibility(View.VISIBLE);
				// Each case below sets all three of yes, no and state, so a recycled row does not
				// keep buttons from an earlier message.
				switch (data.getOperate())
				{
					case -1://未回复添加请求
						mViewHolder.getView(R.id.t_item_msg_addwork_yes).setVisibility(View.VISIBLE);
						mViewHolder.getView(R.id.t_item_msg_addwork_no).setVisibility(View.VISIBLE);
						mViewHolder.getView(R.id.t_item_msg_addwork_state).setVisibility(View.GONE);
						mViewHolder.getView(R.id.t_item_msg_addwork_yes).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The local bean is set to 1 so a later rebind shows the agreed
								// state without a reload. The views change at once and do not wait
								// for the server, because replyToAdd sends no response handler.
								replyToAdd(data.getMsgId(), "1");
								data.setOperate(1);
								mViewHolder.getView(R.id.t_item_msg_addwork_yes).setVisibility(View.GONE);
								mViewHolder.getView(R.id.t_item_msg_addwork_no).setVisibility(View.GONE);
								mViewHolder.getView(R.id.t_item_msg_addwork_state).setVisibility(View.VISIBLE);
								((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_state)).setText("已同意");
							}
						});
						mViewHolder.getView(R.id.t_item_msg_addwork_no).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Works like agree, except operate 0 is recorded and shown as
								// rejected.
								replyToAdd(data.getMsgId(), "0");
								data.setOperate(0);
								mViewHolder.getView(R.id.t_item_msg_addwork_yes).setVisibility(View.GONE);
								mViewHolder.getView(R.id.t_item_msg_addwork_no).setVisibility(View.GONE);
								mViewHolder.getView(R.id.t_item_msg_addwork_state).setVisibility(View.VISIBLE);
								((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_state)).setText("已拒绝");
							}
						});
						break;
					case 0://已拒绝添加请求
						mViewHolder.getView(R.id.t_item_msg_addwork_yes).setVisibility(View.GONE);
						mViewHolder.getView(R.id.t_item_msg_addwork_no).setVisibility(View.GONE);
						mViewHolder.getView(R.id.t_item_msg_addwork_state).setVisibility(View.VISIBLE);
						((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_state)).setText("已拒绝");
						break;
					case 1://已同意添加请求
						mViewHolder.getView(R.id.t_item_msg_addwork_yes).setVisibility(View.GONE);
						mViewHolder.getView(R.id.t_item_msg_addwork_no).setVisibility(View.GONE);
						mViewHolder.getView(R.id.t_item_msg_addwork_state).setVisibility(View.VISIBLE);
						((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_state)).setText("已同意");
						break;
				}
			}
		}

		private void bindSystemMassage(final ViewHolder mViewHolder, final MPushMessageBean data)
		{
			final TextView textSysContent = ((TextView) mViewHolder.getView(R.id.t_message_detail_title));
			textSysContent.setText(splitText(data.getText()));
			// System text may run up to 13 lines.
			textSysContent.setMaxLines(13);
			ImageView imageIcon = (ImageView) mViewHolder.getView(R.id.iv_message_detail_image);
			imageIcon.setVisibility(View.VISIBLE);
			// Only these four type strings set the icon, footer and click handler.
			switch (data.getType())
			{
				case "实名认证":
					imageIcon.setImageResource(R.mipmap.dr_push_auth);
					// Real-name auth rows open MRealNameAuth with openType 0.
					setFootViewVisiable(mViewHolder, true);
					mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(mActivity, MRealNameAuth.class);
							intent.putExtra("openType", 0);
							startActivity(intent);
						}
					});
					break;
				case "开店审核":
					ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getStoreLogo(), imageIcon, null);
					ImageLoaders.displayLocalImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getStoreLogo(), imageIcon, null);
					// Store-review rows relabel the footer and, on tap, ask the server for the
					// store's state before choosing a screen.
					setFootViewVisiable(mViewHolder, true, "进入卖家中心");
					mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							requestStoreState(data.getId());
						}
					});
					break;
				case "反馈消息":
					imageIcon.setImageResource(R.mipmap.dr_push_backmsg);
					setFootViewVisiable(mViewHolder, false);
					// Feedback rows clear any click handler that a reused view may still carry.
					mViewHolder.getConvertView().setOnClickListener(null);
					break;
				case "系统消息":
					imageIcon.setImageResource(R.mipmap.dr_push_sysmsg);
					setFootViewVisiable(mViewHolder, false);
					mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					});
					break;
			}
		}

		private void setFootViewVisiable(ViewHolder mViewHolder, boolean isShow)
		{
			setFootViewVisiable(mViewHolder, isShow, null);
		}

		/**
		 * Showing sets the label to detailString, or to the default when it is null; hiding
		 * removes both the link and the whole action area.
		 */
		private void setFootViewVisiable(ViewHolder mViewHolder, boolean isShow, String detailString)
		{
			if (isShow)
			{
				TextView detailTextView = ((TextView) mViewHolder.getView(R.id.t_item_msg_addwork_gotoDetail));
				detailTextView.setVisibility(View.VISIBLE);
				mViewHolder.getView(R.id.t_item_msg_addwork_btn).setVisibility(View.VISIBLE);
				if (detailString != null)
				{
					detailTextView.setText(detailString);
				}
				else
				{
					detailTextView.setText("查看详情");
				}
			}
			else
			{
				mViewHolder.getView(R.id.t_item_msg_addwork_gotoDetail).setVisibility(View.GONE);
				mViewHolder.getView(R.id.t_item_msg_addwork_btn).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests one page: the id under the key for userType, the offset startNum, and a page size
	 * of "10". On success, the response's data array replaces the list when startNum is 0 and is
	 * appended otherwise. A parse error is printed and leaves the list unchanged.
	 */
	private void loadData(final int startNum, final boolean isMask)
	{
		final HashMap param = new HashMap<>();
		param.put(urlParamTypes[userType], urlParam);
		param.put("startNum", startNum);
		param.put("Num", "10");
		http.Send(isMask ? new BaseComBusiness("数据加载...") : new NoComBusiness(), urls[userType][msgType], 0,
				param, null, new HttpController.OnRespone()
				{
					@Override
					public void Success(JSONObject responese)
					{
						// A response without success true changes no rows but still ends the
						// refresh or load-more indicator below.
						if (responese.optBoolean("success"))
						{
							try
							{
								ArrayList<MPushMessageBean> mData = (ArrayList) new MObjectMapperFactory(ArrayList.class, MPushMessageBean.class)
										.setIgnoreUnknown().readValue(responese.optString("data"));
								if (startNum == 0)
								{
									adapter.setDatas(mData);
								}
								else
								{
									adapter.addDatas(mData);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						// Only unmasked calls come from pull-to-refresh or load-more, so only they
						// have an indicator to stop; startNum 0 marks a refresh.
						if (!isMask)
						{
							if (startNum == 0)
							{
								recyclerView.refreshComplete();
							}
							else
							{
								recyclerView.loadMoreComplete();
							}
						}
					}

					@Override
					public void Failre(JSONObject error)
					{
						// Failure shows a toast and stops the same indicator that success would.
						Toast.makeText(MMessage.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
						if (!isMask)
						{
							if (startNum == 0)
							{
								recyclerView.refreshComplete();
							}
							else
							{
								recyclerView.loadMoreComplete();
							}
						}
					}
				});
	}


	private void setRecyclerViewLocation(int count)
	{
		if (count <= 4)
		{
			int minNum;
			if (msgType == 1)
			{
				minNum = 3;
			}
			else
			{
				minNum = 4;
			}

			if (count <= minNum)
			{
				int emptyView_coutHeight;
				int windowHeight_coutHeight = getResources().getDisplayMetrics().heightPixels;
				if (msgType == 1)
				{
					emptyView_coutHeight = windowHeight_coutHeight - CalculateUtil.dip2px(this, 140 + (count * 150));
				}
				else
				{
					emptyView_coutHeight = windowHeight_coutHeight - CalculateUtil.dip2px(this, 140 + (count * 120));
				}
				recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
						recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + emptyView_coutHeight);
			}
		}
	}

	/**
	 * Asks for one store's state and opens the screen for its step. An unsuccessful reply, a
	 * deleted store or one still in review (isAudit -1) shows a toast and stops there. Steps 0 to
	 * 3 map to the first open-store step, to auth or profile completion, to the store info update
	 * and to the seller center; any other step opens nothing. The storeId passed on comes from the
	 * response, not from the argument.
	 */
	private void requestStoreState(int storeID)
	{
		HashMap<String, String> param = new HashMap<>();
		param.put("storeId", String.valueOf(storeID));
		http.Send(new NoComBusiness(), "v1.0/stores/storeState", 0, param, null, new HttpController.OnRespone()
		{
			@Override
			public void Success(JSONObject responese)
			{
				if (!responese.optBoolean("success"))
				{
					Toast.makeText(mActivity, "获取店铺数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = null;
				JSONObject data = responese.optJSONObject("data");
				if (data.optBoolean("isDeleted"))
				{
					Toast.makeText(mActivity, "店铺已被删除", Toast.LENGTH_SHORT).show();
					return;
				}
				else if (data.optInt("isAudit") == -1)
				{
					Toast.makeText(mActivity, "店铺正在审核中...", Toast.LENGTH_SHORT).show();
					return;
				}
				int storeId = data.optInt("storeId");
				switch (data.optInt("storeStep"))
				{
					case 0://进入开店第一步
						intent = new Intent(mActivity, MOpenStore.class);
						intent.putExtra("step", 0);
						intent.putExtra("storeId", storeId);
						break;
					case 1://进入实名认证
						// Step 1 with type 1 resumes MOpenStore at step 1 and asks it to load the
						// existing data. Otherwise real-name auth is opened for the store, with
						// the id under "storeID".
						if (data.optInt("type") == 1)
						{//进入店铺资料完善
							intent = new Intent(mActivity, MOpenStore.class);
							intent.putExtra("storeId", storeId);
							intent.putExtra("step", 1);
							intent.putExtra("needLoadData", true);
						}
						else
						{
							intent = new Intent(mActivity, MRealNameAuth.class);
							intent.putExtra("openType", 1);
							intent.putExtra("storeID", storeId);
						}
						break;
					case 2://进入资料完善
						intent = new Intent(mActivity, MUpdateStoreInfo.class);
						intent.putExtra("storeId", storeId);
						break;
					case 3://进入卖家中心
						intent = new Intent(mActivity, MSellerCenter.class);
						intent.putExtra("SelectStoreID", storeId);
						break;
				}
				if (intent != null)
				{
					startActivity(intent);
				}
			}

			@Override
			public void Failre(JSONObject error)
			{
				Toast.makeText(mActivity, "获取店铺数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The order detail screen opened depends on userType; the order id goes under "ORDERID".
	 */
	private void jumpToDetail(int orderId)
	{
		Intent intent;
		if (userType == 0)
		{
			intent = new Intent(this, MOrderDetailUser.class);
		}
		else
		{
			intent = new Intent(this, MOrderDetailStore.class);
		}
		intent.putExtra("ORDERID", orderId);
		startActivity(intent);
	}

	/**
	 * Sends the reply to an employee add request: operate "1" agrees and "0" rejects. It uses
	 * method code 1, not the 0 of the list calls, and gives no response handler, so the result is
	 * not checked.
	 */
	private void replyToAdd(int msgId, String state)
	{
		HashMap param = new HashMap<>();
		param.put("msgId", msgId + "");
		param.put("operate", state);
		http.Send(new NoComBusiness(), "v1.0/employees/add", 1, param, null, null);
	}

	/**
	 * Expects a date and a time separated by a space, with the date as yyyy/MM/dd. A message from
	 * today shows only its time part, and an older one only its date part.
	 */
	private String compareTime(String createdTime)
	{
		String[] times = createdTime.split(" ");
		String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		if (date.equals(times[0]))
		{
			return times[1];
		}
		return times[0];
	}

	/**
	 * Colors the last bracketed run, brackets included. For "ab【cd】", lastIndexOf gives 2 and 5,
	 * so chars 2 to 5 turn yellow. If no 】 follows the last 【, the text stays plain.
	 */
	private SpannableString splitText(String text)
	{
		SpannableString spannableString = new SpannableString(text);
		int indexStart = text.lastIndexOf("【"), indexEnd = text.lastIndexOf("】");
		if (indexStart != -1 && indexEnd > indexStart)
		{
			spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.c_yellow))
					, indexStart, indexEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableString;
	}

}
