/*
 * Category picker: loads every parent category with its child categories, shows them as
 * collapsible sticky sections, and returns the tapped child. The response callback flattens each
 * parent's children into MSortEntry rows, builds ExpandListAdapter, and then collapses every
 * parent. Typing in the search box filters that adapter, and tapping a row returns the entry under
 * SortResultt with SortResulttCode.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MSortEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MSort extends TYBaseActivity {
	public static final int SortRequestCode=10;
	public static final int SortResulttCode=11;
	/**
	 * Extra key under which the chosen MSortEntry is returned.
	 */
	public static final String SortResultt="ResultParam";
	public static final int SortNoexistCodeRequestCode=12;
	public static final int SortNoCodeCodeRequestCode=13;
	@InitView(id = R.id.e_release_sortSearch)
	private MEditText sort;
	@InitView(id=R.id.expandablelist)
	private ExpandableStickyListHeadersListView sortLists;
	/**
	 * Null until the category list reply arrives; the search listener checks for this.
	 */
	private ExpandListAdapter BaseAdapter;

	@Override
	protected void InitViews(Bundle savedInstanceState) {
		setMyTitle(new BaseTitle(this, "商品分类"));
		setContentView(R.layout.a_goods_sort);
		FindViewByID(this);
		// A header tap toggles its section between collapsed and expanded.
		sortLists.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
				if(sortLists.isHeaderCollapsed(headerId)){
					sortLists.expand(headerId);
				}else{
					sortLists.collapse(headerId);
				}
			}
		});



		sortLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i=new Intent();
				// The entry is taken from the adapter, so the position refers to the currently
				// filtered rows.
				i.putExtra(SortResultt,(MSortEntry)BaseAdapter.getItem(position));
				setResult(SortResulttCode, i);
				finish();
			}
		});
		resertMEditText();
	}

	private void resertMEditText() {
		sort.setOnTextChangedListener(new MEditText.onTextChanged() {
			@Override
			public void TextChanged(CharSequence charSequence, int start, int before, int count) {
				// Text typed before the reply arrives is ignored, because no adapter exists yet.
				if (BaseAdapter != null) {
					BaseAdapter.getFilter().filter(charSequence);
				}
			}
		});
	}

	@Override
	protected void InitListener() {
		new HttpController(this).Send("v1.0/categoryParent/listAll",0,null,null,new HttpController.OnRespone() {
			@Override
			public void Success(JSONObject responese) {
				Vector<Integer> ParentIDs=new Vector<Integer>();
				JSONArray array = responese.optJSONArray("data");
				// With no "data" array, no adapter is set and the list stays empty.
				if (array != null && !TextUtils.isEmpty(array.toString())) {
					List<MSortEntry> sortList=new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
						try {
								JSONObject parent = (JSONObject) array.get(i);
								  int parentid=parent.optInt("categoryParentId");
								  String parentString=parent.optString("cateParentName");
									JSONArray childarray=parent.optJSONArray("categorySons");
									// A parent's id is recorded even if it has no children, so it
									// is still collapsed later.
									ParentIDs.add(parentid);
									// A missing categorySons array yields no rows for that parent.
									for(int j=0;childarray!=null && j<childarray.length();j++){
										MSortEntry sort=new MSortEntry();
										JSONObject child = (JSONObject) childarray.get(j);
										sort.setParentID(parentid);
										sort.setParentString(parentString);
										sort.setChildID(child.optInt("id"));
										sort.setChildString(child.optString("cateSonName"));
										sortList.add(sort);
									}
						} catch (JSONException e) {
							// A malformed child skips the rest of that parent only; rows already
							// added stay, and the next parent is still read.
							e.printStackTrace();
						}

								}
					BaseAdapter=new ExpandListAdapter(MSort.this,sortList);
					sortLists.setAdapter(BaseAdapter);
					// Every parent section starts collapsed, so only the headers show at first.
					collAllParent(ParentIDs);
				}

			}

			@Override
			public void Failre(JSONObject error) {

			}
		});
	}

	/**
	 * Passes each parent id to collapse as a header id.
	 */
	private void collAllParent(Vector<Integer> parentIds){
		for(int i=0;i<parentIds.size();i++){
			sortLists.collapse(parentIds.get(i));
		}
	}






}
