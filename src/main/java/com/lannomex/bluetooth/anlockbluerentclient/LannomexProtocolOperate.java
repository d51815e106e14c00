/*
 * Turns each lock operation into an outgoing frame: every SendCommand method builds a
 * LannomexProtocol from a command byte, a parameter byte and a third sizing byte, fills its
 * frameData payload at fixed offsets, and returns the bytes produced by ToTargetDevice. Any
 * exception inside a method's try block is logged and turns into a null return, so callers must
 * check for null before sending. The methods share no state beyond the log tag and can be called
 * in any order. Time payloads come from calLastedTime, which counts whole seconds from a fixed
 * start date, and callSumTime turns such a count back into epoch milliseconds.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.util.Log;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LannomexProtocolOperate {

    /**
     * Uses MainActivity's simple name, so errors logged here show up under that activity's tag
     * rather than this class's.
     */
    private static final String TAG =
            MainActivity.class.getSimpleName();

    /**
     * Builds a SEARCH request for the ROMVER parameter with third byte 1 and an untouched payload;
     * returns null if building the frame throws.
     */
    public static byte[] SendCommandGetRomVersion() {

        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH,
                    LannomexProtocol.LANNOMEX_PARM_ROMVER,
                    (byte) 0x01
            );

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Same request shape as SendCommandGetRomVersion, but for the LOCKKEY parameter.
     */
    public static byte[] SendCommandGetLockKey() {

        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH,
                    LannomexProtocol.LANNOMEX_PARM_LOCKKEY,
                    (byte) 0x01
            );

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Builds a SETTING frame for the LOCKKEY parameter, carrying the key text in the first 12
     * payload bytes.
     */
    public static byte[] SendCommandWriteLockKey(String lockkey) {

        byte[] returnByteArray = null;

        try {

            // The key is trimmed and encoded with the platform default charset, so leading or
            // trailing spaces never reach the device.
            byte[] lockkeybyte = lockkey.trim().getBytes();

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SETTING,
                    LannomexProtocol.LANNOMEX_PARM_LOCKKEY,
                    (byte) 0x01
            );

            // Exactly 12 bytes are copied: a key that encodes to fewer than 12 bytes makes
            // arraycopy throw, and the method returns null; any bytes past the twelfth are
            // dropped.
            System.arraycopy(lockkeybyte, 0, sendData.frameData, 0, 12);

            returnByteArray = sendData.ToTargetDevice();


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Builds a VERIFY frame for the APARTNO parameter: a marker byte at offset 0, offset 1 left as
     * the constructor set it, and the key bytes from offset 2 on.
     */
    public static byte[] SendCommandVerifyApart(byte[] apartkey) {
        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_VERIFY,
                    LannomexProtocol.LANNOMEX_PARM_APARTNO,
                    (byte) 0x01
            );
            sendData.frameData[0] = (byte) 0xFA;
            // The whole key is copied, so a key longer than frameData minus 2 throws and the
            // method returns null; a null key does the same.
            System.arraycopy(apartkey, 0, sendData.frameData, 2, apartkey.length);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Builds a VERIFY frame for CHECKINTIME holding three 4-byte time fields (current, check-in,
     * check-out), each in seconds since the start date below.
     */
    public static byte[] SendCommandVerifyHotelTime(Date curtime, Date intime, Date outtime) {
        byte[] returnByteArray = null;
        try {

            // The start date is 2006-01-01 00:00:00 in the device's default time zone, unlike the
            // fixed GMT+8 start of 2015 used by SendCommandTime and SendCommandSetVerifyTime.
            Calendar cal = Calendar.getInstance();
            cal.set(2006, 0, 1, 00, 00, 00);
            Date startDate = cal.getTime();

            byte[] curtimebyte = GetTimeByte(startDate, curtime);
            byte[] intimebyte = GetTimeByte(startDate, intime);
            byte[] outtimebyte = GetTimeByte(startDate, outtime);

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_VERIFY,
                    LannomexProtocol.LANNOMEX_PARM_CHECKINTIME,
                    (byte) 0x01
            );

            // Field layout: current time in bytes 0-3, check-in in 4-7, check-out in 8-11. A time
            // before the start date gives 0, because calLastedTime clamps negative spans.
            System.arraycopy(curtimebyte, 0, sendData.frameData, 0, 4);
            System.arraycopy(intimebyte, 0, sendData.frameData, 4, 4);
            System.arraycopy(outtimebyte, 0, sendData.frameData, 8, 4);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Builds a VERIFY frame for ROOMINFO: roleno in bytes 0-3, build at 4, floor at 5, lock in
     * bytes 6-7. roleno needs at least 4 elements and lock at least 2, or arraycopy throws and
     * null is returned.
     */
    public static byte[] SendCommandVerifyRoomInfo(byte[] roleno, byte build, byte floor, byte[] lock) {
        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_VERIFY,
                    LannomexProtocol.LANNOMEX_PARM_ROOMINFO,
                    (byte) 0x01
            );

            System.arraycopy(roleno, 0, sendData.frameData, 0, 4);
            sendData.frameData[4] = build;
            sendData.frameData[5] = floor;
            System.arraycopy(lock, 0, sendData.frameData, 6, 2);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * The third constructor byte comes from the protocol's VOLTAGE_SPACE constant rather than a
     * literal; the payload is left empty.
     */
    public static byte[] SendCommandSearchLockBattery() {

        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH,
                    LannomexProtocol.LANNOMEX_PARM_VOLTAGE,
                    LannomexProtocol.LANNOMEX_PARM_VOLTAGE_SPACE
            );

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Asks for the lock's clock with the TIME parameter; SendCommandTime uses the same parameter
     * with the BROADCASE command to push a time instead.
     */
    public static byte[] SendCommandSearchLockTime() {

        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH,
                    LannomexProtocol.LANNOMEX_PARM_TIME,
                    LannomexProtocol.LANNOMEX_PARM_TIME_SPACE
            );

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Builds a SETTING frame for ADMINACCOUNT: the user id at offset 0, offset 1 untouched, then
     * the first 12 bytes returned by GetMD5CodeForByte for the password at offsets 2-13.
     */
    public static byte[] SendCommandAdminPassSetting(byte userid, String password) {

        byte[] returnByteArray = null;
        try {
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(password);

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);

            sendData.frameData[0] = userid;

            System.arraycopy(createPass, 0, sendData.frameData, 2, 12);

            returnByteArray = sendData.ToTargetDevice();


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Unlike SendCommandAdminPassSetting, no user id is written: 14 bytes of the hashed password
     * fill offsets 0-13. The hash array must hold at least 14 bytes or null is returned.
     */
    public static byte[] SendCommandChangAdmin(String password) {

        byte[] returnByteArray = null;
        try {
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(password);

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);

            System.arraycopy(createPass, 0, sendData.frameData, 0, 14);

            returnByteArray = sendData.ToTargetDevice();


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Same payload layout as SendCommandAdminPassSetting (user id, gap, 12 hash bytes), sent with
     * the VERIFY command instead of SETTING.
     */
    public static byte[] SendCommandLogin(byte userid, String password) {

        byte[] returnByteArray = null;
        try {
            byte[] createPass = SecurityEncode.GetMD5CodeForByte(password);

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_VERIFY, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT, (byte) 0x60);

            sendData.frameData[0] = userid;

            System.arraycopy(createPass, 0, sendData.frameData, 2, 12);

            returnByteArray = sendData.ToTargetDevice();


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Builds a SEARCH frame for USERNO keyed by name: a zero byte at offset 0, then the trimmed
     * name from offset 1.
     */
    public static byte[] SendCommandSearchName(String username) {

        byte[] returnByteArray = null;
        try {

            // GB2312 encoding lets Chinese names travel as two bytes per character; a name whose
            // bytes do not fit after offset 1 makes arraycopy throw, and null is returned.
            byte[] createByte = username.trim().getBytes("GB2312");

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH,
                    LannomexProtocol.LANNOMEX_PARM_USERNO,
                    LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE
            );

            //首字节零
            sendData.frameData[0] = 0x00;

            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * LOCK, UNLOCK and DELETE on USERNO share one layout: the user id alone at offset 0. Only the
     * command byte differs between these three methods.
     */
    public static byte[] SendCommandLockUser(byte userId) {

        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_LOCK, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE
            );

            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Same layout as SendCommandLockUser, with the UNLOCK command.
     */
    public static byte[] SendCommandUnLockUser(byte userId) {

        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_UNLOCK, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE
            );

            sendData.frameData[0] = userId;

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Same layout as SendCommandLockUser, with the DELETE command.
     */
    public static byte[] SendCommandDelUser(byte userId) {

        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_USERNO, LannomexProtocol.LANNOMEX_PARM_USERNO_SPACE
            );

            sendData.frameData[0] = userId;

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Builds a SETTING frame for USERNAME: the user id at offset 0, then the GB2312 name from
     * offset 1. The name is not trimmed here, unlike in SendCommandSearchName, so spaces are sent
     * as given.
     */
    public static byte[] SendCommandChangeUserName(byte userId, String userName) {

        byte[] returnByteArray = null;
        try {

            byte[] createByte = userName.getBytes("GB2312");

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SETTING,
                    LannomexProtocol.LANNOMEX_PARM_USERNAME,
                    LannomexProtocol.LANNOMEX_PARM_USERNAME_SPACE
            );
            sendData.frameData[0] = userId;

            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * ADD on USERNAME with a literal third byte; the name goes from offset 1, and offset 0 keeps
     * whatever the constructor put there because no user id is written.
     */
    public static byte[] SendCommandAddUser(String userName) {

        byte[] returnByteArray = null;
        try {

            byte[] createByte = userName.getBytes("GB2312");

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_ADD,
                    LannomexProtocol.LANNOMEX_PARM_USERNAME,
                    (byte) 0x11
            );

            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Card and fingerprint add and delete all send the user id alone at offset 0; the four methods
     * differ only in command (ADD or DELETE) and parameter (OPENCARD or FINGER).
     */
    public static byte[] SendCommandOpenCardAdd(byte userId) {

        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_ADD, LannomexProtocol.LANNOMEX_PARM_OPENCARD, LannomexProtocol.LANNOMEX_PARM_OPENCARD_SPACE);

            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Same layout as SendCommandOpenCardAdd, with the DELETE command.
     */
    public static byte[] SendCommandOpenCardDel(byte userId) {

        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_OPENCARD, LannomexProtocol.LANNOMEX_PARM_OPENCARD_SPACE);

            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Same layout as SendCommandOpenCardAdd, with the FINGER parameter.
     */
    public static byte[] SendCommandFingerAdd(byte userId) {
        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_ADD, LannomexProtocol.LANNOMEX_PARM_FINGER, LannomexProtocol.LANNOMEX_PARM_FINGER_SPACE);

            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Same layout as SendCommandFingerAdd, with the DELETE command.
     */
    public static byte[] SendCommandFingerDel(byte userId) {
        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_DELETE, LannomexProtocol.LANNOMEX_PARM_FINGER, LannomexProtocol.LANNOMEX_PARM_FINGER_SPACE);

            sendData.frameData[0] = userId;
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;

    }

    /**
     * Sets a user's opening password on OPENPASS1: the user id at offset 0, then the password
     * characters in reverse order from offset 1, so "1234" is sent as the bytes of "4321".
     */
    public static byte[] SendCommandOpenPassSetForUser(byte userid, String strPass) {

        // This reversal runs before the try block, so a null strPass throws NullPointerException
        // to the caller instead of giving a null return.
        String strPassreal = new StringBuffer(strPass).reverse().toString();

        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_OPENPASS1, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            byte[] createByte = strPassreal.trim().getBytes();
            sendData.frameData[0] = userid;
            System.arraycopy(createByte, 0, sendData.frameData, 1, createByte.length);
            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Like SendCommandOpenPassSetForUser but with no user id: the caller's passNo is used as the
     * parameter byte, and the reversed, trimmed password starts at offset 0. A null strPass also
     * throws before the try.
     */
    public static byte[] SendCommandOpenPassSet(byte passNo,String strPass){

        String strPassreal = new StringBuffer(strPass).reverse().toString();


        byte[] returnByteArray=null;
        try{

            LannomexProtocol sendData=new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, passNo,LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);
            byte[] createByte = strPassreal.trim().getBytes();
            System.arraycopy(createByte, 0, sendData.frameData, 0, createByte.length);
            returnByteArray=sendData.ToTargetDevice();


        }catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Reads the first validity-time slot (VALIDTIME1) for one user, whose id is at offset 0.
     */
    public static byte[] SendCommandVerifyTimeGetForRent(byte userid){

        byte[] returnByteArray=null;
        try{
            LannomexProtocol sendData=new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH,LannomexProtocol.LANNOMEX_PARM_VALIDTIME1,LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);

            sendData.frameData[0]=userid;
            returnByteArray=sendData.ToTargetDevice();


        }catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Selects a slot by offset from VALIDTIME1: verifyNO 0 reads VALIDTIME1 and verifyNO 2 reads
     * VALIDTIME1 + 2, with no user id in the payload.
     */
    public static byte[] SendCommandVerifyTimeGet(byte verifyNO){

        byte[] returnByteArray=null;
        try{
            // The sum is cast back to byte, so it wraps modulo 256 instead of failing when it
            // passes 0xFF.
            LannomexProtocol sendData=new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH,(byte) (verifyNO + LannomexProtocol.LANNOMEX_PARM_VALIDTIME1),LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);

            returnByteArray=sendData.ToTargetDevice();

        }catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Writes a weekly validity schedule: verifyNo is used directly as the parameter byte, the user
     * id goes at 0, the week byte at 1, then six hour/minute pairs.
     */
    public static byte[] SendCommandVerifyTimeSet(
            byte verifyNo,
            byte userId,
            byte week,
            byte[] hour,
            byte[] min
    ) {
        byte[] returnByteArray = null;
        try {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, verifyNo, LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);

            sendData.frameData[0] = userId;

            sendData.frameData[1] = week;

            // Pairs are interleaved as hour then minute, pair k at offsets 2+2k and 3+2k, up to
            // offset 13. hour and min each need at least 6 elements, or the array access throws
            // and null is returned.
            sendData.frameData[2] = hour[0];
            sendData.frameData[3] = min[0];

            sendData.frameData[4] = hour[1];
            sendData.frameData[5] = min[1];

            sendData.frameData[6] = hour[2];
            sendData.frameData[7] = min[2];

            sendData.frameData[8] = hour[3];
            sendData.frameData[9] = min[3];

            sendData.frameData[10] = hour[4];
            sendData.frameData[11] = min[4];

            sendData.frameData[12] = hour[5];
            sendData.frameData[13] = min[5];

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Writes a validity window into slot VALIDTIME1: the user id at 0, a fixed flag byte at 1, the
     * start time in bytes 2-5 and the end time in bytes 6-9, each in seconds since the 2015 start
     * date.
     */
    public static byte[] SendCommandSetVerifyTime(byte userid,Date dt1,Date dt2){

        byte[] returnByteArray=null;
        try{

            LannomexProtocol sendData=new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING,LannomexProtocol.LANNOMEX_PARM_VALIDTIME1,LannomexProtocol.LANNOMEX_PARM_VALIDTIME_SPACE);
            sendData.frameData[0]=userid;
            sendData.frameData[1]=(byte) 0x80;

            long timeData;

            byte[] createTime1,createTime2;

            // 2015-01-01 00:00:00 at UTC+8
            long s = 1420041600000L;
            Date startDate=new Date(s);
            timeData=calLastedTime(startDate,dt1);
            createTime1=SecurityEncode.long2Byte(timeData);

            timeData=calLastedTime(startDate,dt2);
            createTime2=SecurityEncode.long2Byte(timeData);

            // Both loops read long2Byte indices 7, 6, 5, 4 in that order (i=2 reads 7, i=5 reads
            // 4; j=6 reads 7, j=9 reads 4), which is the same byte order GetTimeByte uses.
            for(int i=2;i<6;i++){
                sendData.frameData[i]=createTime1[9-i];
            }

            for(int j=6;j<10;j++){
                sendData.frameData[j]=createTime2[13-j];
            }

            returnByteArray=sendData.ToTargetDevice();

        }catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Unlike SendCommandOpenPassSet, the password is neither reversed nor trimmed, and exactly 8
     * bytes are copied from offset 0: a shorter password throws and null is returned, and a longer
     * one is cut at 8 bytes.
     */
    public static byte[] SendCommandOpenPassSeting(byte passNo, String password) {

        byte[] returnByteArray = null;
        try {

            byte[] createByte = password.getBytes();


            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, passNo, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);

            System.arraycopy(createByte, 0, sendData.frameData, 0, 8);

            returnByteArray = sendData.ToTargetDevice();


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;

    }

    /**
     * Requests one entry of the OPENRECORD log, with the record index in payload bytes 0-1.
     */
    public static byte[] SendCommandOpenLogSearch(int record) {

        byte[] returnByteArray = null;

        try {
            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_OPENRECORD, (byte) 0x05);

            byte[] createByte = SecurityEncode.int2Byte(record);

            // Bytes 3 and 2 of the int2Byte result are written in that order, so only two of its
            // four bytes reach the device and the other two are dropped.
            sendData.frameData[0] = createByte[3];
            sendData.frameData[1] = createByte[2];

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Requests the user count; only the command, parameter and sizing constants are set.
     */
    public static byte[] SendCommandUserCount() {
        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_USERCOUNT, LannomexProtocol.LANNOMEX_PARM_USERCOUNT_SPACE);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Requests the USERINFO for one user id, placed at offset 0.
     */
    public static byte[] SendCommandUserForId(byte id) {


        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_USERINFO, LannomexProtocol.LANNOMEX_PARM_USERINFO_SPACE);

            sendData.frameData[0] = id;

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }


        return returnByteArray;

    }


    /**
     * The open-door command carries the NULL parameter and an empty payload, so it needs no input
     * and fails only if the frame build itself throws.
     */
    public static byte[] SendCommandOpenDoor() {

        byte[] returnByteArray = null;

        try {

            LannomexProtocol sendData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_OPENDOOR,
                    LannomexProtocol.LANNOMEX_PARM_NULL,
                    LannomexProtocol.LANNOMEX_PARM_NULL_SPACE
            );

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Sets the lock name from offset 0 using the trimmed text in the platform default charset; a
     * name whose bytes are longer than frameData throws, and null is returned.
     */
    public static byte[] SendCommandDoorName(String newname) {

        byte[] returnByteArray = null;

        try {

            byte[] createbyte = newname.trim().getBytes();

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SETTING, LannomexProtocol.LANNOMEX_PARM_LOCKNAME, LannomexProtocol.LANNOMEX_PARM_LOCKNAME_SPACE);

            System.arraycopy(createbyte, 0, sendData.frameData, 0, createbyte.length);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Reads OPENPASS1 for one user, using the same parameter that SendCommandOpenPassSetForUser
     * writes.
     */
    public static byte[] SendCommandGetPassForUser(byte userid) {


        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, LannomexProtocol.LANNOMEX_PARM_OPENPASS1, LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);

            sendData.frameData[0] = userid;

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }


    /**
     * Reads password group index as parameter OPENPASS1 + index, which wraps to a byte just as in
     * SendCommandVerifyTimeGet; the payload is left empty.
     */
    public static byte[] SendCommandGetPassGroup(byte index) {

        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_SEARCH, (byte) (index + LannomexProtocol.LANNOMEX_PARM_OPENPASS1), LannomexProtocol.LANNOMEX_PARM_OPENPASS_SPACE);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;

    }

    /**
     * Sends the BREAK command with the FINGER parameter and a literal sizing byte, and nothing in
     * the payload.
     */
    public static byte[] SendCommandBreak() {


        byte[] returnByteArray = null;
        try {

            LannomexProtocol sendData = new LannomexProtocol(LannomexProtocol.LANNOMEX_COMMAND_BREAK, LannomexProtocol.LANNOMEX_PARM_FINGER, (byte) 0x08);

            returnByteArray = sendData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Broadcasts the given time as seconds since the 2015 start date, written to payload bytes
     * 0-3.
     */
    public static byte[] SendCommandTime(Date dt) {
        byte[] returnByteArray = null;

        try {

            // 2015-01-01 00:00:00 at UTC+8
            long s = 1420041600000L;
            Date startDate = new Date(s);
            LannomexProtocol lannomexData = new LannomexProtocol(
                    LannomexProtocol.LANNOMEX_COMMAND_BROADCASE,
                    LannomexProtocol.LANNOMEX_PARM_TIME,
                    LannomexProtocol.LANNOMEX_PARM_TIME_SPACE
            );

            long timeData = calLastedTime(startDate, dt);

            byte[] createTime = SecurityEncode.long2Byte(timeData);
            // Copies long2Byte indices 7, 6, 5, 4 into offsets 0-3, matching GetTimeByte; that
            // method is not reused here.
            for (int i = 0; i < 4; i++) {
                lannomexData.frameData[i] = createTime[7 - i];
            }

            returnByteArray = lannomexData.ToTargetDevice();

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return returnByteArray;
    }

    /**
     * Returns the 4-byte time field used by SendCommandVerifyHotelTime: whole seconds from
     * startDate to endDate, with long2Byte bytes 7, 6, 5, 4 in that order. A null date makes
     * calLastedTime throw, and this method has no catch of its own.
     */
    public static byte[] GetTimeByte(Date startDate, Date endDate) {

        byte[] resultvalue = new byte[4];
        byte[] temp = SecurityEncode.long2Byte(calLastedTime(startDate, endDate));

        for (int i = 0; i < 4; i++) {
            resultvalue[i] = temp[7 - i];
        }

        return resultvalue;

    }

    /**
     * Gives whole seconds from startDate to endDate, clamped at 0. callSumTime undoes it when the
     * start is its 2015 GMT+8 date.
     */
    public static long calLastedTime(Date startDate, Date endDate) {

        long endTime = endDate.getTime();
        long startTime = startDate.getTime();

        // An end time before the start returns 0 rather than a negative count, so time fields
        // never carry negative spans.
        if (endTime < startTime)
            return 0;

        // Integer division truncates the milliseconds: a 90,500 ms gap gives 90 seconds.
        long diffSeconds = (endTime - startTime) / 1000;

        return diffSeconds;
    }


    /**
     * Turns a seconds count back into epoch milliseconds from 2015-01-01 00:00:00 GMT+8: 86400
     * seconds gives that instant plus 86,400,000 ms, which is 2015-01-02 00:00:00 GMT+8.
     */
    public static long callSumTime(long seconds) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.set(2015, 0, 1, 00, 00, 00);
        // Calendar.set does not clear milliseconds, so without this line the start would carry the
        // current time's millisecond part.
        cal.set(Calendar.MILLISECOND, 0);
        Date startDate = cal.getTime();

        long result = startDate.getTime();

        result += (seconds * 1000);

        return result;

    }
}
