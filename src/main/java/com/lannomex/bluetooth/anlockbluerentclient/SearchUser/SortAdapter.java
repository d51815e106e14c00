/*
 * Feeds a ListView from a list of SortModel. Each row shows the name, and the first row of a
 * letter group also shows the letter as a header. That first row is found by scanning for the
 * first entry with the same first character, so entries of one letter must be adjacent, as
 * PinyinComparator orders them; otherwise only the first of them gets a header. updateListView
 * swaps in a new list and refreshes the view.
 */
package com.lannomex.bluetooth.anlockbluerentclient.SearchUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.R;

import java.util.List;

/**
 * 用户列表的适配器,每组首字母的第一行显示字母标题
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 数据变化时调用此方法更新ListView
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a row is inflated only when none is passed in, and its two TextViews
        // are cached in a ViewHolder tag so that later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);

        //该组首字母第一次出现的位置显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return view;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /**
     * 根据位置取首字母的char值
     */
    private int getSectionForPosition(int position) {
        // Returns the char code of the first letter, for example 65 for "A". An empty sort letter
        // throws here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 取首字母第一次出现的位置,没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Returns -1 when no entry starts with section, so any caller that uses the result as a
        // position must check for it.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
