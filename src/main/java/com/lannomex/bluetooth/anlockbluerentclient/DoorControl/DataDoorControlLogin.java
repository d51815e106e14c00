/*
 * Serializable holder for a door-control login request: two string ids, a card list to delete, a
 * returned key, a start and end date, and a long value, each exposed through a plain getter and
 * setter with no checks.
 */
package com.lannomex.bluetooth.anlockbluerentclient.DoorControl;

import java.io.Serializable;
import java.util.Date;

public class DataDoorControlLogin implements Serializable
{
    private String apartid;     //小区的id
    private String customerid;  //登录用户的id
    private String deletecards; //要删除的二维码卡
    private String apartkey;     //返回的修改时间修改用
    /**
     * The dates are mutable Date objects kept by reference, so a caller who changes a Date after
     * setting it, or after getting it, changes this object's value too.
     */
    private Date startdate;
    private Date enddate;
    /**
     * A primitive long, so it reads as 0 until set, while every String and Date field starts as
     * null.
     */
    private long mid;                   //用于获取修改时间修改用

    public String getApartid() {
        return apartid;
    }

    public void setApartid(String apartid) {
        this.apartid = apartid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getDeletecards() {
        return deletecards;
    }

    public void setDeletecards(String deletecards) {
        this.deletecards = deletecards;
    }

    public String getApartkey() {
        return apartkey;
    }

    public void setApartkey(String apartkey) {
        this.apartkey = apartkey;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }
}
