/*
 * Adapter that shows the caller's list of LogData, one row per record, and reuses the row views
 * the list passes back.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 开锁记录列表:时间,开门方式和用户名,按开门方式着色
 */
public class LogAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<LogData> mData;
    /**
     * One formatter serves every row, so each time prints in the same pattern.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LogAdapter(Context context, List<LogData> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is given; time, text and colour are all
        // rewritten, so nothing left over from an earlier row stays visible.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_log, parent, false);
        }
        LogData log = mData.get(position);
        ((TextView) view.findViewById(R.id.txtLogTime)).setText(formatter.format(log.getOpentime()));
        TextView txtContent = (TextView) view.findViewById(R.id.txtLogContent);
        // Text and colour both come from LogData, so the colour for each way of opening the door
        // is chosen there, not in this adapter.
        txtContent.setText(log.toString());
        txtContent.setTextColor(log.getColor());
        return view;
    }
}
