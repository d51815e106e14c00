/*
 * Feeds a grid of nine menu tiles, each an icon and a title held in a map, and turns a tile tap
 * into navigation. getView reuses tile views through a ViewHolder and attaches a click listener.
 * For most tiles the listener first checks the shared Bluetooth state and login flag in
 * GlobalData, then puts the chosen screen in the fragment container and adds it to the back stack.
 * One tile instead shows a saved QR string as a bitmap, repeated in a dialog.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.Rent.RentContinue;
import com.lannomex.bluetooth.anlockbluerentclient.appmsg.AppMsg;
import com.lannomex.bluetooth.anlockbluerentclient.utility.ZxingQrcode;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdapter2 extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * One map per tile, with keys menutitle (a String) and menuimage (a drawable id as an
     * Integer); getView casts by these keys, so a value of another type breaks it.
     */
    private List<Map<String, Object>> mData;//定义数据。
    private FragmentManager fragmentManager;
    ProgressDialog progressDialog = null;
    private MainActivity mActivity;

    /**
     * The context is cast to MainActivity, so the adapter can only be built from that activity;
     * the menu data is fixed here and is not reassigned afterwards.
     */
    public AppAdapter2(Context ct, FragmentManager fm) {
        mContext = ct;
        mActivity = (MainActivity) ct;
        mInflater = LayoutInflater.from(ct);
        fragmentManager = fm;
        InitMainMenu();
    }

    /**
     * 初始化主界面菜单显示项
     */
    private void InitMainMenu() {
        // The two arrays are parallel: index i of each forms tile i. The loop runs over the title
        // array, so the image array must be at least as long; both hold nine here.
        String[] menu_name_list = {"", "", "", "", "",
                "", "", "", ""};
        int[] menu_image_id_list =
                {R.drawable.menu3, R.drawable.menu10, R.drawable.menu11,
                        R.drawable.menu2, R.drawable.menu4, R.drawable.menu6,
                        R.drawable.menu8, R.drawable.menudoor, R.drawable.menu7};
        mData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < menu_name_list.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("menutitle", menu_name_list[i]);
            map.put("menuimage", menu_image_id_list[i]);
            mData.add(map);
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
        // The position doubles as the id, matching the fixed order of mData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // A reused view carries its ViewHolder in its tag, so findViewById runs only when a tile
        // is first inflated.
        if (view == null) {
            view = mInflater.inflate(R.layout.feature_icon, parent, false);
            holder = new ViewHolder();
            holder.view = view;
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.label = (TextView) view.findViewById(R.id.label);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon is set as the background rather than the image source; the unboxing cast relies
        // on menuimage being an Integer.
        holder.icon.setBackgroundResource((Integer) mData.get(position).get("menuimage"));
        holder.label.setText(mData.get(position).get("menutitle").toString());
        //监听点击事件
        holder.view.setOnClickListener(new View.OnClickListener() {
            // Runs with the position captured at bind time; the listener is replaced on each bind,
            // so it matches the tile currently shown.
            @Override
            public void onClick(View v) {
                // A transaction is begun on every click but committed only in the navigation
                // branches; for tile 7 or a rejected tap it is never committed.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Tiles 5, 7 and 8 skip the checks. Every other tile needs a connected lock
                // (mState equal to UART_PROFILE_CONNECTED) and then a logged-in user; otherwise it
                // shows a bottom AppMsg or the login dialog and stops.
                if (position == 8 || position == 5 || position == 7) {

                } else {
                    if (GlobalData.mState != GlobalData.UART_PROFILE_CONNECTED) {
                        AppMsg.makeText(mActivity, "", AppMsg.STYLE_CONFIRM)
                                .setLayoutGravity(Gravity.BOTTOM).setAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right).show();
                        return;
                    } else {
                        if (!GlobalData.loginState) {
                            LoginFragment dailog = new LoginFragment(true);
                            dailog.show(fragmentManager, "LoginFragment");
                            return;
                        }
                    }
                }
                // Each case replaces whatever is in fragment_container and adds the step to the
                // back stack with no name, so Back returns to this menu. Positions 5, 7 and 8
                // match no case and are handled below.
                switch (position) {
                    case 0:
                        OpenDoorFragment openDoorFragment = OpenDoorFragment.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, openDoorFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        RentContinue rentContinue = RentContinue.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, rentContinue);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        OtherUserFragment userOpenFragment = OtherUserFragment.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, userOpenFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        PassManagerFragment passFragment = PassManagerFragment.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, passFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 4:
                        OperateLogFragment operateLogFragment = OperateLogFragment.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, operateLogFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 6:
                        LockInfoFragment lockInfoFragment = LockInfoFragment.newInstance();
                        fragmentTransaction.replace(R.id.fragment_container, lockInfoFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                }
                if (position == 8) {
                    DoorcontrolFragment fragment = DoorcontrolFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
                if (position == 5) {
                    SettingFragment fragmentsetting= SettingFragment.newInstance();
                    fragmentTransaction.replace(R.id.fragment_container, fragmentsetting);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                // Tile 7 reads the QR text stored under DOORCONTROLQRCODE in the ANLOCKSHARE
                // preferences. A blank or missing value ends the tap with no feedback, and so does
                // a failed encode, because the WriterException is dropped and the bitmap stays
                // null.
                if (position == 7) {

                    SharedPreferences mSharedPrefShare = mActivity.getSharedPreferences("ANLOCKSHARE", Context.MODE_PRIVATE);
                    String qrstr = mSharedPrefShare.getString("DOORCONTROLQRCODE", "");
                    if (qrstr.trim().isEmpty()) return;

                    Bitmap qrbmp = null;
                    try {
                        qrbmp = ZxingQrcode.Create2DCode(qrstr);
                    } catch (WriterException e) {

                    }
                    if (qrbmp == null) return;


                    // The same bitmap object is set into all nine image views of the qrshow
                    // layout.
                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.qrshow, null);
                    ImageView img001 = (ImageView) layout.findViewById(R.id.imgqr1);
                    img001.setImageBitmap(qrbmp);
                    ImageView img002 = (ImageView) layout.findViewById(R.id.imgqr2);
                    img002.setImageBitmap(qrbmp);
                    ImageView img003 = (ImageView) layout.findViewById(R.id.imgqr3);
                    img003.setImageBitmap(qrbmp);

                    ImageView img004 = (ImageView) layout.findViewById(R.id.imgqr4);
                    img004.setImageBitmap(qrbmp);
                    ImageView img005 = (ImageView) layout.findViewById(R.id.imgqr5);
                    img005.setImageBitmap(qrbmp);
                    ImageView img006 = (ImageView) layout.findViewById(R.id.imgqr6);
                    img006.setImageBitmap(qrbmp);

                    ImageView img007 = (ImageView) layout.findViewById(R.id.imgqr7);
                    img007.setImageBitmap(qrbmp);
                    ImageView img008 = (ImageView) layout.findViewById(R.id.imgqr8);
                    img008.setImageBitmap(qrbmp);
                    ImageView img009 = (ImageView) layout.findViewById(R.id.imgqr9);
                    img009.setImageBitmap(qrbmp);


                    // The dialog is titled with the logged-in user name; its buttons add nothing
                    // to the dismissal AlertDialog performs on any button press.
                    new AlertDialog.Builder(mContext)
                            .setTitle(GlobalData.loginuser.trim() + "")//设置对话框标题
                            .setIcon(R.drawable.passinput)
                            .setView(layout)
                            .setPositiveButton("", new DialogInterface.OnClickListener() { //设置确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }//关闭alertDialog
                            })
                            .setNegativeButton("", null)
                            .show();

                }
            }
        });
        return view;
    }

    //列表项视图缓存
    private class ViewHolder {
        private ImageView icon;
        private TextView label;
        /**
         * The tile root, kept so the click listener covers the whole tile rather than only the
         * icon or label.
         */
        private View view;
    }

}
