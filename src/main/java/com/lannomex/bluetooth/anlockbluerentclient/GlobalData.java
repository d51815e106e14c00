/*
 * Holds app-wide static state shared by the activity and fragments, such as Bluetooth connection
 * state, login flags and cached lists, plus helpers that build encrypted QR payloads. Both payload
 * builders follow the same steps. They lay out marker bytes and data, add a one-byte checksum, and
 * put two random bytes at the front. They then XOR the rest with a mask from
 * SecurityEncode.PrngEncptyControl and Base64-encode the result.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.lannomex.bluetooth.anlockbluerentclient.DoorControl.DataDoorControlLogin;
import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;
import com.lannomex.bluetooth.anlockbluerentclient.utility.ZxingQrcode;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.security.SecureRandom;
import java.util.Date;

import sun.misc.BASE64Encoder;

public class GlobalData {
    //蓝牙连接状态
    public static final int UART_PROFILE_CONNECTED = 20;//查找已连接锁
    public static final int UART_PROFILE_DISCONNECTED = 21;//查找未连接锁
    public static final int UART_PROFILE_READY = 10;//查找可用锁

    public static final int USER_COUNT_MAX = 200;
    //服务器地址
    public static final String url = "http://card.doorhost.example/RentWebMf/ServiceRent.asmx";
    public static final String webVerifyData = "YOUR_WEB_VERIFY_DATA";
    //用户数据列表
    public static ArrayList<UserData> userListAll = new ArrayList<UserData>();
    public static ArrayList<LogData> logList = new ArrayList<LogData>();
    public static VerifyData[] verifyList = new VerifyData[6];
    public static String[] passList = new String[10];
    public static boolean[] passGroup = new boolean[10];
    public static String deviceAddress = "";
    public static String deviceName = "";
    public static boolean loginState = false;
    public static String loginuser = "";
    public static byte loginUserid = 0;
    public static int loginRole = 1;
    public static boolean recevieState = false;
    public static int userCount = 10000;
    public static boolean UserListStatus = false;
    public static byte UserGetCurCount = 0;
    public static int LogCount = 0;
    public static byte UserDeleteNo = 0;
    public static UserData curuser = new UserData();
    public static String lockkey = "";
    public static int mState = UART_PROFILE_DISCONNECTED;
    public static String passWord = "";
    public static BluetoothManager bluetoothManager = null;
    public static BluetoothAdapter mBluetoothAdapter = null;
    public static boolean logindoorcontrol = false;

    public static String rentkey = "";
    public static boolean isconnect = false;
    public static DataDoorControlLogin doorControlLogin = null;

    //得到授权读卡二维码cookie
    public static Bitmap GetDoorControlQrcode(String apartkey, Date enddate) {

        // The key must give at least 12 bytes in the default charset, since exactly 12 are copied
        // to bytes 3 to 14. Layout: 2 random bytes, 0x1c, key, 0x24, four zero bytes at 16 to 19,
        // 0x34, four time bytes at 21 to 24, 0xff, checksum at 26, and byte 27 left zero.
        byte[] apartkeybyte = apartkey.trim().getBytes();
        byte[] lockinfo = new byte[]{0x00, 0x00, 0x00, 0x00};
        byte[] qrbyte = new byte[28];
        qrbyte[0] = 0x00;
        qrbyte[1] = 0x00;
        qrbyte[2] = 0x1c;
        System.arraycopy(apartkeybyte, 0, qrbyte, 3, 12);
        byte[] inputdatebyte = SecurityEncode.GetAnlcokTime(enddate);
        qrbyte[15] =0x24;
        System.arraycopy(lockinfo, 0, qrbyte, 16, 4);
        qrbyte[20] =0x34;
        System.arraycopy(inputdatebyte, 0, qrbyte, 21, 4);
        qrbyte[25] = (byte) 0xff;

        byte bytesum = 0;
        // The checksum adds bytes 2 to 24 and wraps at 256 through the byte cast; for example,
        // 0x1c, 0x24 and 0x34 alone give 0x74. The random bytes are written afterwards, so they
        // are outside the sum.
        for (int k = 2; k < 25; k++) bytesum = (byte) (qrbyte[k] + bytesum);

        qrbyte[26] = (byte) (bytesum & 0xff);
        byte[] randombyte = new byte[4];
        SecureRandom random = new SecureRandom();
        random.nextBytes(randombyte);
        qrbyte[0] = randombyte[0];
        qrbyte[1] = randombyte[1];

        byte[] qrdataencpty = SecurityEncode.PrngEncptyControl(qrbyte);
        // Only bytes from index 2 up to the mask length are XORed, so the two random bytes stay
        // readable; the 28 bytes encode to 40 Base64 characters.
        for (int i = 2; i < qrdataencpty.length; i++) qrbyte[i] = (byte) (qrbyte[i] ^ qrdataencpty[i]);
        BASE64Encoder base64en = new BASE64Encoder();
        String qrstr = base64en.encode(qrbyte);

        Bitmap qrbmp = null;
        try {
            qrbmp = ZxingQrcode.Create2DCode(qrstr);
        } catch (WriterException e) {

        }
        // An encoding failure is swallowed, so callers get null instead of an exception.
        return qrbmp;
    }

    public static boolean isMNC() {
        // True on API level 23 (Android 6.0) and later.
        return Build.VERSION.SDK_INT >= 23;

    }
    //制作带姓名二维码密文
    public static String GetQRCodeString(String apartkey, String username, Date startdate,Date enddate,byte startbuildkey,byte endbuildkey) {
        try {
            // Layout of the 44 bytes: 2 random bytes, 0x26, 0x1c, key in bytes 4 to 15, 0x29, name
            // in bytes 17 to 25, 0x34, building range at 27 and 28, and room range 0x01 to 0xff.
            // Then 0x44, start time at 32 to 35, 0x54, end time at 37 to 40, 0xf1, checksum at 42
            // and a zero at 43.
            byte[] qrbyte = new byte[44];
            qrbyte[0] = 0x00;
            qrbyte[1] = 0x00;
            qrbyte[2] = 0x26;
            qrbyte[3] = 0x1c;
            byte[] apartkeybyte = apartkey.trim().getBytes();
            System.arraycopy(apartkeybyte, 0, qrbyte, 4, apartkeybyte.length);  //门锁ID号码
            qrbyte[16] = 0x29;
            byte[] userbytes = username.getBytes("");
            System.arraycopy(userbytes, 0, qrbyte, 17, userbytes.length);    //用户姓名
            qrbyte[26] = 0x34;
            qrbyte[27] = startbuildkey; //起始楼栋水平权限
            qrbyte[28] = endbuildkey; //结束楼栋水平权限
            qrbyte[29] = 0x01;    //起始房间水平权限
            qrbyte[30] = (byte) 0xff;    //结束房间水平权限
            qrbyte[31] = 0x44;
            byte[] inputdatebyte = SecurityEncode.GetAnlcokTime(startdate);    //门锁激活
            System.arraycopy(inputdatebyte, 0, qrbyte, 32, 4);
            qrbyte[36] = 0x54;
            inputdatebyte = SecurityEncode.GetAnlcokTime(enddate);    //门锁失效
            System.arraycopy(inputdatebyte, 0, qrbyte, 37, 4);
            qrbyte[41] = (byte) 0xf1;
            byte sum = 0;
            // Sum of bytes 2 to 40 modulo 256, taken before the random bytes are set.
            for (int i = 2; i < 41; i++) sum = (byte) (qrbyte[i] + sum);  //计算校验和
            qrbyte[42] = sum;
            qrbyte[43] = 0x00;
            byte[] randombyte = new byte[4];
            SecureRandom random = new SecureRandom();
            random.nextBytes(randombyte);
            qrbyte[0] = randombyte[0];
            qrbyte[1] = randombyte[1];

            byte[] qrdataencpty = SecurityEncode.PrngEncptyControl(qrbyte);
            // As above, the two random bytes stay unmasked; the 44 bytes become 60 Base64
            // characters.
            for (int i = 2; i < qrdataencpty.length; i++) qrbyte[i] = (byte) (qrbyte[i] ^ qrdataencpty[i]);
            BASE64Encoder base64en = new BASE64Encoder();
            String qrstr = base64en.encode(qrbyte);
            return qrstr;
        } catch (Exception e1) {
            // Any exception while building the payload returns the fixed text usernamefail, so
            // callers must compare against it rather than expect null.
            return "usernamefail";
        }

    }
}
