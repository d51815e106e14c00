/*
 * Checks the pure rules beneath the log, limit and password screens: how a log record's open type
 * picks its text and colour, how VerifyData renders week masks and time windows, and the byte
 * layouts LannomexProtocolOperate builds. Frames are built, passed through
 * MainActivity.DecodeFrame, and compared byte by byte from index 2, where the command begins.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the log, limit and password screens rest on: log types, limit texts, frame layouts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void logTypesGiveTheirTextAndColour() {
        // Each row is an open type, the expected text for user 张三, and the ARGB colour; 0x02 names
        // the lock's own fingerprint instead of the user, and 0x15 to 0x19 ignore the user name.
        Object[][] cases = {
                {0x11, "手机开门--张三", 0xFFB8B056}, {0x12, "指纹开门--张三", 0xFF009CDE},
                {0x02, "指纹开门--锁自配指纹", 0xFF009CDE}, {0x13, "卡片开门--张三", 0xFF238C0F},
                {0x14, "密码开门--张三", 0xFFD77926}, {0x15, "房内开门", 0xFF000000},
                {0x16, "常开门", 0xFF000000}, {0x17, "强制开门", 0xFF000000},
                {0x18, "刷授权卡", 0xFF000000}, {0x19, "未知类型", 0xFF000000}};
        for (Object[] c : cases) {
            LogData log = new LogData();
            // The Integer is unboxed and then narrowed to byte, which is what setOpentype takes.
            log.setOpentype((byte) (int) (Integer) c[0]);
            log.setUsername("张三");
            assertEquals(c[1], log.toString());
            assertEquals((int) (Integer) c[2], log.getColor());
        }
    }

    @Test
    public void limitTextsShowWeekdaysAndWindows() {
        VerifyData v = new VerifyData();
        // Three windows as start and end pairs; the third pair is all zero, so GetTimeString3
        // returns an empty string.
        v.setHour(new byte[]{8, 12, 14, 18, 0, 0});
        v.setMin(new byte[]{0, 30, 5, 0, 0, 0});
        // 0x03 gives Sunday and Monday, so bit 0 is Sunday; 0x7e sets bits 1 to 6 for Monday to
        // Saturday; 0x80 alone reads as "限时".
        v.setWeek((byte) 0x03);
        assertEquals("星期(日 一  ) ", v.GetWeekString());
        v.setWeek((byte) 0x7e);
        assertEquals("星期(一 二 三 四 五 六  ) ", v.GetWeekString());
        v.setWeek((byte) 0x80);
        assertEquals("限时", v.GetWeekString());
        // Window texts print hours and minutes unpadded (14:5), while GetTimeForIndex pads to two
        // digits (14:05).
        assertEquals("允许开锁时段一:  8:0  至  12:30", v.GetTimeString1());
        assertEquals("允许开锁时段二:  14:5  至  18:0", v.GetTimeString2());
        assertEquals("", v.GetTimeString3());
        assertEquals("08:00", v.GetTimeForIndex(0));
        assertEquals("14:05", v.GetTimeForIndex(2));
    }

    @Test
    public void framesFollowTheProtocolLayout() {
        // 记录号低位在前
        byte[] f = MainActivity.DecodeFrame(LannomexProtocolOperate.SendCommandOpenLogSearch(300));
        // For 300 = 0x012C the record number goes out as 0x2c then 0x01, after the command bytes
        // 0x01 0x30.
        assertArrayEquals(new byte[]{0x01, 0x30, 0x2c, 0x01}, Arrays.copyOfRange(f, 2, 6));
        // 租期:用户编号, 0x80, 起始和截止为2015-01-01起的秒数,低位在前
        long epoch = 1420041600000L;
        f = MainActivity.DecodeFrame(LannomexProtocolOperate.SendCommandSetVerifyTime((byte) 1,
                new Date(epoch + 0x12345678L * 1000), new Date(epoch + 0x23456789L * 1000)));
        assertArrayEquals(new byte[]{0x02, 0x40, 1, (byte) 0x80, 0x78, 0x56, 0x34, 0x12, (byte) 0x89, 0x67, 0x45, 0x23},
                Arrays.copyOfRange(f, 2, 14));
        // 开门密码倒序:密码组从d0起,本人的从d1起
        f = MainActivity.DecodeFrame(LannomexProtocolOperate.SendCommandOpenPassSet((byte) 0x25, "123456"));
        assertEquals(0x25, f[3]);
        // Mark 0x25 sits at byte 3 and the group password follows from byte 4, reversed; trim
        // drops the padding after the digits.
        assertEquals("654321", new String(f, 4, 8).trim());
        f = MainActivity.DecodeFrame(LannomexProtocolOperate.SendCommandOpenPassSetForUser((byte) 1, "5678"));
        assertArrayEquals(new byte[]{0x22, 1, '8', '7', '6', '5', 0}, Arrays.copyOfRange(f, 3, 10));
        // 放不下的密码不生成帧
        assertNull(LannomexProtocolOperateQueue.SendCommandOpenPassSetForUser((byte) 1, "123456789012345"));
    }
}
