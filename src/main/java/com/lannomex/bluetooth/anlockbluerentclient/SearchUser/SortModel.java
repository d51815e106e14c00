/*
 * One row of the user list: the name and sort letter that PinyinComparator and SortAdapter read,
 * plus the lock user number and the UserData the row was built from.
 */
package com.lannomex.bluetooth.anlockbluerentclient.SearchUser;

import com.lannomex.bluetooth.anlockbluerentclient.UserData;

/**
 * 用户列表中的一项:姓名、首字母、用户编号和用户数据
 */
public class SortModel {
    private String name;
    private String sortLetters;
    /**
     * This is a signed byte, so user numbers above 127 read back as negative values.
     */
    private byte userid;
    private UserData userData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public byte getUserid() {
        return userid;
    }

    public void setUserid(byte userid) {
        this.userid = userid;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
