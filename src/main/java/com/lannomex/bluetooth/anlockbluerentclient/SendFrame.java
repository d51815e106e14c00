/*
 * Holds, as plain getters and setters, the state of one outgoing protocol frame and of the wait
 * for its reply. It keeps the frame's LannomexProtocol data, the expected return command, the read
 * and write parameter buffers with their names and a read position, and the isresult, iswaitparm
 * and isend flags. An optional Handler, message code and Bundle describe a message to post. The
 * class has no logic of its own, so what each flag means and the order fields are filled in are
 * set entirely by the code that uses it.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.os.Bundle;
import android.os.Handler;

public class SendFrame  {
    /**
     * Null until a caller supplies it.
     */
    private LannomexProtocol protocoldata=null;
    /**
     * All three flags start false, so a fresh instance reports neither a result, a pending
     * parameter wait nor completion.
     */
    private boolean isresult=false;
    private boolean iswaitparm=false;
    private byte[] readparm;
    /**
     * Position inside readparm; nothing here checks it against the array length.
     */
    private int readparmpos;
    /**
     * Both names start as empty strings rather than null, so callers can read them before they are
     * set.
     */
    private String readparmname="";
    private String writeparmname="";
    private byte[] writeparm;
    /**
     * Expected return command byte; it defaults to 0 until set.
     */
    private byte commandreturn;
    private boolean isend=false;

    /**
     * The handler and its Bundle default to null and the code to 0, so a caller must check the
     * handler before posting.
     */
    private Handler sysmessagehandler=null;
    private int sysmessage;
    private Bundle sysparm=null;
    public SendFrame(){

    }

    public LannomexProtocol getProtocoldata() {
        return protocoldata;
    }

    public void setProtocoldata(LannomexProtocol protocoldata) {
        this.protocoldata = protocoldata;
    }

    public boolean isresult() {
        return isresult;
    }

    public void setIsresult(boolean isresult) {
        this.isresult = isresult;
    }

    public boolean iswaitparm() {
        return iswaitparm;
    }

    public void setIswaitparm(boolean iswaitparm) {
        this.iswaitparm = iswaitparm;
    }

    public byte[] getReadparm() {
        return readparm;
    }

    public void setReadparm(byte[] readparm) {
        this.readparm = readparm;
    }

    public int getReadparmpos() {
        return readparmpos;
    }

    public void setReadparmpos(int readparmpos) {
        this.readparmpos = readparmpos;
    }

    public String getReadparmname() {
        return readparmname;
    }

    public void setReadparmname(String readparmname) {
        this.readparmname = readparmname;
    }

    public String getWriteparmname() {
        return writeparmname;
    }

    public void setWriteparmname(String writeparmname) {
        this.writeparmname = writeparmname;
    }

    public byte[] getWriteparm() {
        return writeparm;
    }

    public void setWriteparm(byte[] writeparm) {
        this.writeparm = writeparm;
    }

    public byte getCommandreturn() {
        return commandreturn;
    }

    public void setCommandreturn(byte commandreturn) {
        this.commandreturn = commandreturn;
    }

    public boolean isend() {
        return isend;
    }

    public void setIsend(boolean isend) {
        this.isend = isend;
    }

    public int getSysmessage() {
        return sysmessage;
    }

    public void setSysmessage(int sysmessage) {
        this.sysmessage = sysmessage;
    }

    public Bundle getSysparm() {
        return sysparm;
    }

    public void setSysparm(Bundle sysparm) {
        this.sysparm = sysparm;
    }

    public Handler getSysmessagehandler() {
        return sysmessagehandler;
    }

    public void setSysmessagehandler(Handler sysmessagehandler) {
        this.sysmessagehandler = sysmessagehandler;
    }
}
