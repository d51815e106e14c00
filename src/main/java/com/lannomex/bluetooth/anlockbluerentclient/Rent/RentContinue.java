/*
 * Fragment that compares the rental period stored in the lock with the one held on the rent
 * server, and lets the tenant write the server period into the lock or save a QR code string. On
 * start, InitView shows the lock's two verify times and sends a validity-time query to the lock
 * through MainActivity. Replies arrive on `handler`, which onAttach registers with the activity: a
 * lock key starts a SOAP GetRentHouseList request on an HttpThread, and a completed write
 * re-queries the lock. handlerTime receives the worker's results on the UI thread, refreshes the
 * views, and enables writing only when the server period ends later than the lock's. It then
 * starts a GetCloudTime request, whose result is sent to the lock as a time command.
 */
package com.lannomex.bluetooth.anlockbluerentclient.Rent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.LannomexProtocol;
import com.lannomex.bluetooth.anlockbluerentclient.LannomexProtocolOperate;
import com.lannomex.bluetooth.anlockbluerentclient.BackHandledFragment;
import com.lannomex.bluetooth.anlockbluerentclient.GlobalData;
import com.lannomex.bluetooth.anlockbluerentclient.MainActivity;
import com.lannomex.bluetooth.anlockbluerentclient.R;
import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RentContinue extends BackHandledFragment {
    /**
     * The two what-codes that `handler` acts on; it ignores any other code.
     */
    public static final int MESSAGE_CONTINUE_OK=71;
    public static final int MESSAGE_CONTINUE_COMPLETE=72;
    private TextView locktime1;
    private TextView locktime2;
    /**
     * End of the lock's stored validity period; handlerTime compares the server's end time with it
     * to decide whether continuing is offered.
     */
    private Date lastlocktime = null;
    private String lockkey;
    private TextView txtTime1;
    private TextView txtTime2;
    private TextView txtHouseno;
    private TextView txtHousetype;
    private TextView txtCustname;
    private Button btnContinue;
    private Button btnQrcode;
    /**
     * Shown only for GetRentHouseList requests, and dismissed both in handlerTime and in the
     * worker's catch block.
     */
    ProgressDialog progressDialog = null;
    /**
     * The server record matching the current user; it stays null until handlerTime case 1 sets it,
     * so a button click before then throws inside the listener's try and only a message is shown.
     */
    private DataRent rent;
    private MainActivity mActivity;
    /**
     * The first back press pops the back stack and is reported as handled; any later press returns
     * false and is left to the caller.
     */
    private boolean hadIntercept;
    /**
     * Called from onStart, after onCreateView has inflated the layout, so the findViewById lookups
     * on the activity can find this fragment's views.
     */
    public void InitView()
    {
        locktime1 = (TextView)mActivity.findViewById(R.id.txtRentLockTime1);
        locktime2 = (TextView)mActivity.findViewById(R.id.txtRentLockTime2);
        // getHour and getMin hold the lock's start and end verify times as byte arrays; byteToInt2
        // turns each into a count of seconds.
        byte[] locktimebyte1 = GlobalData.curuser.getVerify().getHour();
        long locktimeint1 = SecurityEncode.byteToInt2(locktimebyte1);
        byte[] locktimebyte2 = GlobalData.curuser.getVerify().getMin();
        long locktimeint2 = SecurityEncode.byteToInt2(locktimebyte2);
        // Seconds are scaled to milliseconds and added to a fixed millisecond base; for example, a
        // value of 3600 gives 3,600,000 ms after that base, one hour later.
        long ltime1 = locktimeint1*1000+1420041600000l;
        long ltime2 = locktimeint2*1000+1420041600000l;
        Date date1 = new Date(ltime1);
        // Formats in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        locktime1.setText(formatter.format(date1));
        Date date11 = new Date(ltime2);
        // Only the end time is kept for the later comparison with the server's end time.
        lastlocktime = date11;
        locktime2.setText(formatter.format(date11));
        txtTime1 = (TextView)mActivity.findViewById(R.id.txtRentTime1);
        txtTime2 = (TextView)mActivity.findViewById(R.id.txtRentTime2);
        txtHouseno = (TextView)mActivity.findViewById(R.id.txtRentHouseno);
        txtHousetype = (TextView)mActivity.findViewById(R.id.txtRentHousetype);
        txtCustname = (TextView)mActivity.findViewById(R.id.txtRentCustname);
        btnContinue = (Button)mActivity.findViewById(R.id.btnRentContinue);
        btnContinue.setOnClickListener(new View.OnClickListener()                  //写入租期
        {
            @Override
            public void onClick(View v)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date addtime1 = sdf.parse(rent.getStarttime());
                    Date addtime2 = sdf.parse(rent.getEndtime());
                    // Builds a set-verify-time frame for the current user's id from the server's
                    // start and end times, then sends it with the setting-return command and the
                    // validity-time parameter codes.
                    byte[] sendFrame=LannomexProtocolOperate.SendCommandSetVerifyTime(GlobalData.curuser.getUserid(),addtime1,addtime2);
                    mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN,LannomexProtocol.LANNOMEX_PARM_VALIDTIME1);

                }catch (Exception ex)
                {
                    // A parse failure, or rent still being null, ends up here and is shown with
                    // level 2.
                    mActivity.showMessage("获取数据出错:"+ex.toString(),2);
                }
            }
        });
        btnQrcode = (Button)mActivity.findViewById(R.id.btnRentQrcode);
        btnQrcode.setOnClickListener(new View.OnClickListener()                  //二维码
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dates = sdf.parse(rent.getStarttime());
                    Date datee = sdf.parse(rent.getEndtime());
                    // The QR text combines the global rent key, the trimmed customer name, the
                    // server start and end dates and the fixed bytes 0x01 and 0xff.
                    String qrstr = GlobalData.GetQRCodeString(GlobalData.rentkey,rent.getCustname().trim(), dates,datee, (byte) 0x01, (byte) 0xff);
                    SharedPreferences sp = mActivity.getSharedPreferences("ANLOCKSHARE", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stored in the private "ANLOCKSHARE" preferences under DOORCONTROLQRCODE;
                    // commit writes synchronously before the success message is shown.
                    editor.putString("DOORCONTROLQRCODE", qrstr);
                    editor.commit();
                    mActivity.showMessage("二维码生成成功", 0);

                }catch(Exception ex)
                {
                    mActivity.showMessage("获取数据出错:"+ex.toString(),2);
                }

            }
        });
        // Cleared before querying the lock, as the MESSAGE_CONTINUE_COMPLETE branch also does.
        mActivity.ismain = false;
        // The query uses GlobalData.loginUserid, while the write in btnContinue uses
        // curuser.getUserid().
        byte[] sendFrame= LannomexProtocolOperate.SendCommandVerifyTimeGetForRent(GlobalData.loginUserid);
        mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN,LannomexProtocol.LANNOMEX_PARM_VALIDTIME1);
    }

    public RentContinue() {
    }
    public static RentContinue newInstance() {
        RentContinue f = new RentContinue();

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException; handing over
        // `handler` is what routes the activity's lock replies to this fragment.
        mActivity = (MainActivity) activity;
        mActivity.setHandler(handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each restart looks up the views again, sets new listeners and
        // sends a fresh lock query.
        InitView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view=inflater.inflate(R.layout.fragment_continue, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean onBackPressed() {

        if (hadIntercept) {
            return false;
        } else {
            getActivity().getFragmentManager().popBackStack();
            hadIntercept = true;
            return true;
        }
    }
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CONTINUE_OK: {

                    // The lock key arrives in the message bundle and is passed on to ResponseRent,
                    // which trims it and asks the server for the matching rental.
                    lockkey = msg.getData().getString("lockkey");
                    ResponseRent(lockkey);
                }
                break;
                case MESSAGE_CONTINUE_COMPLETE: {

                    // After a period has been written, the lock is queried again so the displayed
                    // lock times can be refreshed.
                    mActivity.ismain = false;
                    byte[] sendFrame= LannomexProtocolOperate.SendCommandVerifyTimeGetForRent(GlobalData.loginUserid);
                    mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN,LannomexProtocol.LANNOMEX_PARM_VALIDTIME1);
                }
                break;
            }
        }
    };
    Handler handlerTime = new Handler()
    {
        @Override
        public void handleMessage(Message m)
        {
            // Dismissed before every message type; the field holds a dialog only after a
            // GetRentHouseList request has shown one.
            progressDialog.dismiss();
            switch (m.what)
            {
                case 1:
                {
                    // Null when no server record's customer name matched the current username.
                    rent = (DataRent) m.getData().getSerializable("data");
                    // Both lock times are read again from the verify record, so after a successful
                    // continue the screen shows the lock's updated period.
                    byte[] locktimebyte2 = GlobalData.curuser.getVerify().getMin();
                    long locktimeint2 = SecurityEncode.byteToInt2(locktimebyte2);
                    long ltime2 = locktimeint2*1000+1420041600000l;
                    Date date12 = new Date(ltime2);
                    lastlocktime = date12;
                    locktime1.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long)SecurityEncode.byteToInt2(GlobalData.curuser.getVerify().getHour())*1000+1420041600000l)));
                    locktime2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date12));    //续租后重读的锁内租期
                    if (rent != null)
                    {
                        // The service returns times with "T" between the date and the time, as in
                        // yyyy-MM-ddTHH:mm:ss; replacing it lets the space-separated pattern used
                        // here and in the button listeners parse them.
                        rent.setStarttime(rent.getStarttime().replaceAll("T"," "));
                        rent.setEndtime(rent.getEndtime().replaceAll("T"," "));
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // If parsing fails, the end time stays at the current moment, so the
                        // comparison below is made against now.
                        Date remoteendtime = new Date();
                        try {
                            remoteendtime = formatter.parse(rent.getEndtime().trim());
                        }catch(Exception ex){}
                        TableRow startrow = (TableRow)mActivity.findViewById(R.id.rowcontinuestart);
                        TableRow endrow = (TableRow)mActivity.findViewById(R.id.rowcontinueend);
                        // Strictly later only: an equal or earlier server end time hides both rows
                        // and disables writing.
                        if(remoteendtime.after(lastlocktime)) {
                            startrow.setVisibility(View.VISIBLE);
                            endrow.setVisibility(View.VISIBLE);
                            btnContinue.setEnabled(true);
                        }
                        else {
                            startrow.setVisibility(View.GONE);
                            endrow.setVisibility(View.GONE);
                            btnContinue.setEnabled(false);
                        }
                        txtTime1.setText(rent.getStarttime().trim());
                        txtTime2.setText(rent.getEndtime().trim());
                        txtHouseno.setText(rent.getHouseno());
                        txtHousetype.setText(rent.getHousetype().trim());
                        txtCustname.setText(rent.getCustname().trim());
                        // Once the rental is shown, the cloud time is fetched so the lock's clock
                        // can be set.
                        ResponseGetTime();
                    }
                    else {
                        mActivity.showMessage("没找到该锁设备!", 1);
                        // With no matching record, the login state is cleared as well as the
                        // message being shown.
                        GlobalData.loginState = false;
                    }

                }
                break;
                // Expects a slash-separated time (yyyy/MM/dd HH:mm:ss) under "data", and writes it
                // to the lock directly through mService.
                case 2:
                {
                    try {
                        String timevalue =  m.getData().getString("data").trim();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        Date date = sdf.parse(timevalue);
                        byte[] sendFrame= LannomexProtocolOperate.SendCommandTime(date);
                        mActivity.mService.writeRXCharacteristic(sendFrame);
                    }catch (Exception ex)
                    {
                        mActivity.showMessage("云时间获取出错", 1);
                    }
                }
                break;
                // The worker stores the exception text under "error", but only a fixed message is
                // shown here.
                case 9:
                {
                    mActivity.showMessage("获取网络数据失败", 1);

                }
                break;
            }
        }
    };
    /**
     * Sends only the verifydata parameter; HttpThread shows no progress dialog for this method.
     */
    public void ResponseGetTime()     //从服务器获取云时间
    {
        HttpThread thread = new HttpThread(handlerTime);
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            // The text is encoded with the platform default charset and decoded as UTF-8 before it
            // is sent.
            params.put("verifydata",new String("VERIFY_DATA_PLACEHOLDER".toString().getBytes(), "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url = "http://card.rental-host.example/RentWebMf/ServiceRent.asmx";
        String nameSpace = "http://rental-host.example/";
        String methodName = "GetCloudTime";
        thread.doStart(url, nameSpace, methodName, params);
    }
    /**
     * Looks up the rental records tied to the given lock key; the reply reaches handlerTime as
     * message 1, or as 9 on failure.
     */
    public void ResponseRent(String lockkey)     //服务器取出账号 经租房的锁
    {
        HttpThread thread = new HttpThread(handlerTime);
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("lockKey", new String(lockkey.trim().getBytes(), "UTF-8"));
            params.put("verifydata",new String("VERIFY_DATA_PLACEHOLDER".toString().getBytes(), "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url = "http://card.rental-host.example/RentWebMf/ServiceRent.asmx";
        String nameSpace = "http://rental-host.example/";
        String methodName = "GetRentHouseList";
        thread.doStart(url, nameSpace, methodName, params);
    }
    /**
     * A Thread can be started only once, so each request builds a new HttpThread; results go back
     * through the handler it was given.
     */
    public class HttpThread extends Thread     //取网络数据
    {
        private Handler handle = null;
        String url = null;
        String nameSpace = null;
        String methodName = null;
        HashMap<String, Object> params = null;
        public HttpThread(Handler hander)
        {
            handle = hander;
        }
        public void doStart(String url, String nameSpace, String methodName, HashMap<String, Object> params)
        {
            this.url = url;
            this.nameSpace = nameSpace;
            this.methodName = methodName;
            this.params = params;
            // The progress dialog is created here, on the caller's thread, before the worker
            // starts.
            if(methodName.equals("GetRentHouseList"))
               progressDialog = ProgressDialog.show(mActivity,
                    "请稍等", "网络数据加载中......", true);
            start();
        }
        @Override
        public void run() {
            super.run();
            try {
                // This compares references with ==, which matches because ResponseRent passes the
                // same string literal, and literals are interned.
                if(methodName=="GetRentHouseList") {
                    SoapObject result = CallWebService.CallWebService(url, nameSpace, methodName, params);
                    ArrayList<DataRent> rentlist = new ArrayList<DataRent>();
                    // The result's properties are rental records, each a SoapObject of named
                    // fields; an empty or null result leaves the list empty.
                    if (result != null && result.getPropertyCount() > 0) {
                        for (int i = 0; i < result.getPropertyCount(); i++) {
                            SoapObject item = (SoapObject) result.getProperty(i);
                            DataRent data = new DataRent();
                            PropertyInfo propertyInfo = new PropertyInfo();
                            for (int j = 0; j < item.getPropertyCount(); j++) {
                                item.getPropertyInfo(j, propertyInfo);
                                String propertyName = propertyInfo.getName();
                                String propertyValue = item.getProperty(propertyName.trim()).toString();
                                // ksoap2 renders an empty element as "anyType{}", so that value is
                                // normalised to an empty string.
                                if (propertyValue.equals("anyType{}"))
                                    propertyValue = "";
                                // Names without a case are ignored, and fields whose element is
                                // absent keep their null default.
                                switch (propertyName) {
                                    case "RentId":
                                        data.setRenid(propertyValue);
                                        break;
                                    case "HouseId":
                                        data.setHouseid(propertyValue);
                                        break;
                                    case "CustomerId":
                                        data.setCustomerid(propertyValue);
                                        break;
                                    case "RentDateStart":
                                        data.setStarttime(propertyValue);
                                        break;
                                    case "RentDateEnd":
                                        data.setEndtime(propertyValue);
                                        break;
                                    case "HouseNo":
                                        data.setHouseno(propertyValue);
                                        break;
                                    case "Housetype":
                                        data.setHousetype(propertyValue);
                                        break;
                                    case "CustName":
                                        data.setCustname(propertyValue);
                                        break;
                                    case "Mobile":
                                        data.setCustmobile(propertyValue);
                                        break;
                                    case "CardId":
                                        data.setCustcardid(propertyValue);
                                        break;
                                    case "Pass":
                                        data.setRentpass(propertyValue);
                                        break;
                                    case "Cach":
                                        data.setRentcach(propertyValue);
                                        break;
                                }
                            }
                            rentlist.add(data);
                        }
                    }
                    DataRent rentparm = null;
                    // The first record whose trimmed customer name equals the trimmed current
                    // username wins; when none matches, null is posted.
                    for (DataRent item : rentlist)      //检查每一房源是否为当前用户名
                    {
                        if (item.getCustname().trim().equals(GlobalData.curuser.getUsername().trim())) {
                            rentparm = item;
                            break;
                        }
                    }
                    // The result goes back as message 1 so the views are updated on the handler's
                    // thread, not on this worker.
                    Message message = handle.obtainMessage();
                    Bundle b = new Bundle();
                    message.what = 1;
                    b.putSerializable("data", rentparm);
                    message.setData(b);
                    handle.sendMessage(message);
                }
                // The cloud time is parsed with dashes here and written to the lock from this
                // worker thread, bypassing handlerTime.
                if(methodName.equals("GetCloudTime"))
                {
                    Object resulttime = CallWebService.CallWebServiceObject(url, nameSpace, methodName, params);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(resulttime.toString().trim());
                    byte[] sendFrame= LannomexProtocolOperate.SendCommandTime(date);
                    mActivity.mService.writeRXCharacteristic(sendFrame);
                }
            } catch (Exception ex) {
                // Any failure in either request dismisses the dialog and posts message 9 carrying
                // the exception text.
                progressDialog.dismiss();
                Message message = handle.obtainMessage();
                Bundle b = new Bundle();
                message.what = 9;
                b.putString("error", ex.getMessage());
                message.setData(b);
                handle.sendMessage(message);
            }
        }
    }
    /**
     * Reverses the byte order of a 32-bit int; for example, 0x11223344 becomes 0x44332211. The
     * masks discard the sign bits that >> copies in.
     */
    private int palm_swap32(int i) {
        return (((i) & 0xff) << 24) |
                ((((i) >> 8) & 0xff) << 16) |
                ((((i) >> 16) & 0xff) << 8) |
                (((i) >> 24) & 0xff);
    }
}
