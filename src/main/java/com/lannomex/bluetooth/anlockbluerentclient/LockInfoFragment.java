/*
 * Shows details of the connected lock. Name, MAC address, software version and logged-in user are
 * filled in at once from the activity and GlobalData. Battery voltage, lock clock, ROM version and
 * user count are requested from the lock in onStart. The answers come back as messages to the
 * handler that onAttach registers with the activity, and each message what-code updates one
 * TextView. The first back press pops the back stack and later presses are left to the default
 * handling.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockInfoFragment  extends BackHandledFragment{
    private TextView txtInfoname;
    private TextView txtInfoMac;
    private TextView txtInfoBattery;
    private TextView txtInfoTime;
    private TextView txtInfoUser;
    private TextView txtVersion;
    private TextView txtRomversion;

    /**
     * Message codes the handler switches on; their bundles are read under the keys "battery",
     * "locktime", "romver" and "usercount".
     */
    public static final int MESSAGE_LOCKINFO_BATTERY = 61;
    public static final int MESSAGE_LOCKINFO_TIME = 62;
    public static final int MESSAGE_LOCKINFO_ROM = 63;
    public static final int MESSAGE_LOCKINFO_USERCOUNT = 64;

    private MainActivity mActivity;

    /**
     * Becomes true after the first back press has popped the back stack, so onBackPressed consumes
     * only that one press.
     */
    private boolean hadIntercept;
    public static LockInfoFragment newInstance() {
        LockInfoFragment f = new LockInfoFragment();
        return f;
    }
    /**
     * Views are found through the activity's findViewById, not the fragment's own root, so the
     * fragment layout must already be in the activity's view hierarchy, as it is by onStart.
     */
    public void InitView()
    {
        txtInfoname=(TextView)mActivity.findViewById(R.id.txtinfolockname);
        txtInfoname.setText(mActivity.txtDeviceName.getText());

        txtInfoMac=(TextView)mActivity.findViewById(R.id.txtinfolockmac);
        txtInfoMac.setText(mActivity.txtDeviceAddress.getText());

        txtInfoBattery=(TextView)mActivity.findViewById(R.id.txtinfobattery);
        txtInfoTime=(TextView)mActivity.findViewById(R.id.txtinfotime);
        txtInfoUser=(TextView)mActivity.findViewById(R.id.txtinfologinuser);

        txtVersion = (TextView)mActivity.findViewById(R.id.txtinfoVerison);
        txtRomversion = (TextView)mActivity.findViewById(R.id.txtinfoRomVersion);

        txtVersion.setText("软件版本: " + mActivity.getSoftwareVersion());
        // GlobalData.loginuser must be non-null; it is trimmed before the compare, so " admin "
        // also shows the administrator label.
        if(GlobalData.loginuser.trim().equals("admin"))
        {
            txtInfoUser.setText("登录用户: 管理员");
        }
        else
        {
            txtInfoUser.setText("登录用户: " + GlobalData.loginuser.trim());
        }
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // InitView runs first so the TextViews the handler writes to are bound before any reply
        // can arrive.
        InitView();
        // Four queries are sent in a fixed order (battery, time, ROM version, user count); each
        // SendData call also passes the return command and parameter the reply is expected to
        // carry.
        byte[] sendFrame = LannomexProtocolOperate.SendCommandSearchLockBattery();
        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_VOLTAGE);

        sendFrame = LannomexProtocolOperate.SendCommandSearchLockTime();
        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_TIME);

        byte[] sendFrameRomVer = LannomexProtocolOperate.SendCommandGetRomVersion();
        mActivity.SendData(sendFrameRomVer, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_ROMVER);

        byte[] sendFrameUsercount = LannomexProtocolOperate.SendCommandUserCount();
        mActivity.SendData(sendFrameUsercount, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_USERCOUNT);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity=(MainActivity)activity;
            // Points the activity's message delivery at this fragment's handler so the lock
            // replies land here.
            mActivity.setHandler(handler);
        } catch (ClassCastException e) {
            // A host that is not a MainActivity fails here at attach time instead of later at
            // first use.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lockinfo, null);
    }
    Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case MESSAGE_LOCKINFO_BATTERY:
                    // Any exception in decoding or drawing is swallowed, leaving the battery label
                    // as it was.
                    try
                    {
                        // The byte holds tenths of a volt and is sign-extended, so 52 gives 5.2 V
                        // with the middle icon, while raw values above 127 come out negative and
                        // get the low icon.
                        int battery= msg.getData().getByte("battery");
                        float voltage =(float)battery/10;
                        // The three ranges are disjoint (below 50, 50 to 54, 55 and up), so
                        // exactly one icon is set per message.
                        if(battery<50) {
                            Drawable drawable = getResources().getDrawable(R.drawable.battery164);
                            // setCompoundDrawables uses the bounds already on the drawable, so
                            // they are set to its minimum size first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            txtInfoBattery.setCompoundDrawables(drawable, null, null, null);
                        }
                        if(battery>=50&&battery<55){
                            Drawable drawable = getResources().getDrawable(R.drawable.battery264);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            txtInfoBattery.setCompoundDrawables(drawable,null,null,null);
                        }
                        if(battery>=55){
                            Drawable drawable = getResources().getDrawable(R.drawable.battery364);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            txtInfoBattery.setCompoundDrawables(drawable,null,null,null);
                        }
                        txtInfoBattery.setText("电源电压: "+String.valueOf(voltage)+"V");
                    }
                    catch(Exception e)
                    {
                    }
                    break;
                case MESSAGE_LOCKINFO_TIME:
                    try
                    {
                        // At least four bytes are needed; the first four are reversed before
                        // conversion, e.g. {a,b,c,d} becomes {d,c,b,a}.
                        byte[] locktime=msg.getData().getByteArray("locktime");
                        byte[] locktimebyte=new byte[4];
                        for(int i=0;i<4;i++)
                        {
                            locktimebyte[i]=locktime[3-i];
                        }
                        int seconds= SecurityEncode.byteToInt2(locktimebyte);
                        // The seconds value becomes a millisecond timestamp for java.util.Date,
                        // which SimpleDateFormat renders in the device's default time zone.
                        long timemilsec=LannomexProtocolOperate.callSumTime(seconds);
                        Date lockDate=new Date(timemilsec);
                        txtInfoTime.setText("锁内时钟: "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lockDate));

                    }
                    catch(Exception e)
                    {
                    }
                    break;
                case MESSAGE_LOCKINFO_ROM:
                {
                    String romver=msg.getData().getString("romver");
                    // The ROM version string is trimmed before display.
                    txtRomversion.setText("ROM"+"版本: "+romver.trim());
                    break;
                }
                case MESSAGE_LOCKINFO_USERCOUNT:
                {
                    int usercount = msg.getData().getInt("usercount");
                    // Appends to the label's current text, e.g. "登录用户: 管理员" becomes "登录用户:
                    // 管理员(3)"; each further message appends another count.
                    txtInfoUser.setText(txtInfoUser.getText()+"("+String.valueOf(usercount) + ")");
                    break;
                }
            }
        }
    };

    @Override
    protected boolean onBackPressed() {
        if(hadIntercept){
            return false;
        }
        getActivity().getFragmentManager().popBackStack();
        hadIntercept = true;
        return true;
    }
}
