/*
 * Shows a titled list screen whose title comes from the "typeName" extra. The adapter is built on
 * an empty list but reports ten rows and binds no data into them, so ten item_messages_detail
 * layouts appear exactly as inflated.
 */
package com.velrivel.tknown.mpush;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MMessageDetail extends TYBaseActivity
{
	@InitView(id = R.id.v_recyclerView)
	private RecyclerView recyclerView;
	@InitView(id = R.id.v_recyclerView)
	private View v_empty_view;

	@Override
	protected void InitViews(Bundle savedInstanceState)
	{
		// If the extra is missing, the title is null.
		String typyName = getIntent().getStringExtra("typeName");
		setMyTitle(new BaseTitle(this, typyName));
		setContentView(R.layout.v_recyclerview);
		FindViewByID(this);
		// Tells RecyclerView that adapter changes won't change its own size, so it can skip
		// relayouts when items change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 20));
		recyclerView.setAdapter(new myAdapter(this, new ArrayList<String>()));


	}


	class myAdapter extends CommomRecyclerAdapter<String>
	{
		public myAdapter(Context context, List<String> mDataSource)
		{
			super(context, mDataSource);
		}

		@Override
		public void onBindView(ViewHolder mViewHolder, String data, int position)
		{

		}

		@Override
		public int onBindViewResource(int viewType)
		{
			return R.layout.item_messages_detail;
		}

		@Override
		public int getItemCount()
		{
			// The row count is fixed at 10, whatever the data list passed in holds.
			return 10;
		}
	}
}
