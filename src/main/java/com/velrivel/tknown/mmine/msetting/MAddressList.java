/*
 * Shipping address screen that loads the user's addresses from receiveAddress/list into datas and
 * shows them with an extra "add new address" row at the end. Tapping an address row marks it
 * default locally. The edit button or long-press popup opens MUpdateAddress, and the popup can
 * also delete the address. State shared by the load callback, the row handlers and delete:
 * currentAddressItem (the chosen address) and isdefault (the position of the flagged row). The
 * title's right button has two modes. When the caller passed noChangeDefult true, it returns the
 * chosen address. Otherwise it sends an update making that address the default and closes on
 * success. An edit result of 601 reloads the whole list.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MShippinAddress;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MListViewCompat;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnresource.adapter.MultiViewCommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.Slideview.SlideView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MAddressList extends TYBaseActivity
{
    /**
     * Backing list handed to the adapter; each load clears and refills it in place so the adapter
     * keeps reading the same object.
     */
    private ArrayList<MShippinAddress> datas;
    private MultiViewCommomAdapter adapter;
    /**
     * Created on the first long press and reused after that.
     */
    private PopupWindow popupWindow;
    /**
     * Row last long-pressed; the popup's edit and delete act on it.
     */
    private MShippinAddress longClickAddressItem;
    private MListViewCompat list;
    private HttpController http;
    /**
     * Address to return or make default: set by the loaded default or a row tap, and cleared when
     * that address is deleted.
     */
    private  MShippinAddress currentAddressItem;
    /**
     * Holder of the last tapped row; sendResult only checks it for null.
     */
    private  ViewHolder currentHelper;
    /**
     * Position of the row currently flagged default, or -1 when none is known; a tap uses it to
     * clear the old row's flag.
     */
    private  int isdefault=-1;
    public final static int MAddressListRequestCode=0x000000029A;
    /**
     * Result code given to setResult when the chosen address is returned to the caller.
     */
    public final static int MAddressListResultCode=0x000000029B;

    /**
     * Intent extra key under which the chosen MShippinAddress is returned.
     */
    public final static String paramAddress="Address";
    /**
     * Boolean extra; when true, the right button only hands back the choice and never updates the
     * server's default.
     */
    public final static String   NoChangeDefult="noChangeDefult";

    @Override
    protected void InitViews(Bundle savedInstanceState)
    {
        setMyTitle(new BaseTitle(MAddressList.this, "地址设置", "确定")
        {
            @Override
            protected void clickOnRight()
            {
                if(getIntent().getBooleanExtra(NoChangeDefult,false)){
                    Intent i=new Intent();
                    // This can be null if the loaded list had no default and no row was tapped,
                    // or if the chosen address was deleted.
                    i.putExtra(paramAddress,currentAddressItem);
                    setResult(MAddressListResultCode,i);
                    MAddressList.this.finish();
                }else {
                    sendResult();
                }


            }
        });
        // LayoutParams margins are in pixels, so the list gets 15 px above and below.
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        l.topMargin = 15;
        l.bottomMargin = 15;
        list = new MListViewCompat(MAddressList.this);
        list.setLayoutParams(l);
        setContentView(list);
        // One controller is shared by load, delete and update.
        http=new HttpController(MAddressList.this);
        datas = new ArrayList<MShippinAddress>();

        // The adapter is built while datas is still empty, so only the add-new row shows until the
        // load fills the list.
        setAdapter(datas);
    }

    @Override
    protected void InitListener()
    {
        // Also called from onActivityResult after an edit, so each call reloads the full list;
        // with no user, userId is sent empty.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId",MLoginManager.Oauth.getMUser()!=null?String.valueOf(MLoginManager.Oauth.getMUser().getUserId()):"");
        http.Send(new BaseComBusiness("正在加载地址列表,请稍后..."), "v1.0/receiveAddress/list", 0, param, null, new HttpController.OnRespone()
        {
            @Override
            public void Success( JSONObject responese )
            {
                // A missing or empty data field leaves the current list untouched.
                String result = responese.optString("data");
                if( !TextUtils.isEmpty(result) )
                {
                    ObjectMapper mapper = new ObjectMapper();
                    // The element type is given explicitly because a plain ArrayList.class alone
                    // would make Jackson produce maps rather than MShippinAddress objects.
                    JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, MShippinAddress.class);
                    try
                    {
                        // Reset before refilling, because the old position may not fit the new
                        // list; convert sets it again when a default row binds.
                        isdefault=-1;
                        datas.clear();
                        datas.addAll((Collection<? extends MShippinAddress>) mapper.readValue(result, javaType));
                            // If several addresses are flagged default, the last one in the list
                            // becomes currentAddressItem.
                            for (MShippinAddress data:datas){
                                if(data.isDefault()){
                                    currentAddressItem=data;
                                    currentAddressItem.setIsDefault(true);
                                    currentAddressItem.setId(data.getId());
                                }
                            }
                        adapter.notifyDataSetChanged();
                    }
                    catch (JsonParseException e)
                    {
                        e.printStackTrace();
                    }
                    catch (JsonMappingException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

            // A failed load keeps whatever the list already shows.
            @Override
            public void Failre( JSONObject error )
            {

            }
        });
    }

    private void setAdapter( final ArrayList<MShippinAddress> data )
    {
        // Rows are told apart by layout: getItemViewType picks v_addnewone for the extra last row
        // and v_address_item for the rest, and convert switches on that layout id.
        list.setAdapter(adapter=new MultiViewCommomAdapter<MShippinAddress>(MAddressList.this, datas)
        {
            @Override
            public void convert( int type, final ViewHolder helper, final MShippinAddress item )
            {
                switch (type)
                {
                    case R.layout.v_addnewone:
                        ((MStripesButton) helper.getView(R.id.addbyone)).setCentertext("添加新地址");
                        helper.getView(R.id.addbyone).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick( View v )
                            {
                                startActivityForResult(new Intent(MAddressList.this,MNewAddress.class),MNewAddress.MNewAddressRequestCode);
                            }
                        });
                        break;
                    case R.layout.v_address_item:

                        ((TextView)helper.getView(R.id.address_name)).setText("收货人:"+item.getReceiveName());
                        ((TextView)helper.getView(R.id.address_phone)).setText(item.getMobilphone());
                        ((TextView)helper.getView(R.id.address_addressdetail)).setText(item.getConnectAddress());

                        // The checkbox mirrors item.isDefault; it is set at the end of this case
                        // on every bind.
                        final CheckBox checkbox= (CheckBox) helper.getView(R.id.address_check);
                        helper.getConvertView().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick( View v )
                            {
                                ((SlideView)helper.getConvertView()).ScrollToOri();
                                // Tapping a row that is already checked does nothing. Otherwise
                                // the old default loses its flag, this item gains it, and the
                                // redraw moves the check. Example: default at 2, tap 0 gives
                                // datas[2] false, datas[0] true, isdefault 0. Only local flags
                                // change; the server learns of it in sendResult.
                                if(!checkbox.isChecked()){
                                    currentHelper=helper;
                                    currentAddressItem=item;
                                    if(isdefault!=-1){
                                        datas.get(isdefault).setIsDefault(false);
                                    }

                                    currentAddressItem.setIsDefault(true);
                                    isdefault=helper.getPosition();

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                        helper.getView(R.id.address_edit).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick( View v )
                            {
                                ((SlideView)helper.getConvertView()).ScrollToOri();
                                Intent i=new Intent(MAddressList.this,MUpdateAddress.class);
                                i.putExtra("changeAddress",item);
                                // 600 is the edit request code; a 601 result reloads the list from
                                // the server.
                                startActivityForResult(i,600);
                            }
                        });
                        helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
                        {
                            @Override
                            public boolean onLongClick( View v )
                            {
                                longClickAddressItem=item;

                                showPopupWindow(v);
                                // Returning true consumes the long press, so the row's click
                                // listener does not also fire and change the default.
                                return true;
                            }
                        });
                        // Binding a default row records its position. This is how the default from
                        // the initial load becomes known to the tap handler.
                        if (item.isDefault())
                        {
                            checkbox.setChecked(true);
                            helper.getView(R.id.address_default).setVisibility(View.VISIBLE);
                            isdefault=helper.getPosition();
                        }else {
                            checkbox.setChecked(false);
                            helper.getView(R.id.address_default).setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int getItemViewType( int position )
            {
                int type;
                // the last row is the "add new address" button
                if(position==data.size()){
                    type= 0;
                    setLayoutId(R.layout.v_addnewone);
                }
                else {
                    type= 1;
                    setLayoutId(R.layout.v_address_item);
                }
                return type;
            }

            @Override
            public int getViewTypeCount()
            {
                // Two types, matching the 0 and 1 returned by getItemViewType.
                return 2;
            }

            @Override
            public int getCount()
            {
                // The extra count is the add-new row, so with no addresses the list shows only
                // that row.
                return data.size()+1;
            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 600:
                // Only an edit that returns 601 triggers a reload; other results keep the list as
                // it is.
                if(resultCode==601){
                    InitListener();
                }
                break;
            default:
                break;
        }
    }

    private void deleteAaddress( final MShippinAddress item )
    {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id",String.valueOf(item.getId()));
        http.Send(new BaseComBusiness("正在删除地址,请稍后"), "v1.0/receiveAddress/delete", 1, param, null, new HttpController.OnRespone()
        {
            @Override
            public void Success( JSONObject responese )
            {
                if(responese.optBoolean("success")){
                    Toast.makeText(MAddressList.this,"删除成功",Toast.LENGTH_SHORT).show();
                    datas.remove(item);
                    // Deleting the chosen address clears the choice, so the right button then asks
                    // the user to pick one.
                    if(item==currentAddressItem){
                        currentAddressItem=null;
                        currentHelper=null;
                    }
                    // Removing a row shifts positions, so the stale index is dropped; the redraw
                    // sets it again if a default row remains.
                    isdefault=-1;
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(MAddressList.this,"删除失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre( JSONObject error )
            {
                Toast.makeText(MAddressList.this,"删除失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void sendResult(){
        // Asks the server to set isDefault true for the chosen id. The screen closes only when the
        // response reports success; a false flag or a failure leaves it open without a message.
        if(currentAddressItem!=null||currentHelper!=null){
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId",MLoginManager.Oauth.getMUser()!=null?String.valueOf(MLoginManager.Oauth.getMUser().getUserId()):"");
            param.put("id",String.valueOf(currentAddressItem.getId()));
            param.put("isDefault", String.valueOf(true));

            http.Send("v1.0/receiveAddress/update", 1, param, null, new HttpController.OnRespone()
            {
                @Override
                public void Success( JSONObject responese )
                {
                    if(responese.optBoolean("success")){
                        MAddressList.this.finish();
                    }
                }

                @Override
                public void Failre( JSONObject error )
                {
                }
            });
        }else{
            // No address has been chosen, so nothing is sent.
            Toast.makeText(MAddressList.this,"必须选中一个地址",Toast.LENGTH_SHORT).show();
        }
    }

    private void showPopupWindow( View anchor )
    {
        // The popup covers the full screen, so a tap anywhere outside its two items lands on
        // popupLayout and dismisses it.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Built once; its listeners read longClickAddressItem when clicked, so they always act on
        // the most recent long-pressed row.
        if( popupWindow == null )
        {
            View popupLayout = LayoutInflater.from(MAddressList.this).inflate(R.layout.v_love_pop, null);
            popupWindow = new PopupWindow(popupLayout, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so outside touches and the back key can dismiss the
            // popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            popupLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    popupWindow.dismiss();
                }
            });
            TextView textViewEdit = ( TextView ) popupLayout.findViewById(R.id.t_share_popup_love);
            textViewEdit.setText("编辑");
            textViewEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent i=new Intent(MAddressList.this,MUpdateAddress.class);
                    i.putExtra("changeAddress",longClickAddressItem);
                    startActivityForResult(i,600);

                    popupWindow.dismiss();
                }
            });
            popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    deleteAaddress(longClickAddressItem);
                    popupWindow.dismiss();
                }
            });
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Shown centered on the screen regardless of where the pressed row is.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
