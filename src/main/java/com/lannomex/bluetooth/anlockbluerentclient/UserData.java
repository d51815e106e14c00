/*
 * Java bean with one getter and setter per field. It is Serializable, so writing an instance with
 * Java serialization also needs a non-null verify to be serializable. The string fields start as
 * empty strings, not null.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import java.io.Serializable;

/**
 * 锁内的一个用户:编号、卡片数、指纹数、姓名、冻结、限时、开门密码和租期
 */
public class UserData implements Serializable {
    private byte userid;
    private byte cardnum;
    private byte fingernum;
    private String username = "";
    private boolean userlock;
    private boolean limited;
    private byte verifyno;
    private String openpass = "";
    private VerifyData verify;

    /**
     * Returns a Byte boxed from the field; boxing a byte always yields a cached instance. Values
     * are signed, so numbers above 127 read negative.
     */
    public Byte getUserid() {
        return userid;
    }

    public void setUserid(byte userid) {
        this.userid = userid;
    }

    public Byte getCardnum() {
        return cardnum;
    }

    public void setCardnum(byte cardnum) {
        this.cardnum = cardnum;
    }

    public Byte getFingernum() {
        return fingernum;
    }

    public void setFingernum(byte fingernum) {
        this.fingernum = fingernum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getUserlock() {
        return userlock;
    }

    public void setUserlock(boolean userlock) {
        this.userlock = userlock;
    }

    public boolean getLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public byte getVerifyno() {
        return verifyno;
    }

    public void setVerifyno(byte verifyno) {
        this.verifyno = verifyno;
    }

    public String getOpenpass() {
        return openpass;
    }

    public void setOpenpass(String openpass) {
        this.openpass = openpass;
    }

    public VerifyData getVerify() {
        return verify;
    }

    public void setVerify(VerifyData verify) {
        this.verify = verify;
    }
}
