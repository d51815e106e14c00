/*
 * Covers the everyday screens a logged-in user reaches from the main menu: open door, my cards,
 * passwords, unlock log and lock info. Each test starts the app through Ui, logs in and taps a
 * menu item, then acts on views and dialogs. It checks three things: the frames Ui.lock received,
 * the lock's state, and the text on screen. Fixed real-time sleeps are used only where a countdown
 * timer must be seen to stop. The log test relies on the list loading further pages as it is
 * scrolled to its end.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.LockStandIn;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open door, my cards, passwords, unlock log, lock info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class ScreensTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MainActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The command sits at byte 2 and its mark at byte 3, which is what the assertions read.
     */
    static byte[] lastFrame() {
        return Ui.lock.received.get(Ui.lock.received.size() - 1);
    }

    /** Types into the text box of the dialog shown last and confirms it. */
    static void input(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog built with a custom view puts it under android.R.id.custom; its first
        // child must be the EditText.
        ViewGroup group = (ViewGroup) dialog.findViewById(android.R.id.custom);
        ((EditText) group.getChildAt(0)).setText(value);
        Ui.confirm();
    }

    static MainActivity startAs(String name, String password, int menu) {
        MainActivity a = Ui.start();
        Ui.login(a, name, password);
        Ui.menu(a, menu);
        return a;
    }

    @Test
    public void openDoorOpensTheLockAndSaysSo() {
        MainActivity a = startAs("张三", "111111", 0);
        Ui.click(a, R.id.btnOpenDoor);
        // Open door sends command 0x06, and the lock adds one log record to the 45 it holds,
        // giving 46.
        assertEquals(0x06, lastFrame()[2]);
        assertEquals(46, Ui.lock.records.size());
        assertTrue(Ui.shown(a, "门已打开"));
        // The progress dialog is closed once the lock has answered.
        assertFalse(a.m_pDialog.isShowing());
    }

    @Test
    public void myCardsAddGiveUpClearAndFingerNotice() throws Exception {
        MainActivity a = startAs("张三", "111111", 2);
        assertEquals("1  张三", text(a, R.id.txtUserName));
        assertEquals("1张", text(a, R.id.txtCardCount));
        assertEquals("0个", text(a, R.id.txtFingerCount));

        Ui.click(a, R.id.btnCardAdd);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && Ui.shown(a, "请刷卡"));
        // The countdown starts at ten-something seconds while the lock waits for a card.
        assertTrue(text(prompt.getWindow().getDecorView(), R.id.txtMessageTime).startsWith("10"));
        Ui.lock.swipeCard();
        Ui.idle();
        assertFalse(prompt.isShowing());
        assertEquals("2张", text(a, R.id.txtCardCount));
        assertEquals(2, Ui.lock.users.get(1).cards);

        // 放弃:发送Break,关闭提示,锁不再等卡,倒计时停止
        Ui.click(a, R.id.btnCardAdd);
        // The countdown view is kept so it can still be read after the prompt has been dismissed.
        TextView countdown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessageTime);
        Ui.confirm();
        // Real time has to pass for the timer; if the text is unchanged after more than a second,
        // the countdown has stopped.
        Thread.sleep(100);
        Ui.idle();
        String left = countdown.getText().toString();
        Thread.sleep(1100);
        Ui.idle();
        assertEquals(left, countdown.getText().toString());
        // Giving up sends command 0x0a with mark 0x21, and the lock stops taking cards, so the
        // swipe below leaves the count at 2.
        assertEquals(0x0a, lastFrame()[2]);
        assertEquals(0x21, lastFrame()[3]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.m_pDialog.isShowing());
        Ui.lock.swipeCard();
        Ui.idle();
        assertEquals(2, Ui.lock.users.get(1).cards);

        Ui.click(a, R.id.btnCardClear);
        Ui.confirm();
        assertEquals("0张", text(a, R.id.txtCardCount));
        assertEquals(0, Ui.lock.users.get(1).cards);

        int sent = Ui.lock.received.size();
        Ui.click(a, R.id.btnFingerAdd);
        assertTrue(Ui.shown(a, "该版本不支持指纹功能"));
        Ui.click(a, R.id.btnFingerClear);
        // Neither fingerprint button sends a frame in this version; the add button only shows a
        // notice.
        assertEquals(sent, Ui.lock.received.size());
    }

    @Test
    public void myCardsWorkBeforeTheUserDetailsArrive() {
        MainActivity a = Ui.start();
        Ui.login(a, "张三", "111111");
        // With the lock silent for 5 s the user-detail request gets no answer. Clear then sends
        // nothing, while add still takes a card.
        Ui.lock.answering = false;
        Ui.menu(a, 2);
        Ui.pass(5000);
        Ui.lock.answering = true;
        int sent = Ui.lock.received.size();
        Ui.click(a, R.id.btnCardClear);
        assertEquals(sent, Ui.lock.received.size());
        Ui.click(a, R.id.btnCardAdd);
        Ui.lock.swipeCard();
        Ui.idle();
        assertEquals(2, Ui.lock.users.get(1).cards);
    }

    @Test
    public void passwordsLoadAndSettingOneShowsTheNewValue() {
        MainActivity a = startAs("张三", "111111", 3);
        assertEquals("1234", GlobalData.curuser.getOpenpass());
        // Ten group slots; empty strings are unset groups, and the grid shows each as "第n组".
        assertEquals("[888888, 234567, , , , , , , , ]", Arrays.toString(GlobalData.passList));
        GridView grid = (GridView) a.findViewById(R.id.grid);
        assertEquals("第2组: 234567", text(grid.getChildAt(1), R.id.txtPass));

        Ui.click(a, R.id.btnopenpassone);
        input("5678");
        // The lock stores the user's open password with the digits reversed, while the app keeps
        // it as typed.
        assertEquals("8765", new String(Ui.lock.users.get(1).openPass).trim());
        assertEquals("5678", GlobalData.curuser.getOpenpass());

        // Position 2 is the third group, shown as 第3组, and stored in groups[2].
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Ui.idle();
        input("13579");
        assertEquals("97531", new String(Ui.lock.groups[2]).trim());
        assertEquals("13579", GlobalData.passList[2]);
        Ui.idle();
        assertEquals("第3组: 13579", text(grid.getChildAt(2), R.id.txtPass));
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last item and letting 100 ms of looper time pass lets the list ask the
        // lock for its next page.
        list.setSelection(list.getCount() - 1);
        Ui.pass(100);
    }

    @Test
    public void unlockLogShowsRecordsPageByPage() {
        MainActivity a = startAs("张三", "111111", 4);
        ListView list = (ListView) a.findViewById(R.id.listLog);
        // Pages arrive in steps: 19 entries, then 39, then all 45. A further scroll sends no frame
        // once everything has been read.
        assertEquals(19, list.getCount());
        // 记录1是锁里最新的一条(第45条,常开门),记录3是密码开门
        View first = list.getChildAt(0);
        assertEquals(RentTest.lockTime(LockStandIn.seconds("2026-12-03 05:00:00")), text(first, R.id.txtLogTime));
        assertEquals("常开门", text(first, R.id.txtLogContent));
        TextView third = (TextView) list.getChildAt(2).findViewById(R.id.txtLogContent);
        assertEquals("密码开门--张三", third.getText().toString());
        assertEquals(0xFFD77926, third.getCurrentTextColor());

        scrollToEnd(list);
        assertEquals(39, list.getCount());
        scrollToEnd(list);
        assertEquals(45, GlobalData.logList.size());
        int sent = Ui.lock.received.size();
        scrollToEnd(list);
        assertEquals(sent, Ui.lock.received.size());

        // 20条:只读第一页,滚到底也不再读;全部:从头再读
        Ui.click(a, R.id.btnLog50);
        scrollToEnd(list);
        assertEquals(19, GlobalData.logList.size());
        Ui.click(a, R.id.btnLogall);
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(45, GlobalData.logList.size());

        // 界面暂停后恢复(如被对话框盖住):列表随记录一起清空
        StartApp.running.pause().resume();
        scrollToEnd(list);
        assertEquals(0, list.getCount());
    }

    @Test
    public void lockInfoShowsTheLockAndItsBatteryIcon() {
        MainActivity a = Ui.start();
        long clock = LockStandIn.seconds("2030-12-01 12:00:00");
        // The offset is the target lock time minus the current lock time; the current lock time is
        // the milliseconds since the base divided by 1000. The lock then reads 2030-12-01
        // 12:00:00.
        Ui.lock.clockOffset = clock - (System.currentTimeMillis() - 1420041600000L) / 1000;
        Ui.login(a, "张三", "111111");
        Ui.menu(a, 6);
        assertEquals(LockStandIn.NAME, text(a, R.id.txtinfolockname));
        assertEquals(LockStandIn.ADDRESS, text(a, R.id.txtinfolockmac));
        assertEquals("电源电压: 5.8V", text(a, R.id.txtinfobattery));
        // Only the first 15 characters, down to the tens of minutes, are compared, so the seconds
        // that pass during the test do not matter.
        assertTrue(text(a, R.id.txtinfotime).startsWith("锁内时钟: " + RentTest.lockTime(clock).substring(0, 15)));
        assertEquals("登录用户: 张三(4)", text(a, R.id.txtinfologinuser));
        assertEquals("软件版本: 1.0", text(a, R.id.txtinfoVerison));
        assertEquals("ROM版本: ROM-2.1.0", text(a, R.id.txtinfoRomVersion));
        assertEquals(R.drawable.battery364, batteryIcon(a));

        // 电压低于5.5V和5.0V时换图标;管理员显示为"管理员"
        a.onBackPressed();
        Ui.idle();
        Ui.lock.battery = 52;
        Ui.login(a, "admin", "123456");
        Ui.menu(a, 6);
        // A battery value of 52 picks the middle icon and 49 the lowest, per the thresholds in the
        // comment above.
        assertEquals(R.drawable.battery264, batteryIcon(a));
        assertEquals("登录用户: 管理员(4)", text(a, R.id.txtinfologinuser));
        a.onBackPressed();
        Ui.idle();
        Ui.lock.battery = 49;
        Ui.menu(a, 6);
        assertEquals(R.drawable.battery164, batteryIcon(a));
    }

    static int batteryIcon(MainActivity a) {
        // Robolectric records which resource each drawable was created from; index 0 is the left
        // compound drawable.
        return shadowOf(((TextView) a.findViewById(R.id.txtinfobattery)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
