/*
 * Holds one door-opening log record: id, time, open-type byte, user name, free text and a display
 * color. setOpentime decodes a four-byte timestamp the same way the lock clock is decoded
 * elsewhere. setOpentype derives the ARGB color from the type's low nibble. toString builds a
 * label from both nibbles and the user name.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import java.util.Date;

/**
 * a simple log data,include opendate,opentype,username.
 */
public class LogData {

    private String content;
    private int logid;
    private Date opentime;
    private byte opentype;
    private String username;
    /**
     * ARGB display color; setOpentype overwrites it, so call setColor afterwards to override.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int id) {
        this.logid = id;
    }
    public byte getOpentype() {
        return opentype;
    }
    public void setOpentype(byte type) {

        this.opentype = type;
        // The low nibble picks the color, e.g. 0x12 gives 2 and 0xFF009CDE; values outside 1 to 4
        // get opaque black.
        int temptype = opentype&0x0f;
        switch (temptype)
        {
            case 1:
                this.color = 0xFFB8B056;
                break;
            case 2:
                this.color = 0xFF009CDE;
                break;
            case 3:
                this.color = 0xFF238C0F;
                break;
            case 4:
                this.color = 0xFFD77926;
                break;
            default:
                this.color = 0xFF000000;
                break;
        }
    }

    public void setUsername(String name) {
        this.username = name;
    }
    public String getUsername() {
        return username;
    }

    public Date getOpentime() {
        return opentime;
    }
    /**
     * Reads the first four bytes in reverse order, so the wire order is the reverse of what
     * byteToInt2 takes; fewer than four bytes throws.
     */
    public void setOpentime(byte[] timebyte) {
        byte[] opentimebyte=new byte[4];
        for(int i=0;i<4;i++)
        {
            opentimebyte[i]=timebyte[3-i];
        }
        int seconds= SecurityEncode.byteToInt2(opentimebyte);
        long timemilsec=LannomexProtocolOperate.callSumTime(seconds);
        this.opentime = new Date(timemilsec);
    }
    /**
     * Stores an already-built Date without any byte decoding.
     */
    public void setOpentime2(Date value) {
        this.opentime = value;
    }

    public LogData(){

    }
    @Override
    public String toString() {
        String strOpentype = "";
        String name = username;
        byte opentype = this.opentype;
        // opentype is a signed byte and Java division truncates toward zero, so (byte)0xF2 (-14)
        // gives 0 here while the mask still gives 2.
        int temptype2 = opentype/16;
        int temptype = opentype&0x0f;
        switch (temptype)
        {
            case 1:
                // Types 1 to 4 keep the user name after the "--"; types 5 to 8 and unknown types
                // clear it.
                strOpentype+="手机开门--";// 如果有手机类型开门需要添加用户名
                break;
            case 2:
                strOpentype+="指纹开门--";// 如果有指纹类型开门需要添加用户名
                break;
            case 3:
                strOpentype+="卡片开门--";// 如果有卡片类型开门需要添加用户名
                break;
            case 4:
                strOpentype+="密码开门--";// 如果有密码类型开门需要添加用户名
                break;
            case 5:
                strOpentype+="房内开门";
                name = "";
                break;
            case 6:
                strOpentype+="常开门";
                name = "";
                break;
            case 7:
                strOpentype+="强制开门";
                name = "";
                break;
            case 8:
                strOpentype+="刷授权卡";
                name = "";
                break;
            default:
                strOpentype+="未知类型";
                name = "";
                break;
        }
        // High nibble 0 with fingerprint type (e.g. 0x02) replaces the name with a fixed label for
        // fingerprints enrolled on the lock itself.
        if((temptype2==0)&&(temptype==2))
        {
            name = "锁自配指纹";// 如果有指纹类型开门需要添加用户名
        }
        return strOpentype+name;
    }
}
