/*
 * Hosts the menu grid and runs all lock traffic: once the bound UART service arrives it scans for
 * a device that advertises the RX service, connects, and tracks link state in GlobalData. Commands
 * go through a queue so that only one frame is outstanding; each waits up to TIMEOUT for a reply
 * with a matching command and mark, and any failure clears the whole queue. Received frames are
 * decrypted and checked by DecodeFrame. HandleAnswer then either queues the next request of a
 * multi-step flow (login, user list, passwords, logs) or posts a message to whichever page last
 * called setHandler.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.DoorControl.DataDoorControlLogin;
import com.lannomex.bluetooth.anlockbluerentclient.Rent.RentContinue;
import com.lannomex.bluetooth.anlockbluerentclient.appmsg.AppMsg;
import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.util.Arrays;
import java.util.UUID;

/**
 * 主界面:九宫格菜单,门锁名称和地址.绑定串口服务,扫描并连接门锁;
 * 命令排队一次只发一帧,门锁的应答解码后交给当前界面的handler.
 *
 * 应答帧同LannomexProtocol.ToTargetDevice:aa 5a 命令 数据标记 数据d0-d13 校验和 a5,同样加密.
 * 应答命令为请求命令+0x10,数据标记同请求,标记0xff为出错应答.数据:
 *  11 01     锁内时钟   d0-3 2015-01-01起的秒数,低位在前
 *  11 03     电池电压   d0 单位0.1V
 *  11 04     用户数     d0
 *  11 06     锁序列号   d0-11
 *  11 10     查找姓名   d0 用户编号, d1-13 姓名(GB2312)
 *  11 12     用户信息   d0 编号(0为空位), d1 卡片数, d2 指纹数, d3 冻结, d4 限时, d5-13 姓名(GB2312)
 *  11 22-2b  开门密码   d0 用户编号(密码组为0), d1-8 密码(倒序)
 *  11 30     开锁记录   d0-1 记录号(低位在前), d2 开门方式(0为没有记录), d3-6 时间, d7-13 用户名(GB2312)
 *  11 40-45  限时       同SendCommandVerifyTimeSet:d0 用户编号, d1 星期, d2-13 六组时分;
 *                       按用户查租期时d1为0x80, d2-5 起始, d6-9 截止(2015-01-01起的秒数,低位在前)
 *  11 51     ROM版本    d0-13
 *  12 xx     设置成功   回送写入的数据
 *  14 11     添加用户   d0 新用户编号
 *  14 50     等待刷卡或按指纹 d0 0x20卡片/0x21指纹, d1 等待秒数
 *  14 20, 14 21 卡片,指纹已添加(锁主动发来)
 *  15 xx, 16 00, 17 10, 18 10, 19 60, 19 63, 1a 21 操作成功
 */
public class MainActivity extends Activity implements BackHandledInterface,
        LoginFragment.LoginInputListener, ChangPassFragment.InputListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Milliseconds the current frame may wait for its reply before the timeout runnable calls
     * Fail.
     */
    private static final long TIMEOUT = 5000;

    public TextView txtDeviceName;
    public TextView txtDeviceAddress;
    /**
     * Shown by SendData and hidden only when the queue runs empty or Fail runs.
     */
    public ProgressDialog m_pDialog;
    /**
     * Set in onServiceConnected and cleared when the service disconnects; the scan callback,
     * SendNext and the disconnect handler all call it without a null check.
     */
    public UartService mService = null;
    //开锁记录的下一条记录号
    public int nextLogId = 1;
    //true:登录流程;false:续租页面在读租期
    public boolean ismain = true;

    /**
     * Target of Post; each page installs its own through setHandler, so replies go to the page
     * that set it last.
     */
    private Handler mHandler;
    /**
     * Page asked first about the back key; set by BackHandledFragment.onStart.
     */
    private BackHandledFragment mBackHandedFragment;
    /**
     * Frames waiting to be written; SendNext takes them in the order they were offered.
     */
    private final MyQueue sendQueue = new MyQueue();
    /**
     * Frame whose reply is awaited; null means the link is idle and a new frame is written at
     * once.
     */
    private SendFrame curFrame = null;
    /**
     * Handler on the main thread that runs the reply timeout.
     */
    private final Handler timeHandler = new Handler();
    /**
     * Password typed at login; kept until the name-search reply arrives, then used to build the
     * login frame, and stored by SaveLogin.
     */
    private String loginPass = "";
    /**
     * Whether to remember the login; read when the lock serial reply arrives.
     */
    private boolean saveLogin = false;
    //-1:读本人开门密码,0-9:读密码组
    private int passIndex = -1;
    /**
     * Open wait-for-card or fingerprint dialog; CloseMessage closes it when the lock reports the
     * enrolment.
     */
    private MessageFragment messageFragment;
    //未连接时要发给门禁的验证帧
    private byte[] gateFrame;

    /**
     * SendNext posts this with a TIMEOUT delay, and SendNext and Fail remove it, so it fires only
     * when the current frame gets no reply in time.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Fail("门锁没有应答");
        }
    };

    /**
     * The receiver and service binding set up here are undone in onDestroy; the scan starts only
     * after the binding delivers mService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
        txtDeviceAddress = (TextView) findViewById(R.id.txtDeviceAddress);
        ((GridView) findViewById(R.id.gridMain)).setAdapter(new AppAdapter2(this, getFragmentManager()));
        m_pDialog = new ProgressDialog(this);
        m_pDialog.setMessage("正在与门锁通讯...");
        // Location and Bluetooth scan/connect permissions are requested when GlobalData.isMNC()
        // holds; setup goes on without waiting for the result.
        if (GlobalData.isMNC()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
        }
        GlobalData.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        GlobalData.mBluetoothAdapter = GlobalData.bluetoothManager.getAdapter();
        IntentFilter filter = new IntentFilter(UartService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(UartService.ACTION_GATT_DISCONNECTED);
        filter.addAction(UartService.ACTION_DATA_AVAILABLE);
        // RECEIVER_NOT_EXPORTED means other apps cannot deliver these broadcasts to this receiver.
        registerReceiver(UARTStatusChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(UARTStatusChangeReceiver);
        unbindService(mServiceConnection);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // Scanning starts here because a found device is connected through mService, which is
            // only set now.
            mService = ((UartService.LocalBinder) rawBinder).getService();
            StartScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    private void StartScan() {
        // Only devices that advertise the UART RX service UUID are reported; results arrive in
        // mLeScanCallback.
        GlobalData.mBluetoothAdapter.startLeScan(new UUID[]{UartService.RX_SERVICE_UUID}, mLeScanCallback);
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results come off the UI thread; moving them onto it keeps the state check and update
            // below in step with the receiver, which also runs there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first device found while disconnected is used: the state moves to
                    // READY at once, so results already on their way are ignored.
                    if (GlobalData.mState != GlobalData.UART_PROFILE_DISCONNECTED) return;
                    GlobalData.mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    GlobalData.mState = GlobalData.UART_PROFILE_READY;
                    GlobalData.deviceName = device.getName();
                    GlobalData.deviceAddress = device.getAddress();
                    mService.connect(GlobalData.deviceAddress);
                }
            });
        }
    };

    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Discovered services mean the link is usable; a gate frame saved by BleOpoenDoor
            // while disconnected is sent now and then cleared, so it goes out only once.
            if (UartService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                GlobalData.mState = GlobalData.UART_PROFILE_CONNECTED;
                txtDeviceName.setText(GlobalData.deviceName);
                txtDeviceAddress.setText(GlobalData.deviceAddress);
                if (gateFrame != null) {
                    SendData(gateFrame, LannomexProtocol.LANNOMEX_COMMAND_VERIFY_RETURN, LannomexProtocol.LANNOMEX_PARM_APARTNO);
                    gateFrame = null;
                }
            } else if (UartService.ACTION_GATT_DISCONNECTED.equals(action)) {
                //连接断开:退出登录,重新查找门锁
                GlobalData.mState = GlobalData.UART_PROFILE_DISCONNECTED;
                GlobalData.loginState = false;
                GlobalData.logindoorcontrol = false;
                // A pending reply can no longer arrive, so Fail empties the queue and hides the
                // dialog.
                if (curFrame != null) Fail("门锁未连接");
                txtDeviceName.setText("门锁未连接");
                txtDeviceAddress.setText("");
                // Closes the service's connection and scans again, which reconnects to the first
                // matching device found.
                mService.close();
                StartScan();
            } else if (UartService.ACTION_DATA_AVAILABLE.equals(action)) {
                OnReceiveFrame(intent.getByteArrayExtra(UartService.EXTRA_DATA));
            }
        }
    };

    /**
     * Pages call this so results of their requests reach them; while it is null, Post drops every
     * message.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The visible page handles the key first; if it declines, the fragment back stack is
        // popped, and the activity closes only when the stack is empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    public void showMessage(String message, int type) {
        // Type 0 gives the info style, 1 the confirm style and any other value the alert style
        // (Fail passes 2).
        int style = type == 0 ? AppMsg.STYLE_INFO : type == 1 ? AppMsg.STYLE_CONFIRM : AppMsg.STYLE_ALERT;
        AppMsg.makeText(this, message, style).show();
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getSoftwareVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 发送一帧并等待门锁以replyCommand,replyMark应答,显示等待框
     */
    public void SendData(byte[] frame, byte replyCommand, byte replyMark) {
        m_pDialog.show();
        SendDataList(frame, replyCommand, replyMark);
    }

    /**
     * 同SendData,不显示等待框(开锁记录翻页用)
     */
    public void SendDataList(byte[] frame, byte replyCommand, byte replyMark) {
        // The reply mark is stored unsigned because OnReceiveFrame compares it with mark & 0xff; a
        // mark of (byte)0xff is kept as 255, not -1.
        SendFrame sendFrame = new SendFrame();
        sendFrame.setWriteparm(frame);
        sendFrame.setCommandreturn(replyCommand);
        sendFrame.setReadparmpos(replyMark & 0xff);
        sendQueue.offer(sendFrame);
        // If a reply is already awaited, the frame waits in the queue and SendNext sends it once
        // that reply has been handled.
        if (curFrame == null) SendNext();
    }

    private void SendNext() {
        // Cancels the previous frame's timeout so it cannot fail this one.
        timeHandler.removeCallbacks(timeout);
        // An empty queue makes the link idle and closes the wait dialog; this is the normal way
        // the dialog is hidden.
        if (sendQueue.isEmpty()) {
            curFrame = null;
            m_pDialog.hide();
            return;
        }
        curFrame = sendQueue.poll();
        // The timeout is armed before writing; if the service refuses the write, Fail removes it
        // again and drops the rest of the queue.
        timeHandler.postDelayed(timeout, TIMEOUT);
        if (!mService.writeRXCharacteristic(curFrame.getWriteparm())) Fail("门锁未连接");
    }

    //没有应答或出错应答:放弃队列里的命令
    private void Fail(String message) {
        // UserListStatus and passIndex are reset as well, so a user-list load or password read cut
        // short does not steer later replies into those flows.
        timeHandler.removeCallbacks(timeout);
        sendQueue.clear();
        curFrame = null;
        m_pDialog.hide();
        GlobalData.UserListStatus = false;
        passIndex = -1;
        showMessage(message, 2);
    }

    /**
     * 解密一帧并检查帧头,帧尾和校验和,返回明文;不对返回null
     */
    public static byte[] DecodeFrame(byte[] frame) {
        // A frame is 20 bytes: header aa 5a, command, mark, 14 data bytes, checksum, tail a5; any
        // other length is rejected.
        if (frame == null || frame.length != 20) return null;
        // SecurityEncode derives the key bytes from the received frame; the XOR is done on a copy,
        // so the caller's array is left unchanged.
        byte[] key = SecurityEncode.PrngEncpty(frame);
        byte[] f = frame.clone();
        // Byte 0 is not XORed; byte 1 uses key[0], byte 19 uses key[1], and bytes 2 to 18 use the
        // key byte at the same index.
        f[1] ^= key[0];
        f[19] ^= key[1];
        for (int i = 2; i < 19; i++) f[i] ^= key[i];
        if (f[0] != (byte) 0xaa || f[1] != 0x5a || f[19] != (byte) 0xa5) return null;
        // LannomexProtocol recomputes the checksum over command, mark and data bytes 4 to 17, and
        // the result must equal byte 18.
        LannomexProtocol protocol = new LannomexProtocol(f[2], f[3], Arrays.copyOfRange(f, 4, 18));
        return protocol.CheckSum() == f[18] ? f : null;
    }

    private void OnReceiveFrame(byte[] value) {
        byte[] f = DecodeFrame(value);
        if (f == null) return;
        byte command = f[2];
        byte mark = f[3];
        // A frame answers the current request when its command equals the expected reply command
        // and its mark matches or is the error mark; other frames are still handled but do not
        // advance the queue.
        boolean answer = curFrame != null && command == curFrame.getCommandreturn()
                && ((mark & 0xff) == curFrame.getReadparmpos() || mark == LannomexProtocol.LANNOMEX_PARM_ERROR);
        if (mark == LannomexProtocol.LANNOMEX_PARM_ERROR) {
            // Error frames that answer nothing are dropped; the message shown depends on which
            // mark the request was waiting for.
            if (!answer) return;
            switch (curFrame.getReadparmpos()) {
                case LannomexProtocol.LANNOMEX_PARM_USERNO: Fail("没有该用户"); break;
                case LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT: Fail("密码错误"); break;
                case LannomexProtocol.LANNOMEX_PARM_APARTNO: Fail("门禁密钥错误,不能开门"); break;
                default: Fail("操作失败"); break;
            }
            return;
        }
        // HandleAnswer runs before SendNext, so follow-up frames it queues go out after any
        // already waiting; an exception in it is only logged and the queue still moves on.
        try {
            HandleAnswer(command, mark, new LannomexProtocol(command, mark, Arrays.copyOfRange(f, 4, 18)));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (answer) SendNext();
    }

    private void HandleAnswer(byte command, byte mark, LannomexProtocol p) throws Exception {
        byte[] d = p.frameData;
        Bundle b = new Bundle();
        // The dispatch key puts the command in the high byte and the mark in the low byte: command
        // 0x11 with mark 0x30 gives 0x1130.
        int key = ((command & 0xff) << 8) | (mark & 0xff);
        // Password marks from OPENPASS1 to OPENPASSA fold onto OPENPASS1, and time-slot marks onto
        // VALIDTIME1, so one case serves each range while mark keeps its real value.
        if (mark >= LannomexProtocol.LANNOMEX_PARM_OPENPASS1 && mark <= LannomexProtocol.LANNOMEX_PARM_OPENPASSA) key = (key & 0xff00) | LannomexProtocol.LANNOMEX_PARM_OPENPASS1;
        if (mark >= LannomexProtocol.LANNOMEX_PARM_VALIDTIME1 && mark <= LannomexProtocol.LANNOMEX_PARM_VALIDTIME6) key = (key & 0xff00) | LannomexProtocol.LANNOMEX_PARM_VALIDTIME1;
        switch (key) {
            case 0x1101:
                b.putByteArray("locktime", Arrays.copyOf(d, 4));
                Post(LockInfoFragment.MESSAGE_LOCKINFO_TIME, b);
                break;
            case 0x1103:
                b.putByte("battery", d[0]);
                Post(LockInfoFragment.MESSAGE_LOCKINFO_BATTERY, b);
                break;
            case 0x1104:
                // During a user-list load the count starts the per-user reads; otherwise it goes
                // to the lock info page.
                if (GlobalData.UserListStatus) {
                    GlobalData.userCount = d[0] & 0xff;
                    GlobalData.UserGetCurCount = 0;
                    LoadNextUser();
                } else {
                    b.putInt("usercount", d[0] & 0xff);
                    Post(LockInfoFragment.MESSAGE_LOCKINFO_USERCOUNT, b);
                }
                break;
            case 0x1106:
                // The 12-byte serial, trimmed, becomes both lockkey and rentkey.
                GlobalData.lockkey = GlobalData.rentkey = new String(d, 0, 12).trim();
                // In the login flow this is the third reply: the login is saved if asked, then the
                // user's rent period is requested; on the renewal page the key is passed to
                // RentContinue instead.
                if (ismain) {
                    if (saveLogin) SaveLogin();
                    SendData(LannomexProtocolOperate.SendCommandVerifyTimeGetForRent(GlobalData.loginUserid), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_VALIDTIME1);
                } else {
                    b.putString("lockkey", GlobalData.lockkey);
                    Post(RentContinue.MESSAGE_CONTINUE_OK, b);
                }
                break;
            case 0x1110:
                // First login reply: the lock found the typed name, so its user number and name
                // are kept and the password is sent for that user.
                GlobalData.loginUserid = d[0];
                GlobalData.curuser = new UserData();
                GlobalData.curuser.setUserid(d[0]);
                GlobalData.curuser.setUsername(p.getUserName());
                SendData(LannomexProtocolOperate.SendCommandLogin(d[0], loginPass), LannomexProtocol.LANNOMEX_COMMAND_VERIFY_RETURN, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT);
                break;
            case 0x1960:
                // Password accepted: the user counts as logged in, and the lock serial is
                // requested next.
                GlobalData.loginState = true;
                GlobalData.loginuser = GlobalData.curuser.getUsername();
                SendData(LannomexProtocolOperate.SendCommandGetLockKey(), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_LOCKKEY);
                break;
            case 0x1112: {
                UserData user = new UserData();
                user.setUserid(d[0]);
                user.setCardnum(d[1]);
                user.setFingernum(d[2]);
                user.setUserlock(d[3] != 0);
                user.setLimited(d[4] != 0);
                user.setUsername(new String(d, 5, 9, "GB2312").trim());
                // Outside a user-list load this was a single user query, so the result goes to
                // that page.
                if (!GlobalData.UserListStatus) {
                    b.putSerializable("otheruser", user);
                    Post(OtherUserFragment.MESSAGE_OTHER_FINISH, b);
                    break;
                }
                // User number 0 marks an empty slot and is not added, but LoadNextUser still moves
                // on to the next number.
                if (d[0] != 0) GlobalData.userListAll.add(user);
                LoadNextUser();
                break;
            }
            case 0x1122: {
                // The password arrives reversed: raw "4321" becomes "1234".
                String pass = new StringBuffer(new String(d, 1, 8).trim()).reverse().toString();
                // passIndex -1 means the user's own password; each reply then requests the group
                // at the new index, with mark OPENPASS1 + index, until every passList slot is
                // filled, and then the index goes back to -1.
                if (passIndex < 0) GlobalData.curuser.setOpenpass(pass);
                else GlobalData.passList[passIndex] = pass;
                if (++passIndex < GlobalData.passList.length) {
                    SendData(LannomexProtocolOperate.SendCommandGetPassGroup((byte) passIndex), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, (byte) (LannomexProtocol.LANNOMEX_PARM_OPENPASS1 + passIndex));
                } else {
                    passIndex = -1;
                    Post(PassManagerFragment.MESSAGE_PASS_SEARCH_FINISH, b);
                }
                break;
            }
            case 0x1130:
                // Open type 0 means the lock has no record at this number, so LogCount is fixed at
                // nextLogId and loading ends.
                if (d[2] == 0) {
                    //没有更多记录
                    GlobalData.LogCount = nextLogId;
                    Post(OperateLogFragment.MESSAGE_LOG_LOADCOMP, b);
                    break;
                }
                //列表滚到底时同一页可能被请求多次:只收下一条要读的记录
                if (((d[0] & 0xff) | ((d[1] & 0xff) << 8)) != nextLogId) break;
                LogData log = new LogData();
                log.setLogid(nextLogId);
                log.setOpentype(d[2]);
                log.setOpentime(Arrays.copyOfRange(d, 3, 7));
                log.setUsername(p.getLogUserName());
                GlobalData.logList.add(log);
                nextLogId = log.getLogid() + 1;
                // Reading pauses at each multiple of 20 or once past LogCount; starting from 1,
                // the first pause comes after record 19 (nextLogId 20) and the next after record
                // 39.
                if (nextLogId % 20 == 0 || nextLogId > GlobalData.LogCount) {
                    Post(OperateLogFragment.MESSAGE_LOG_LOADCOMP, b);
                } else {
                    // Further records use SendDataList, so no wait dialog appears while the list
                    // fills.
                    SendDataList(LannomexProtocolOperate.SendCommandOpenLogSearch(nextLogId), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENRECORD);
                }
                break;
            case 0x1140: {
                VerifyData verify = new VerifyData();
                verify.setUserid(d[0]);
                verify.setWeek(d[1]);
                // During a user-list load this is one of six time slots: the hour and minute pairs
                // sit at d2,d3 up to d12,d13, the slot is stored at index mark - VALIDTIME1, and
                // the sixth slot ends the load and posts message 0.
                if (GlobalData.UserListStatus) {
                    byte[] hour = new byte[6];
                    byte[] min = new byte[6];
                    for (int i = 0; i < 6; i++) {
                        hour[i] = d[2 + i * 2];
                        min[i] = d[3 + i * 2];
                    }
                    verify.setHour(hour);
                    verify.setMin(min);
                    GlobalData.verifyList[mark - LannomexProtocol.LANNOMEX_PARM_VALIDTIME1] = verify;
                    if (mark == LannomexProtocol.LANNOMEX_PARM_VALIDTIME6) {
                        GlobalData.UserListStatus = false;
                        Post(0, b);
                    }
                    break;
                }
                //租期:hour为起始,min为截止,高位在前
                verify.setHour(new byte[]{d[5], d[4], d[3], d[2]});
                verify.setMin(new byte[]{d[9], d[8], d[7], d[6]});
                GlobalData.curuser.setVerify(verify);
                // The login flow ends here; on the renewal page the lock serial is read next, and
                // that reply is handled as 0x1106 with ismain false.
                if (ismain) {
                    showMessage("登录成功", 0);
                } else {
                    SendData(LannomexProtocolOperate.SendCommandGetLockKey(), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_LOCKKEY);
                }
                break;
            }
            case 0x1151:
                b.putString("romver", new String(d).trim());
                Post(LockInfoFragment.MESSAGE_LOCKINFO_ROM, b);
                break;
            case 0x1211:
                Post(UserFragment.MESSAGE_NAME_CHANGE, b);
                break;
            case 0x1222:
                Post(PassManagerFragment.MESSAGE_PASS_SET_FINISH, b);
                break;
            case 0x1240:
                //写租期,取消限时(用户编号0),设置限时
                Post((d[1] & 0x80) != 0 ? RentContinue.MESSAGE_CONTINUE_COMPLETE
                        : d[0] == 0 ? UserFragment.MESSAGE_USER_LIMITED : LimitedFragment.MESSAGE_Limited_OK, b);
                break;
            case 0x1260:
                showMessage("密码设置成功", 0);
                break;
            case 0x1411:
                b.putByte("userid", d[0]);
                Post(UserMangagerFragment.MESSAGE_USER_ADD, b);
                break;
            case 0x1450:
                messageFragment = new MessageFragment();
                b.putString("showtitle", d[0] == LannomexProtocol.LANNOMEX_PARM_FINGER ? "请按指纹" : "请刷卡");
                // The wait time is in seconds: d1 = 30 gives 30000 ms.
                b.putLong("timeout", (d[1] & 0xff) * 1000L);
                messageFragment.setArguments(b);
                messageFragment.show(getFragmentManager(), "MessageFragment");
                break;
            case 0x1420:
                // The lock's card-added and fingerprint-added frames close the wait dialog opened
                // by 0x1450 before the page is told.
                CloseMessage();
                Post(UserFragment.MESSAGE_CARD_ADD, b);
                break;
            case 0x1421:
                CloseMessage();
                Post(UserFragment.MESSAGE_FINGER_ADD_COMPLETE, b);
                break;
            case 0x1510:
                // Removes the first user whose number equals UserDeleteNo and leaves the loop at
                // once, because going on with a for-each after remove could throw
                // ConcurrentModificationException.
                for (UserData user : GlobalData.userListAll) {
                    if (user.getUserid() == GlobalData.UserDeleteNo) {
                        GlobalData.userListAll.remove(user);
                        GlobalData.userCount--;
                        break;
                    }
                }
                Post(UserFragment.MESSAGE_USER_DELETE, b);
                break;
            case 0x1520:
                Post(UserFragment.MESSAGE_CARD_CLEAR, b);
                break;
            case 0x1521:
                Post(UserFragment.MESSAGE_FINGER_CLEAR, b);
                break;
            case 0x1600:
                showMessage("门已打开", 0);
                break;
            case 0x1710:
                Post(UserFragment.MESSAGE_USER_LOCK, b);
                break;
            case 0x1810:
                Post(UserFragment.MESSAGE_USER_UNLOCK, b);
                break;
            case 0x1963:
                showMessage("门禁已打开", 0);
                break;
        }
    }

    private void Post(int what, Bundle b) {
        // With no page handler set, the message is dropped.
        if (mHandler == null) return;
        Message msg = mHandler.obtainMessage(what);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    private void CloseMessage() {
        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        if (messageFragment != null) messageFragment.dismissAllowingStateLoss();
        messageFragment = null;
    }

    /**
     * 读用户列表:用户数,逐个编号读用户,再读六组限时,完成后发消息0
     */
    public void LoadUserList() {
        // The old list is cleared and UserListStatus set, so replies 0x1104, 0x1112 and 0x1140
        // feed this load instead of going to single-query pages.
        GlobalData.userListAll.clear();
        GlobalData.UserListStatus = true;
        SendData(LannomexProtocolOperate.SendCommandUserCount(), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_USERCOUNT);
    }

    private void LoadNextUser() {
        // UserGetCurCount is the next user number to read; the count reply resets it to 0, so the
        // first read asks for number 1.
        GlobalData.UserGetCurCount++;
        // Reads go on while fewer users have been collected than the lock reported and the number
        // stays under USER_COUNT_MAX; because empty slots are skipped, more numbers than the count
        // may be read.
        if (GlobalData.userListAll.size() < GlobalData.userCount && (GlobalData.UserGetCurCount & 0xff) < GlobalData.USER_COUNT_MAX) {
            SendData(LannomexProtocolOperate.SendCommandUserForId(GlobalData.UserGetCurCount), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_USERINFO);
        } else {
            // All six time-slot requests are queued at once, and the queue still sends them one
            // reply at a time.
            for (byte i = 0; i < 6; i++) {
                SendData(LannomexProtocolOperate.SendCommandVerifyTimeGet(i), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, (byte) (LannomexProtocol.LANNOMEX_PARM_VALIDTIME1 + i));
            }
        }
    }

    private void SaveLogin() {
        // Saved in private preferences with the password DES-encoded; commit writes synchronously.
        getSharedPreferences("ANLOCKSHARE", Context.MODE_PRIVATE).edit()
                .putString("LOGINUSER", GlobalData.loginuser)
                .putString("LOGINPASS", SecurityEncode.encoderByDES(loginPass, "YOUR_DES_KEY"))
                .putString("RENTKEY", GlobalData.rentkey)
                .commit();
    }

    @Override
    public void onLoginInputComplete(String username, String password, boolean savepass) {
        // Starts login: the name-search reply (0x1110) continues the chain, and the password is
        // held until then.
        loginPass = password;
        saveLogin = savepass;
        ismain = true;
        SendData(LannomexProtocolOperate.SendCommandSearchName(username), LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNO);
    }

    @Override
    public void onInputComplete(String s) {
        // Sends the new admin password typed in the change-password dialog.
        SendData(LannomexProtocolOperate.SendCommandChangAdmin(s), LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT);
    }

    /**
     * 门禁开门:没有连接时先连上门禁再发验证
     */
    public void BleOpoenDoor(String apartkey, String apartid) {
        // The gate key is trimmed and sent as its bytes in the default charset.
        byte[] frame = LannomexProtocolOperate.SendCommandVerifyApart(apartkey.trim().getBytes());
        if (GlobalData.mState == GlobalData.UART_PROFILE_CONNECTED) {
            SendData(frame, LannomexProtocol.LANNOMEX_COMMAND_VERIFY_RETURN, LannomexProtocol.LANNOMEX_PARM_APARTNO);
        } else {
            gateFrame = frame;
            StartScan();
        }
    }

    //门禁卡授权二维码
    public void BleOpenCardRead(DataDoorControlLogin login) {
        // Shows the door-card QR code, built from the gate key and end date, in a plain dialog.
        ImageView image = new ImageView(this);
        image.setImageBitmap(GlobalData.GetDoorControlQrcode(login.getApartkey(), login.getEnddate()));
        new AlertDialog.Builder(this).setView(image).show();
    }
}
