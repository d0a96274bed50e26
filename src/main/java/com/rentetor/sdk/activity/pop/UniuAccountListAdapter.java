/*
 * List adapter for saved accounts, where each row shows accountName and a delete icon. A delete
 * removes the entry from the list passed in, which is the same object the caller holds. It then
 * saves the remaining accounts under the uniuAccountList preference as reversed JSON. If none
 * remain, it saves an empty string and calls ItemIsEmpty instead.
 */
package com.rentetor.sdk.activity.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniuAccountListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isphone;
    private UniuListCallBack callBack;

    private List<UniuAccountInfo> mList;

    public UniuAccountListAdapter(Context aContext, List<UniuAccountInfo> list, UniuListCallBack listCallBack) {
        mContext = aContext;
        mList = list;
        mInflater = LayoutInflater.from(aContext);
        callBack = listCallBack;
    }


    public void setList(List<UniuAccountInfo> list){
        mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a deletion.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is none to recycle; the ViewHolder in the tag keeps
        // its two views.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext,"uniu_accout_list_item"), null);
            holder.accountName = (TextView) convertView.findViewById(ResourceUtil.getId(mContext,"un_item_accountName"));
            holder.un_item_del = (ImageView)convertView.findViewById(ResourceUtil.getId(mContext,"un_item_del"));
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        final UniuAccountInfo country = mList.get(i);
        if(country != null){
            holder.accountName.setText(country.getAccountName());
        }
        // The listener is rebound on every getView, so i is the row's current position.
        // notifyDataSetChanged after a removal rebinds the rows that moved up.
        holder.un_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //删除条目刷新list
                mList.remove(i);
                // On the last deletion the rows are not redrawn; reacting to the empty list is
                // left to the callback.
                if (mList.size() == 0){
                    SharedPreferencesUtil.saveValue(mContext, "uniuAccountList", "");
                    callBack.ItemIsEmpty();
                }else{
                    notifyDataSetChanged();
                    List<UniuAccountInfo> tempList = new ArrayList<>();
                    tempList.addAll(mList);
                    // UniuUseListWindow reversed the list for display, so reversing a copy
                    // restores the earlier order before saving. Example: given [A, B, C], the rows
                    // show C, B, A; deleting B leaves [C, A] and saves [A, C].
                    Collections.reverse(tempList); //将集合顺序颠倒过来
                    SharedPreferencesUtil.saveValue(mContext,"uniuAccountList", new Gson().toJson(tempList));
                }
            }
        });


        return convertView;
    }
    private class ViewHolder{
        TextView accountName;
        ImageView un_item_del;
    }
}
