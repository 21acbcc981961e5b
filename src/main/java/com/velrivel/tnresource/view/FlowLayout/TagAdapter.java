/*
 * Backs a flow layout of tags with a list of data items and two position sets, one for checked
 * tags and one for enabled tags. Each setter and notifyDataChanged rebuilds a set and then calls
 * the registered data-changed listener, so setOnDataChangedListener must run before any of them.
 * The layout reads the sets back through the getters and asks the subclass for one view per
 * position.
 */
package com.velrivel.tnresource.view.FlowLayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public abstract class TagAdapter<T> {
    //选中的position
    private HashSet<Integer> mCheckedPosList = new HashSet<Integer>();
    //可以被点击的postion
    private HashSet<Integer> mEnabledPostList=new HashSet<Integer>();

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList the adapter can
        // treat as an ordinary resizable list.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }
    public void  setPreCheckedList(Vector<Integer> pos){
        if(pos!=null)
        {
            this.mCheckedPosList.clear();
            for(int i=0;i<pos.size();i++)
            {
                this.mCheckedPosList.add(pos.get(i));
            }

            mOnDataChangedListener.onChanged();
        }
    }


    /**
     * 清空后手动添加
     * @param pos
     */
    public void  setPreCheckedList( Integer... pos){
        if(pos!=null)
        {
            this.mCheckedPosList.clear();
            for(int i=0;i<pos.length;i++)
            {
                this.mCheckedPosList.add(pos[i]);
            }

            mOnDataChangedListener.onChanged();
        }
    }
    public void  setPreCheckedList( T... prams ){
        if(prams!=null)
        {
            this.mCheckedPosList.clear();
            for(int i=0;i<prams.length;i++)
            {
                // indexOf returns the first match, or -1 for an item not in the data, and that -1
                // is added to the checked set as is.
                int position = mTagDatas.indexOf(prams[i]);
                this.mCheckedPosList.add(position);
            }

            mOnDataChangedListener.onChanged();
        }
    }
    public void setmEnabledPostList(Vector<Integer> pos){
        if(pos!=null)
        {
            this.mEnabledPostList.clear();
            for(int i=0;i<pos.size();i++)
            {
                this.mEnabledPostList.add(pos.get(i));
            }

            mOnDataChangedListener.onChanged();
        }
    }
    /**
     * Unlike the Vector overload, this one does not clear first, so positions add to those already
     * enabled.
     */
    public void setmEnabledPostList(Integer... pos){
        if(pos!=null)
        {

            for(int i=0;i<pos.length;i++)
            {
                this.mEnabledPostList.add(pos[i]);
            }

            mOnDataChangedListener.onChanged();
        }
    }



    public HashSet<Integer> getmEnabledPostList()
    {
        return mEnabledPostList;
    }
    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }
    public int getCount() {
        // A null data list counts as zero tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }
    /*********
     * 当数据改变时调用，所有position重新设为可点击
     */
    public void notifyDataChanged()
    {
        // Every position becomes enabled again, for example three items give {0, 1, 2}.
        this.mEnabledPostList.clear();
        for(int i=0;i<mTagDatas.size();i++)
        {
            this.mEnabledPostList.add(i);
        }
        mOnDataChangedListener.onChanged();
    }




    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
