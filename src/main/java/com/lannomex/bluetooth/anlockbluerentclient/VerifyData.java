/*
 * Holds one user's access rule: a user id, a week bitmask, and parallel hour and minute arrays
 * that hold up to three start/end time pairs. The methods render these as display text: a
 * zero-padded "HH:MM" for any index, a line per time slot, and the weekday list decoded bit by bit
 * through getBooleanArray. hour and min stay null until their setters are called, so every time
 * method needs them set first.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

public class VerifyData {

    private byte userid=0;
    /**
     * Bits 0–6 mark Sunday through Saturday; bit 7 marks the rule as time-limited.
     */
    private byte week;
    private byte[] hour;
    private byte[] min;

    public void setUserid(byte data){
        this.userid=data;
    }
    public byte getUserid(){
        return this.userid;
    }

    public void setWeek(byte data){
        this.week=data;
    }
    public byte getWeek(){
        return this.week;
    }

    public void setHour(byte[] data){
        this.hour=data;
    }
    public byte[] getHour(){
        return this.hour;
    }

    public void setMin(byte[] data){
        this.min=data;
    }
    public byte[] getMin(){
        return this.min;
    }


    public VerifyData() {

        week=0;
    }
    /**
     * Pads values below 10 with a leading zero, e.g. hour 7 and minute 5 give "07:05".
     */
    public String GetTimeForIndex(int index){
        String strHout,strMin;
        if(hour[index]<10)
            strHout="0"+String.valueOf(hour[index]);
        else
            strHout=String.valueOf(hour[index]);
        if(min[index]<10)
            strMin="0"+String.valueOf(min[index]);
        else
            strMin=String.valueOf(min[index]);
        return (strHout+":"+strMin);
    }
    public String GetTimeString1(){
        int temp=0;
        String resultvalue ="";
        // Slot one uses indices 0 and 1. When the four values sum to zero, e.g. all zero, the slot
        // is unset and an empty string is returned; the values are not zero-padded here.
        temp=hour[0]+min[0]+hour[1]+min[1];
        if(temp!=0)
            resultvalue="允许开锁时段一:  "+String.valueOf(hour[0])+":"+String.valueOf(min[0])+"  至  "
                    + String.valueOf(hour[1])+":"+String.valueOf(min[1]);
        return resultvalue;
    }
    public String GetTimeString2(){
        int temp=0;
        String resultvalue ="";
        temp=hour[2]+min[2]+hour[3]+min[3];
        if(temp!=0)
            resultvalue="允许开锁时段二:  "+String.valueOf(hour[2])+":"+String.valueOf(min[2])+"  至  "
                    + String.valueOf(hour[3])+":"+String.valueOf(min[3]);
        return resultvalue;
    }

    public String GetTimeString3(){
        int temp=0;
        String resultvalue ="";
        temp=hour[4]+min[4]+hour[5]+min[5];
        if(temp!=0)
            resultvalue="允许开锁时段三:  "+String.valueOf(hour[4])+":"+String.valueOf(min[4])+"  至  "
                    + String.valueOf(hour[5])+":"+String.valueOf(min[5]);
        return resultvalue;
    }

    /**
     * getBooleanArray puts bit 0 at index 7, so the checks read from the end of the array; e.g.
     * week 0x03 yields "星期(日 一  ) ".
     */
    public String GetWeekString(){
        String resultvalue ="星期(";
        byte[] weekBooleans;
        weekBooleans=getBooleanArray(week);

        if(weekBooleans[7]==1)
            resultvalue+="日 ";
        if(weekBooleans[6]==1)
            resultvalue+="一 ";
        if(weekBooleans[5]==1)
            resultvalue+="二 ";
        if(weekBooleans[4]==1)
            resultvalue+="三 ";
        if(weekBooleans[3]==1)
            resultvalue+="四 ";
        if(weekBooleans[2]==1)
            resultvalue+="五 ";
        if(weekBooleans[1]==1)
            resultvalue+="六 ";
        // With bit 7 set, the weekday text built so far is thrown away and only "限时" is returned.
        if(weekBooleans[0]==1)
            resultvalue="限时";
        else
            resultvalue+=" ) ";
        return resultvalue;
    }

    /**
     * Fills the array from the low bit upward starting at index 7, so index 0 ends up holding bit
     * 7; e.g. 0x03 gives [0,0,0,0,0,0,1,1]. Only the lowest bit is read each time, so the sign
     * bits filled in by the shift never reach the result.
     */
    public byte[] getBooleanArray(byte b) {
        byte[] arraybyte = new byte[8];
        for (int i = 7; i >= 0; --i) {
            arraybyte[i] = (byte)(b & 1);
            b = (byte) (b >> 1);
        }
        return arraybyte;
    }
}
