/*
 * Lets the user pick a trade (industry) from a list loaded from the server and hands the choice
 * back to the calling screen. InitViews builds a full-screen ListView in code; InitListener then
 * requests "v1.0/trade/trades" and, on success, fills that list. Each JSON item becomes an
 * MSectionEntry holding tradeId and tradeName. Tapping an entry's text puts that entry in the
 * result intent, sets the result code and finishes the activity.
 */
package com.velrivel.tknown.mmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选着行业
 */
public class MChooseTrade extends
		TYBaseActivity {
	/**
	 * Extra key under which the chosen MSectionEntry is placed in the result intent.
	 */
	public static final String MChooseTradeParam = "MChooseTrade";
	public static final int MChooseTradeRequestCode = 610;
	/**
	 * Result code set together with the chosen entry when a row is tapped.
	 */
	public static final int MChooseTradeResultCode = 611;
	private HttpController http;
	private ListView listview;

	@Override
	protected void InitViews(Bundle savedInstanceState) {
		setMyTitle(new BaseTitle(MChooseTrade.this, "选择行业"));
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// setMargins takes pixels, so this is 10 px above and below the list, not density-scaled.
		l.setMargins(0, 10, 0, 10);
		listview = new ListView(this);
		listview.setLayoutParams(l);
		setContentView(listview);
	}

	@Override
	protected void InitListener() {
		http = new HttpController(this);
		// The callback writes into listview, so InitViews must already have created it by the time
		// a response arrives.
		http.Send(new BaseComBusiness("正在加载所有行业..."), "v1.0/trade/trades", 0,
				null, null, new HttpController.OnRespone() {

					@Override
					public void Success(JSONObject responese) {
						// If success is true but data is missing or empty, the list simply stays
						// empty with no message.
						if (responese.optBoolean("success")) {
							JSONArray datas = responese.optJSONArray("data");
							if (datas != null && datas.length() > 0) {
								ArrayList<MSectionEntry> adapterList = new ArrayList<MSectionEntry>();
								for (int i = 0; i < datas.length(); i++) {
									MSectionEntry mMSectionEntry = new MSectionEntry();
									// If reading item i fails, the entry is still added with
									// whatever default id and name MSectionEntry holds.
									try {
										mMSectionEntry.setId(datas
												.getJSONObject(i).optInt(
														"tradeId"));
										mMSectionEntry.setName(datas
												.getJSONObject(i).optString(
														"tradeName"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapterList.add(mMSectionEntry);
								}
								listview.setAdapter(new CommomAdapter<MSectionEntry>(
										MChooseTrade.this, adapterList,
										R.layout.v_expanditem) {

									@Override
									public void convert(ViewHolder helper,
											final MSectionEntry item) {
										((TextView) helper
												.getView(R.id.expandtext))
												.setText(item.getName());
										// The click listener goes on the text view, not the list
										// row, and is set again on every convert since views are
										// recycled.
										helper.getView(R.id.expandtext)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																Intent in = new Intent();
																in.putExtra(
																		MChooseTrade.MChooseTradeParam,
																		item);
																// putExtra with item compiles only if MSectionEntry
																// is Serializable or Parcelable.
																setResult(MChooseTrade.MChooseTradeResultCode,
																		in);
																finish();
															}
														});
									}
								});
							}

						} else {
							Toast.makeText(MChooseTrade.this, "加载失败,请重试",
									Toast.LENGTH_SHORT).show();
						}

					}

					// Network or server errors get the same retry toast as a response whose
					// success flag is false.
					@Override
					public void Failre(JSONObject error) {
						Toast.makeText(MChooseTrade.this, "加载失败,请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
