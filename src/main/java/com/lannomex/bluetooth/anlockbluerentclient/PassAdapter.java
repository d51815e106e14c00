/*
 * Adapter that reads GlobalData.passList directly on every call, so it shows whatever the last
 * password read stored there.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 十组开门密码的表格,编辑状态下才可以点选修改
 */
public class PassAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private boolean editMode = false;

    public PassAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setEditMode(boolean value) {
        // Redraws the rows so the new enabled state takes effect.
        editMode = value;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return editMode;
    }

    @Override
    public int getCount() {
        return GlobalData.passList.length;
    }

    @Override
    public Object getItem(int position) {
        return GlobalData.passList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Labels use group numbers that start at one: position 0 is shown as 第1组.
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_pass, parent, false);
        }
        ((TextView) view.findViewById(R.id.txtPass)).setText("第" + (position + 1) + "组: " + GlobalData.passList[position]);
        return view;
    }
}
