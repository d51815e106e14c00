/*
 * Shows a menu of tiles, each with an icon and a label, and turns a tap into a call on
 * MainActivity. The constructor builds mData once from menuName and an image array. getView then
 * binds each row to its entry and sets a click handler. The handler matches on the label text and
 * passes login values read from GlobalData.doorControlLogin.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdapter extends BaseAdapter {

    /**
     * Each entry maps "menutitle" to a label and "menuimage" to a drawable id; getView reads both
     * keys by these exact names.
     */
    private List<Map<String, Object>> mData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private MainActivity mActivity=null;

    /**
     * The click handler switches on these same strings, so a renamed label must also be renamed in
     * its case.
     */
    String[] menuName={"蓝牙开锁"};
    private FragmentManager fragmentManager;

    public AppAdapter(Context context,MainActivity activity) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mActivity=activity;
        fragmentManager=activity.getFragmentManager();
        
        InitMainMenu();
    }

    private void InitMainMenu()
    {
        // Parallel to menuName: entry i is tile i's icon, so this array needs at least as many
        // entries as menuName.
        int[] menuImage={R.drawable.menu3};        
        mData=new ArrayList<Map<String,Object>>();
        for(int i=0;i<menuName.length;i++){
        	Map<String, Object> menuItem=new HashMap<String, Object>();
            menuItem.put("menutitle",menuName[i]);
        	menuItem.put("menuimage",menuImage[i]); 
        	mData.add(menuItem);
        }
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
        // A recycled row already carries its ViewHolder in its tag, so inflation and lookups run
        // only for new rows.
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.feature_icon, parent, false);
            holder = new ViewHolder();
            holder.view=view;
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.label = ((TextView)view.findViewById(R.id.label));
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.icon.setBackgroundResource( (Integer) mData.get(position).get("menuimage"));
        holder.label.setText(mData.get(position).get("menutitle").toString());
        
        // Set on every bind, replacing the listener from the row's previous position.
        holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatch is by label, not index: position 0 gives "蓝牙开锁", which calls
				// BleOpoenDoor with the key and id from GlobalData.doorControlLogin.
				switch(menuName[position]){	
                case "蓝牙开锁":
                	mActivity.BleOpoenDoor(GlobalData.doorControlLogin.getApartkey(), GlobalData.doorControlLogin.getApartid());
    				break;		
				case "配门禁卡":
                    mActivity.BleOpenCardRead(GlobalData.doorControlLogin);
					break;
				}			
			}
		});

        return view;
    }

    private class ViewHolder {

        private ImageView icon;
        private TextView label;
        private View view;
    }

}
