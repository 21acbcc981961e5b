/*
 * Shows the current store's goods in a list, lets the user filter them by name, and returns the
 * tapped item to the caller. getSelect posts the store id, a start offset, a page size of 20 and
 * an optional URL-encoded name to the goods endpoint. On reply it refills the list that the
 * activity and RecycleAdapter share, then refreshes the adapter. A tapped row is returned as a
 * Serializable extra under MRecommendParams with MRecommendResultCode.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MRecommedEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MRecommend extends TYBaseActivity {
	private HttpController http;
	@InitView(id = R.id.e_recomme_sortSearch)
	private MEditText search;
	@InitView(id = R.id.l_recomme_list)
	private RecyclerView listview;
	private RecycleAdapter adapter;
	/**
	 * This instance is handed to RecycleAdapter, so clear and addAll in the response callback
	 * change what the adapter shows directly.
	 */
	private List<MRecommedEntry> list;
    public static final String MRecommendParams = "MRecommendParams";
    public static final int MRecommendResultCode = 401;
	public static final int MRecommendRequestCode = 400;

	@Override
	protected void InitViews(Bundle savedInstanceState) {
		// The title text comes from the caller's "recomtitle" extra.
		setMyTitle(new BaseTitle(this, getIntent().getStringExtra("recomtitle")));
		setContentView(R.layout.a_recommed);
		FindViewByID(this);
	}

	@Override
	protected void InitListener() {
		http = new HttpController(this);
		list = new ArrayList<>();
		adapter = new RecycleAdapter(list);
		listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		listview.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 1));
		listview.setAdapter(adapter);
		// Initial load with no name filter.
		getSelect(0, null);
		search.setOnTextChangedListener(new MEditText.onTextChanged() {
			@Override
			public void TextChanged(CharSequence charSequence, int start, int before, int count) {
				// Each keystroke starts a new request from offset 0; empty text sends no
				// goodsName, which brings back the unfiltered list.
				getSelect(0, charSequence.toString());

			}
		});
	}


	/**
	 * Builds the query and sends it. num is the start offset and goodname is an optional name
	 * filter; the reply replaces or extends the shared list.
	 */
	private void getSelect(final int num, final String goodname) {
		Map<String, String> param = new HashMap<String, String>();
		// Requires MLoginManager.Oauth to already hold a store entry, because the store id is read
		// from it without a check.
		param.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
		param.put("startNum", String.valueOf(num));
		param.put("Num", "20");
		// If encoding throws, goodsName is left out and the request runs unfiltered.
		if (!TextUtils.isEmpty(goodname))
			try {
				param.put("goodsName", URLEncoder.encode(goodname, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		http.Send(new NoComBusiness(), "v1.0/goods/selectGoods", 0,param, null, new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				// The list is cleared for a first page or a name search; every call shown passes
				// 0, so each reply replaces the list.
				if (num == 0 || !TextUtils.isEmpty(goodname))
					list.clear();
				// When success is false, the list stays cleared and the refresh below shows it
				// empty.
				if (responese.optBoolean("success")) {
					ArrayList<MRecommedEntry> mDatas = null;
					try {
						// The "data" string is mapped to MRecommedEntry objects, and unknown JSON
						// fields are ignored; if parsing fails, a toast appears and the list stays
						// empty.
						mDatas = (ArrayList<MRecommedEntry>) new MObjectMapperFactory(ArrayList.class, MRecommedEntry.class).setIgnoreUnknown().readValue(responese.optString("data"));
						list.addAll(mDatas);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MRecommend.this, "请下拉重新加载", Toast.LENGTH_SHORT).show();
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void Failre(JSONObject error) {
				// On failure the list is left unchanged and only a toast is shown.
				Log.i("cmf", error.toString() + "cuowu");
				Toast.makeText(MRecommend.this, "请下拉重新加载", Toast.LENGTH_SHORT).show();
			}
		});

	}


	private class RecycleAdapter extends RecyclerView.Adapter<viewholder> {
		private List<MRecommedEntry> list;

		public RecycleAdapter(List<MRecommedEntry> list) {
			this.list = list;
		}

		@Override
		public viewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = getLayoutInflater().inflate(R.layout.v_recomed_item, viewGroup, false);
			return new viewholder(v);
		}

		@Override
		public void onBindViewHolder(viewholder viewholder, final int i) {
			try {
				// Image URL is server base plus "imageView/" plus the item's image name. Loader
				// errors are caught, so the rest of the row still binds.
				ImageLoaders.displayImages(R.drawable.dr_loading_default,R.drawable.dr_loading_default,R.drawable.dr_loading_default,com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + list.get(i).getMainImage(), viewholder.mainImage, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The rating is capped at 5 stars, so a grade of 7 shows 5 and a grade of 3 shows 3.
			viewholder.ratingbar.setRating(Math.min(list.get(i).getBusinessGrade(), 5));
			viewholder.goodsname.setText(list.get(i).getGoodsName());
			viewholder.price.setText("￥" + CalculateUtil.editPrice(list.get(i).getPrice()));
			viewholder.res.setText("剩余" + list.get(i).getInventoryCount() + "件");
			// The click handler uses the position captured at bind time to pick the entry it
			// returns.
			viewholder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in=new Intent();
					in.putExtra(MRecommendParams,(Serializable)list.get(i));
					setResult(MRecommendResultCode, in);
                    finish();
				}
			});
		}

		@Override
		public int getItemCount() {
			// Treats a null list as empty.
			return list == null ? 0 : list.size();
		}
	}


	/**
	 * Holds the row views found once per inflated item layout.
	 */
	private class viewholder extends RecyclerView.ViewHolder {
		private ImageView mainImage;
		private RatingBar ratingbar;
		private TextView goodsname;
		private TextView price;
		private TextView res;

		public viewholder(View itemView) {
			super(itemView);
			mainImage = (ImageView) itemView.findViewById(R.id.r_recom_imagelogo);
			ratingbar = (RatingBar) itemView.findViewById(R.id.r_recom_shoplevel);
			goodsname = (TextView) itemView.findViewById(R.id.r_recom_name);
			price = (TextView) itemView.findViewById(R.id.r_recom_price);
			res = (TextView) itemView.findViewById(R.id.r_recom_res);

		}
	}
}
