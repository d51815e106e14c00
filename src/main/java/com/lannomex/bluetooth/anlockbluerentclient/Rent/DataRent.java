/*
 * Serializable record for one rental as returned by the rent web service. RentContinue's
 * HttpThread fills it field by field from a SOAP response and posts it to the UI thread in a
 * Bundle under "data". The UI then reads the rental period and tenant details from it. All values
 * are strings except rentfreeze, and no setter validates or copies its argument.
 */
package com.lannomex.bluetooth.anlockbluerentclient.Rent;

import java.io.Serializable;

/**
 * Serializable so RentContinue can pass it through Bundle.putSerializable between its worker
 * thread and its handler.
 */
public class DataRent implements Serializable
{
    private String renid;
    private String customerid;
    /**
     * Start and end are kept as the raw text from the service; RentContinue later replaces "T"
     * with a space and parses them with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String starttime;
    private String endtime;
    private String houseno;
    /**
     * Capitalised unlike the other fields, so its setter assigns it without "this.", and the
     * accessors are still named getHousetype and setHousetype.
     */
    private String Housetype;
    /**
     * RentContinue selects the record whose trimmed custname equals the trimmed current username,
     * and it also uses this value to build the QR string.
     */
    private String custname;
    private String custcardid;
    private String custmobile;
    private String rentpass;
    private String rentcach;
    private String rentstate;
    private String apartid;
    private String houseid;
    /**
     * Primitive boolean, so it reads false unless a caller sets it; the other fields stay null
     * when the parsed response lacks their element.
     */
    private boolean rentfreeze;

    public String getRenid() {
        return renid;
    }

    public void setRenid(String renid) {
        this.renid = renid;
    }

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getHouseno() {
        return houseno;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    public String getHousetype() {
        return Housetype;
    }

    public void setHousetype(String housetype) {
        Housetype = housetype;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCustcardid() {
        return custcardid;
    }

    public void setCustcardid(String custcardid) {
        this.custcardid = custcardid;
    }

    public String getCustmobile() {
        return custmobile;
    }

    public void setCustmobile(String custmobile) {
        this.custmobile = custmobile;
    }

    public String getRentpass() {
        return rentpass;
    }

    public void setRentpass(String rentpass) {
        this.rentpass = rentpass;
    }

    public String getRentcach() {
        return rentcach;
    }

    public void setRentcach(String rentcach) {
        this.rentcach = rentcach;
    }

    public String getRentstate() {
        return rentstate;
    }

    public void setRentstate(String rentstate) {
        this.rentstate = rentstate;
    }

    public String getApartid() {
        return apartid;
    }

    public void setApartid(String apartid) {
        this.apartid = apartid;
    }

    public boolean isRentfreeze() {
        return rentfreeze;
    }

    public void setRentfreeze(boolean rentfreeze) {
        this.rentfreeze = rentfreeze;
    }
}
