/*
 * Read-only adapter for question rows: each row shows the QuestionBean's question name, reusing
 * recycled views through a ViewHolder. Unlike the account adapter it has no delete button, so its
 * list changes only through setList.
 */
package com.rentetor.sdk.activity.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.bean.QuestionBean;

import java.util.List;

public class UniuQuestiontListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isphone;
    private QuestionListCallBack callBack;

    private List<QuestionBean> mList;

    public UniuQuestiontListAdapter(Context aContext, List<QuestionBean> list, QuestionListCallBack listCallBack) {
        mContext = aContext;
        mList = list;
        mInflater = LayoutInflater.from(aContext);
        callBack = listCallBack;
    }


    /**
     * Replaces the reference, not the contents, and redraws; the window's click listener still
     * reads the list it was given.
     */
    public void setList(List<QuestionBean> list){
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
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the ListView has no row to recycle; the item layout is
        // then inflated and its text view cached in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext,"uniu_question_list_item"), null);
            holder.un_item_question = (TextView) convertView.findViewById(ResourceUtil.getId(mContext,"un_item_question"));
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        final QuestionBean country = mList.get(i);
        if(country != null){
            holder.un_item_question.setText(country.getQuestionName());
        }
        return convertView;
    }
    private class ViewHolder{
        TextView un_item_question;
    }
}
