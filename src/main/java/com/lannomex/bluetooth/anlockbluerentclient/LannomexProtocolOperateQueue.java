/*
 * Builds command frames for a Bluetooth lock. Each SendCommand method constructs a
 * LannomexProtocol from a command code, a parameter code and a third byte, then writes its
 * arguments into frameData at fixed offsets. Methods typed LannomexProtocol return the frame
 * object itself, and methods typed byte[] return the result of calling ToTargetDevice on it. Dates
 * travel as seconds since a fixed start: calLastedTime computes the count, GetTimeByte packs it
 * into four bytes, and callSumTime turns a count back into epoch milliseconds. Every SendCommand
 * method catches exceptions and logs the message instead of throwing.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.util.Log;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LannomexProtocolOperateQueue {
    private static final String TAG = MainActivity.class.getSimpleName();

    public static LannomexProtocol SendCommandGetRomVersion()
    {
        LannomexProtocol sendData =null;
        try
        {
            // Search command with the ROMVER parameter and third byte 0x01. No payload bytes are
            // written, and the result is null only if construction throws.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_ROMVER, (byte)0x01);
        }
        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage());
        }
        return sendData;
    }

    /**
     * 获取设备序列号
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandGetLockKey(){
        LannomexProtocol sendData =null;
        try
        {
            // Same LOCKKEY parameter as SendCommandWriteLockKey, but with the search command and
            // no payload.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_LOCKKEY, (byte)0x01);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 写入设备序列号
     * @return 操作流程,需要先进行长连接
     */
    public  static LannomexProtocol SendCommandWriteLockKey(String lockkey)
    {
        LannomexProtocol sendData = null;
        try
        {
            // Trimmed, then encoded with the platform default charset, which is UTF-8 on Android,
            // so a non-ASCII character takes several frame bytes.
            byte[] lockkeybyte = lockkey.trim().getBytes();
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_LOCKKEY, (byte) 0x01);
            // If the key is longer than frameData, the copy throws and the caller gets null.
            System.arraycopy(lockkeybyte, 0, sendData.frameData, 0, lockkeybyte.length);
        }
        catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            sendData = null;
        }
        return sendData;
    }

    /**
     * 分户分房密钥验证
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandVerifyApart(byte[] apartkey){
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_VERIFY, LannomexProtocol.LANNOMEX_PARM_APARTNO, (byte)0x01);
            sendData.frameData[0] =(byte) 0xfa;//房间验证头
            // Byte 1 is not written. Bytes 2 to 13 take the first 12 bytes of apartkey, so
            // apartkey must hold at least 12 bytes, and anything past 12 is not sent.
            System.arraycopy(apartkey,0, sendData.frameData, 2, 12);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }


    /**
     * 开房密码设置
     * @param strPass 密码内容
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandOpenPassSetForUser(byte userid,String strPass)
    {
        // The password is sent reversed, so "1234" becomes the bytes of "4321". Trimming after the
        // reversal removes the same outer whitespace it would have removed before.
        String strPassreal = new StringBuffer(strPass).reverse().toString();
        LannomexProtocol sendData =null;
        try
        {
            // The parameter code is always OPENPASS1 here. Which user the password belongs to is
            // carried instead by userid in payload byte 0.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_OPENPASS1, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            byte[] createByte = strPassreal.trim().getBytes();
            sendData.frameData[0] = userid;
            // The user id goes in byte 0 and the reversed password starts at byte 1. A password
            // longer than frameData minus one throws, and the caller gets null.
            System.arraycopy(createByte,0,sendData.frameData,1,createByte.length);
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
            sendData = null;
        }
        return sendData;
    }


    /**
     * 验证房门P2P时间
     * @param curtime 当前时间
     * @param intime 入住时间
     * @param outtime 退房时间
     * @return
     */
    public static byte[] SendCommandVerifyHotelTime(Date curtime, Date intime, Date outtime){
        // Stays null unless every step, including ToTargetDevice, succeeds.
        byte[]returnByteArray=null;
        try
        {
            //追加时间内容
            Date startDate = new Date(1420041600000l);//时间起点20150101
            // Each Date becomes four bytes through GetTimeByte. A Date earlier than the start
            // encodes as zero because calLastedTime clamps negative spans.
            byte[] curtimebyte = LannomexProtocolOperateQueue.GetTimeByte(startDate, curtime);
            byte[] intimebyte = LannomexProtocolOperateQueue.GetTimeByte(startDate, intime);
            byte[] outtimebyte = LannomexProtocolOperateQueue.GetTimeByte(startDate, outtime);
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_VERIFY, LannomexProtocol.LANNOMEX_PARM_CHECKINTIME, (byte) 0x01);
            // Payload: bytes 0-3 hold the current time, 4-7 the check-in time and 8-11 the
            // check-out time.
            System.arraycopy(curtimebyte, 0, sendData.frameData, 0, 4);
            System.arraycopy(intimebyte, 0, sendData.frameData, 4, 4);
            System.arraycopy(outtimebyte, 0, sendData.frameData, 8, 4);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }


    /**
     * 验证房间信息
     * @param roleno 住房信息
     * @param build 大楼门号
     * @param floor 楼层门号
     * @param lockno 房间门号
     * @return
     */
    public static byte[] SendCommandVerifyRoomInfo(byte[] roleno,byte build,byte floor,byte[] lockno){
        byte[]returnByteArray=null;
        try
        {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_VERIFY, LannomexProtocol.LANNOMEX_PARM_ROOMINFO, (byte) 0x01);

            // Payload: bytes 0-3 come from roleno, byte 4 is the building, byte 5 the floor and
            // bytes 6-7 come from lockno. roleno needs at least 4 bytes and lockno at least 2;
            // otherwise arraycopy throws and the method returns null.
            System.arraycopy(roleno, 0, sendData.frameData, 0, 4);
            sendData.frameData[4] = build;
            sendData.frameData[5] = floor;
            System.arraycopy(lockno, 0, sendData.frameData, 6, 2);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }


    /**
     * 查询设备电量
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandSearchLockBattery(){
        LannomexProtocol sendData =null;
        try
        {
            // Voltage query with no payload; the third constructor byte is the VOLTAGE_SPACE
            // constant instead of 0x01.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_VOLTAGE, LannomexProtocol.LANNOMEX_PARM_VOLTAGE_SPACE);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 查询系统时间
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandSearchLockTime(){
        LannomexProtocol sendData =null;
        try
        {
            // Time query; SendCommandTime writes the same TIME parameter with the broadcast
            // command.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_TIME, LannomexProtocol.LANNOMEX_PARM_TIME_SPACE);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 密钥设置
     * @param userId
     * @param strPass
     * @return
     */
    public static LannomexProtocol SendCommandAdminPassSetting(byte userId, String strPass){
        LannomexProtocol sendData =null;
        try
        {        	
            // strPass goes through SecurityEncode.GetMD5CodeForByte, and the first 12 bytes of the
            // result land at frame bytes 2-13, after the user id in byte 0. Byte 1 is not written,
            // and the result must hold at least 12 bytes.
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(strPass);
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);            
            sendData.frameData[0]=userId;
            System.arraycopy(createPass, 0, sendData.frameData,  2, 12);   
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 判断设备是否处于需要开通状态
     * @param password
     * @return
     */
    public static byte[] SendCommandChangAdmin(String password){
        byte[] returnByteArray =null;
        try
        {        	
            // No user id here: the first 14 bytes of the GetMD5CodeForByte result fill frame bytes
            // 0-13. This layout differs from SendCommandAdminPassSetting's, although the command,
            // parameter and third byte match.
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(password);
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);
            System.arraycopy(createPass, 0, sendData.frameData, 0, 14);
            // ToTargetDevice is the last step, so any earlier failure gives null rather than
            // partial bytes.
            returnByteArray= sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 操作人员登陆
     * @param userId
     * @param password
     * @return
     */
    public static LannomexProtocol SendCommandLogin(byte userId,String password){
        LannomexProtocol sendData =null;
        try
        {
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(password);
            // Same payload layout as SendCommandAdminPassSetting, but sent with the verify command
            // instead of the setting command.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_VERIFY, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);
            sendData.frameData[0]=userId;
            System.arraycopy(createPass, 0, sendData.frameData, 2, 12);
        }
        catch(Exception ex)   {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /*
    * Begin User--------------
    */

    /**
     * 根据姓名搜索主人信息
     * @param username 用户名称内容
     * @return
     */
    public static LannomexProtocol SendCommandSearchName(String username){
        LannomexProtocol sendData =null;
        try
        {
            // Names are encoded as GB2312, whereas keys and passwords here use the default
            // charset. If the charset is missing, getBytes throws UnsupportedEncodingException,
            // which the catch turns into a null result.
            byte[] createByte = username.trim().getBytes("GB2312");
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE);
            // Byte 0 is zeroed where the other user commands place a user id, and the name begins
            // at byte 1. A name too long for frameData makes arraycopy throw and the method return
            // null.
            sendData.frameData[0] = (byte) 0x00;
            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);
        }
        catch(Exception ex){
            Log.e(TAG,ex.getMessage());
            sendData = null;
        }
        return sendData;
    }

    /**
     * 锁定主人
     * @param userId
     * @return
     */
    public static byte[] SendCommandLockUser(byte userId)
    {
        byte[] returnByteArray =null;
        try
        {
            // Only payload byte 0, the user id, is written; the command code alone tells lock,
            // unlock and delete apart.
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_LOCK, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE);
            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();
        }
        catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 解锁主人
     * @param userId
     * @return
     */
    public static byte[] SendCommandUnLockUser(byte userId){
        byte[] returnByteArray =null;
        try
        {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_UNLOCK, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE);
            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }


    /**
     * 删除主人
     * @param userId
     * @return
     */
    public static LannomexProtocol SendCommandDelUser(byte userId){
        LannomexProtocol sendData =null;
        try
        {
            // Unlike lock and unlock, this returns the frame object rather than its ToTargetDevice
            // bytes.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE);
            sendData.frameData[0] = userId;
        }
        catch(Exception ex)        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 更改用户信息
     * @param userId
     * @param newName
     * @return
     */
    public static byte[] SendCommandChangeUserName(byte userId,String newName){
        byte[] returnByteArray =null;
        try
        {
            // newName is not trimmed here, unlike in SendCommandSearchName, so leading and
            // trailing spaces are encoded and sent.
            byte[] createByte = newName.getBytes("GB2312");
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_USERNAME, LannomexProtocol.LANNOMEX_PARM_USERNAME_SPACE);
            sendData.frameData[0] = userId;
            // If the name overflows frameData, arraycopy throws before ToTargetDevice runs, so
            // null is returned.
            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 添加用户
     * @param newName 用户名称内容
     * @return
     */
    public static LannomexProtocol SendCommandAddUser(String newName){
        LannomexProtocol sendData=null;
        try
        {
            byte[] createByte = newName.getBytes("GB2312");
            // Byte 0 is not written and the name starts at byte 1. The third constructor byte is
            // the literal 0x11, not the USERNAME_SPACE constant that SendCommandChangeUserName
            // uses.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_ADD, LannomexProtocol.LANNOMEX_PARM_USERNAME, (byte) 0x11);
            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);
        }
        catch(Exception ex)        {
            Log.e(TAG, ex.getMessage());
            sendData = null;
        }
        return sendData;
    }

    /*
     * End User------------------
     */

    /*
     * Begin Card--------------
     */

    /**
     * 添加开房卡信息
     * @param userId
     * @param startdate 卡开始有效时间
     * @param enddate 卡结束有效时间
     * @return
     */
    public static LannomexProtocol SendCommandOpenCardAdd(byte userId, Date startdate, Date enddate)
    {
        LannomexProtocol sendData =null;
        try
        {
            //追加时间内容
            Date startDate = new Date(1420041600000l);//时间起点20150101
            // Both dates become four bytes through GetTimeByte, measured from the start above;
            // dates before it encode as zero.
            byte[] starttimebyte = LannomexProtocolOperateQueue.GetTimeByte(startDate, startdate);
            byte[] endtimebyte = LannomexProtocolOperateQueue.GetTimeByte(startDate, enddate);
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_ADD, LannomexProtocol.LANNOMEX_PARM_OPENCARD, LannomexProtocol.LANNOMEX_PARM_OPENCARD_SPACE);
            sendData.frameData[0] = userId;
            // Bytes 1-4 are not written; the start time fills bytes 5-8 and the end time bytes
            // 9-12.
            System.arraycopy(starttimebyte, 0, sendData.frameData, 5, 4);
            System.arraycopy(endtimebyte, 0, sendData.frameData, 9, 4);
        }
        catch (Exception ex){
            Log.e(TAG,ex.getMessage());
        }
        return sendData;
    }

    /**
     * 删除开房卡
     * @param userId
     * @param cardId
     * @return
     */
    public static LannomexProtocol SendCommandOpenCardDel(byte userId, byte[] cardId)
    {
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_OPENCARD, LannomexProtocol.LANNOMEX_PARM_OPENCARD_SPACE);
            sendData.frameData[0] = userId;
            // The card id fills bytes 1-4, the range SendCommandOpenCardAdd does not write. cardId
            // needs at least 4 bytes, and only the first 4 are sent.
            System.arraycopy(cardId, 0, sendData.frameData, 1, 4);
        }
        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage());
        }
        return sendData;
    }

    /*
     * End Card------------------
     */

    /*
     * Begin Finger--------------
     */

    /**
     * 员工指纹添加
     * @param userId
     * @return 发送到设备的具体内容命令
     */
    public static byte[] SendCommandFingerAdd(byte userId)
    {
        byte[] returnByteArray =null;
        try
        {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_ADD, LannomexProtocol.LANNOMEX_PARM_FINGER, LannomexProtocol.LANNOMEX_PARM_FINGER_SPACE);
            // Only the user id is sent; SendCommandFingerDel uses the same layout with the delete
            // command.
            sendData.frameData[0] = userId;
            returnByteArray= sendData.ToTargetDevice();
        }
        catch (Exception ex)        {
            Log.e(TAG,ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 删除指定ID员工手指
     * @param userId
     * @return
     */
    public static byte[] SendCommandFingerDel(byte userId)
    {
        byte[] returnByteArray=null;
        try
        {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_FINGER, LannomexProtocol.LANNOMEX_PARM_FINGER_SPACE);
            sendData.frameData[0] = userId;
            returnByteArray= sendData.ToTargetDevice();
        }
        catch(Exception ex){
            Log.e(TAG,ex.getMessage());
        }
        return returnByteArray;
    }

    /*
     * End Finger------------------
     */


    /*
     * Begin Setting--------------
     */

    /**
     * 开房密码设置
     * @param passNo:0-2 开房密码组
     * @param strPass 密码内容
     * @return 操作流程,需要先进行长连接
     */
    public static byte[] SendCommandOpenPassSet(byte passNo,String strPass)
    {
        // Same reversal as SendCommandOpenPassSetForUser, but passNo itself is the parameter code
        // and the password starts at byte 0 with no user id before it.
        String strPassreal = new StringBuffer(strPass).reverse().toString();
        byte[] returnByteArray =null;
        try
        {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, passNo, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            byte[] createByte = strPassreal.trim().getBytes();
            // A reversed password longer than frameData makes arraycopy throw, so null is
            // returned.
            System.arraycopy(createByte, 0, sendData.frameData, 0, createByte.length); 
            
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)        {
            Log.e(TAG,ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 时间组查询
     * @param verifyNO 时间组编号
     * @return 操作流程,需要先进行长连接
     */
    public static byte[] SendCommandVerifyTimeGet(byte verifyNO)
    {
        byte[] returnByteArray=null;
        try
        {
            // The parameter code is offset from VALIDTIME1: verifyNO 0 queries VALIDTIME1 itself,
            // 1 the code after it, and so on. The sum is cast to byte, so it wraps to negative
            // past 127.
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, (byte) (verifyNO + LannomexProtocol.LANNOMEX_PARM_VALIDTIME1), LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 时间组设置0-2
     * @param verifyNo:时间组编号
     * @param userId:用户编号
     * @param week:周限制
     * @param hour: 如:1X00-2000,2X1000-2600,3X2000-0032,4X0100-0140,5X1030-1500,6X2030-0032
     * @param min
     */
    public static byte[] SendCommandVerifyTimeSet(byte verifyNo,byte userId,byte week,byte[] hour,byte[] min)
    {
        byte[] returnByteArray =null;
        try
        {
            // verifyNo is used directly as the parameter code, without the VALIDTIME1 offset that
            // SendCommandVerifyTimeGet adds.
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, verifyNo, LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);
            int index=0;
            // Payload: user id, week, then six hour/minute pairs interleaved, 14 bytes in all.
            // hour and min each need at least six entries, or the method returns null.
            sendData.frameData[index++] = userId;
            sendData.frameData[index++] = week;
            sendData.frameData[index++] = hour[0];
            sendData.frameData[index++] = min[0];  
            sendData.frameData[index++] = hour[1];
            sendData.frameData[index++] = min[1];
            sendData.frameData[index++] = hour[2];
            sendData.frameData[index++] = min[2];
            sendData.frameData[index++] = hour[3];
            sendData.frameData[index++] = min[3];
            sendData.frameData[index++] = hour[4];
            sendData.frameData[index++] = min[4];
            sendData.frameData[index++] = hour[5];
            sendData.frameData[index++] = min[5];

            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage());
        }
        return returnByteArray;
    }


    /**
     * 根据主人设置时间
     * @param dt1
     * @param dt2
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandSetVerifyTime(byte userid,Date dt1, Date dt2)
    {
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_VALIDTIME1, LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);
            sendData.frameData[0] = userid;//用户编号
            // Byte 1 is fixed at 0x80; bytes 2-5 take dt1 and bytes 6-9 take dt2, each as seconds
            // since the start below.
            sendData.frameData[1] = (byte) 0x80;
            byte[] createTime2;
            Date startDate = new Date(1420041600000L);//时间起点20150101
            long timeData = LannomexProtocolOperateQueue.calLastedTime(startDate, dt1);
            byte[] createTime1 = SecurityEncode.long2Byte(timeData);
            timeData = LannomexProtocolOperateQueue.calLastedTime(startDate, dt2);
            createTime2 = SecurityEncode.long2Byte(timeData);
            // Index trace: i=2 copies createTime1[7] and i=5 copies createTime1[4], and the second
            // loop maps 6..9 to createTime2[7..4]. This is the byte order GetTimeByte produces.
            for (int i = 2; i < 6; i++) {
            	sendData.frameData[i] = createTime1[9-i];
            }
            for (int i = 6; i < 10; i++) {
            	sendData.frameData[i] = createTime2[13-i];
            }
        }
        catch (Exception ex) {
            Log.e(TAG,ex.getMessage());
        }
        return sendData;
    }

    /**
     * 开房密码设置
     * @param passNo:0-2 开房密码组
     * @param password 密码内容
     * @return 操作流程,需要先进行长连接
     */
    public static byte[] SendCommandOpenPassSeting(byte passNo, String password){
        byte[] returnByteArray=null;
        try
        {
            byte[] createByte = password.getBytes();
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, passNo, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            // Exactly 8 bytes are copied, with no reversal or trim. A password under 8 bytes makes
            // arraycopy throw and the method return null, and bytes past the eighth are not sent.
            System.arraycopy(createByte, 0, sendData.frameData, 0,8);
           
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }
    

    /*
     * End Setting--------------
     */

    /*
     * Begin Operate Log--------------
     */

    /**
     * 开关锁日志查询
     * @param code:查询起始编号
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandOpenLogSearch(int code){
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_OPENRECORD, (byte) 0x05);
            byte[] createByte = SecurityEncode.int2Byte(code);

            // Only indices 3 and 2 of int2Byte's result are sent, in frame bytes 0 and 1; the
            // other two bytes of code are not transmitted.
            sendData.frameData[0] = createByte[3];
            sendData.frameData[1] = createByte[2];
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /*
     * End Operate Log--------------
     */

    /*
     * 特殊命令（管理员权限命令）---
     */
    
    /**
     * 获取用户个数
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandUserCount()
    {
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_USERCOUNT, LannomexProtocol.LANNOMEX_PARM_USERCOUNT_SPACE);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 根据编号搜索用户信息
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandUserForId(byte id)
    {
        LannomexProtocol sendData =null;
        try
        {
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_USERINFO, LannomexProtocol.LANNOMEX_PARM_USERINFO_SPACE);
            // The id in byte 0 is the only payload; the count query above writes none.
            sendData.frameData[0] = id;
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }

    /**
     * 直接发送开锁命令(P2P连接直接开门)
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandOpenDoor(){
        LannomexProtocol sendData =null;
        try
        {
            // Uses the NULL parameter code and its NULL_SPACE byte; nothing is written into
            // frameData.
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_OPENDOOR, LannomexProtocol.LANNOMEX_PARM_NULL, LannomexProtocol.LANNOMEX_PARM_NULL_SPACE);
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return sendData;
    }


    /**
     * 修改房间门号名称
     * @param newname:修改内容
     * @return 操作流程,需要先进行长连接
     */
    public static LannomexProtocol SendCommandDoorName(String newname)
    {
        LannomexProtocol sendData =null;
        try{
            // Trimmed and encoded with the default charset. A name too long for frameData makes
            // arraycopy throw, and the catch resets the result to null.
            byte[] createbyte = newname.trim().getBytes();
            sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_LOCKNAME, LannomexProtocol.LANNOMEX_PARM_LOCKNAME_SPACE);
            System.arraycopy(createbyte, 0, sendData.frameData, 0, createbyte.length);
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
            sendData = null;
        }
        return sendData;
    }

    /**
     * 获取四组开关锁密码ID，终端没有密码存在的内容全部被清空
     * @param index:0-3
     * @return
     */
    public static byte[] SendCommandGetPassGroup(byte index)
    {
        byte[] returnByteArray =null;
        try
        {
            // Same offset scheme as SendCommandVerifyTimeGet: index 0 reads OPENPASS1 and index 3
            // the third code after it, with the sum cast to byte.
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, (byte) (index + LannomexProtocol.LANNOMEX_PARM_OPENPASS1), LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }


    /**
     * 中止当前模式进入正常模式
     * @return 操作流程,需要先进行长连接
     */
    public static byte[] SendCommandBreak(){
        byte[] returnByteArray =null;
        try
        {
            // Break command with the FINGER parameter and third byte 0x08, with no payload.
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_BREAK, LannomexProtocol.LANNOMEX_PARM_FINGER, (byte) 0x08);
            returnByteArray = sendData.ToTargetDevice();
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }

    /**
     * 设置系统时间
     * @param dt
     * @return
     */
    public static byte[] SendCommandTime(Date dt){
        byte[] returnByteArray =null;
        try
        {
            Date startDate = new Date(1420041600000L);//时间起点20150101
            // Uses the broadcast command rather than setting, with the TIME parameter that
            // SendCommandSearchLockTime queries.
            LannomexProtocol lannomexData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_BROADCASE, LannomexProtocol.LANNOMEX_PARM_TIME, LannomexProtocol.LANNOMEX_PARM_TIME_SPACE);
            long timeData = LannomexProtocolOperateQueue.calLastedTime(startDate, dt);
            byte[] createTime = SecurityEncode.long2Byte(timeData);
            // Writes createTime[7..4] into bytes 0-3, the same four bytes GetTimeByte(startDate,
            // dt) would return.
            for (int i = 0; i < 4; i++) {
            	lannomexData.frameData[i] = createTime[7-i];
            }
            returnByteArray = lannomexData.ToTargetDevice();
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        return returnByteArray;
    }


    ///<summary>
    ///输入两个时间之间的差（秒）
    ///从20150101算起关联四位16进制到.net中读取为TimeSpan
    /// </summary>
    /// <param name="startDate">开始时间</param>
    /// <param name="endDate">结束时间</param>
    /// <returns></returns>
    public static byte[] GetTimeByte(Date startDate,Date endDate)
    {
        byte[] resultvalue=new byte[4];
        byte[] temp = SecurityEncode.long2Byte(calLastedTime(startDate, endDate));
        for(int i=0;i<4;i++)
        {
            // Worked order: i=0 takes temp[7], i=1 temp[6], i=2 temp[5] and i=3 temp[4]. Only
            // indices 7 down to 4 of long2Byte's result are kept, in reverse order.
            resultvalue[i]=temp[7-i];
        }
        return resultvalue;
    }

    public static long calLastedTime(Date startDate, Date endDate) {
        long endTime=endDate.getTime();
        long startTime=startDate.getTime();
        long diffSeconds;
        // A Date before startDate yields 0, never a negative count. The division truncates: 90,500
        // ms after the start gives 90 seconds, and 999 ms gives 0.
        if((endTime-startTime)<0){
        	return 0;
        }else{
        	diffSeconds=(endTime - startTime) / 1000;
        }        
        return diffSeconds;
    }

    /**
     * Converts a seconds count back to epoch milliseconds, for example 60 gives one minute past
     * the start, 2015-01-01 00:00:00 at UTC+8, the same start the encoding uses.
     */
    public static long callSumTime(long seconds) {
        long result;
        // The calendar is pinned to GMT+8, so the start instant does not depend on the device's
        // time zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.set(2015, 0, 1, 0, 0, 0);
        // getInstance carries the current time's milliseconds, which the six-field set leaves
        // untouched. Without this line the result would be off by up to 999 ms.
        cal.set(Calendar.MILLISECOND, 0);
        Date startDate = cal.getTime();
        result = startDate.getTime() + (seconds * 1000);
        return result;
    }

}
