/*
 * Covers what an admin does on one user's page, and the time-limit form. openUser goes through
 * UserManagerTest's user list and taps the user by name. Each test then acts on buttons and
 * dialogs and checks both the lock's table and the page. Ui.lock.slots holds the limit records.
 * The frames received by the lock show what was sent, including the mark at byte 3 that lastMark
 * reads, and whether nothing was sent at all.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.LockStandIn;

import static com.lannomex.bluetooth.anlockbluerentclient.UserManagerTest.input;
import static com.lannomex.bluetooth.anlockbluerentclient.UserManagerTest.names;
import static com.lannomex.bluetooth.anlockbluerentclient.UserManagerTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One user's screen and the time limits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class UserLimitTest {

    /** Admin opens the user list and taps the named user. */
    static ListView openUser(MainActivity a, String name) {
        ListView list = UserManagerTest.openUsers(a);
        // indexOf gives -1 for a name not in the list, so the name must be present.
        int position = names(list).indexOf(name);
        list.performItemClick(null, position, position);
        Ui.idle();
        return list;
    }

    static byte lastMark() {
        return Ui.lock.received.get(Ui.lock.received.size() - 1)[3];
    }

    @Test
    public void cardsFingersNameAndFreeze() {
        MainActivity a = Ui.start();
        openUser(a, "李四");
        // User 2 in the lock's table; the assertions below read the lock's own record, not the
        // page.
        LockStandIn.User li = Ui.lock.users.get(2);
        Ui.click(a, R.id.btnCardAdd);
        assertTrue(Ui.shown(a, "请刷卡"));
        Ui.lock.swipeCard();
        Ui.idle();
        // One swipe gives 3 cards, so 李四 starts with 2; one finger press gives 2 fingerprints.
        assertEquals("3张", text(a, R.id.txtCardCount));
        Ui.click(a, R.id.btnFingerAdd);
        assertTrue(Ui.shown(a, "请按指纹"));
        Ui.lock.pressFinger();
        Ui.idle();
        assertEquals("2个", text(a, R.id.txtFingerCount));
        assertEquals(3, li.cards);
        assertEquals(2, li.fingers);

        Ui.click(a, R.id.btnCardClear);
        Ui.confirm();
        Ui.click(a, R.id.btnFingerClear);
        Ui.confirm();
        assertEquals("0张", text(a, R.id.txtCardCount));
        assertEquals("0个", text(a, R.id.txtFingerCount));
        assertEquals(0, li.cards + li.fingers);

        Ui.click(a, R.id.btnChangeName);
        input("李小四");
        assertEquals("李小四", li.name);
        assertEquals("2  李小四", text(a, R.id.txtUserName));

        Ui.click(a, R.id.btnLock);
        Ui.confirm();
        assertTrue(li.frozen);
        // Freezing shows the lock icon; the second freeze-and-confirm reverses it, and the button
        // label returns to "冻结用户".
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageLock).getVisibility());
        Ui.click(a, R.id.btnLock);
        Ui.confirm();
        assertFalse(li.frozen);
        assertEquals("冻结用户", text(a, R.id.btnLock));
    }

    @Test
    public void limitCancelLoginPasswordAndDelete() {
        MainActivity a = Ui.start();
        openUser(a, "李四");
        assertTrue(Ui.shown(a, "允许开锁时段一:  8:0  至  12:0"));
        Ui.click(a, R.id.btnLimitedCancel);
        Ui.confirm();
        // Cancelling zeroes the first byte of slot 0, 李四's limit record, and the page then reads
        // "没有限时".
        assertEquals(0, Ui.lock.slots[0][0]);
        assertEquals("没有限时", text(a, R.id.txtUserWeek));
        Ui.click(a, R.id.btnSetLoginPass);
        input("5555");
        assertTrue(Ui.shown(a, "密码设置成功"));

        a.onBackPressed();
        Ui.idle();
        ListView list = (ListView) a.findViewById(R.id.country_lvcountry);
        // Position 1 in the list is Tom, user 4; after deleting him, three names remain and the
        // total reads 3.
        list.performItemClick(null, 1, 1);
        Ui.idle();
        assertEquals("4  Tom", text(a, R.id.txtUserName));
        Ui.click(a, R.id.btnDeleteUser);
        Ui.confirm();
        assertFalse(Ui.lock.users.containsKey(4));
        list = (ListView) a.findViewById(R.id.country_lvcountry);
        assertEquals(Arrays.asList("李四", "王五", "张三"), names(list));
        assertTrue(Ui.shown(a, "总人数:3"));

        // The login password set above is accepted at the next login.
        Ui.login(a, "李四", "5555");
        assertEquals("李四", GlobalData.loginuser);
    }

    /** Touches a time field and sets the time in the picker it opens. */
    static void setTime(MainActivity a, int id, int hour, int minute) {
        // The time field opens its picker on a touch-down event, not on a click.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateTime(hour, minute);
        Ui.confirm();
    }

    @Test
    public void limitFormChecksThenFirstFreeSlotIsWritten() {
        MainActivity a = Ui.start();
        openUser(a, "张三");
        Ui.click(a, R.id.btnLimitedSet);
        // The form checks the weekdays first, then the limit box, then the times, and shows the
        // first one missing.
        Ui.click(a, R.id.btnLimited);
        assertTrue(Ui.shown(a, "星期不能为空"));
        Ui.click(a, R.id.checkwake1);
        Ui.click(a, R.id.btnLimited);
        assertTrue(Ui.shown(a, "限时不能为空"));
        Ui.click(a, R.id.checkLimited1);
        Ui.click(a, R.id.btnLimited);
        assertTrue(Ui.shown(a, "时间不能为空"));
        // 取消一次选择后还能再选
        a.findViewById(R.id.editTime11).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        setTime(a, R.id.editTime11, 9, 30);
        setTime(a, R.id.editTime12, 17, 0);
        Ui.click(a, R.id.btnLimited);
        // Slot 0 holds 李四's limit, so 张三's goes to slot 1. It starts with 1 and the week mask 2,
        // Monday at bit 1, then 9:30 to 17:00; the unused windows stay zero.
        assertArrayEquals(new byte[]{1, 2, 9, 30, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0}, Ui.lock.slots[1]);
        assertEquals("星期(一  ) ", text(a, R.id.txtUserWeek));
        assertEquals("允许开锁时段一:  9:30  至  17:0", text(a, R.id.txtUserTime1));
        assertEquals("修改限时", text(a, R.id.btnLimitedSet));
    }

    @Test
    public void limitedUserEditsOwnSlotAndNoSlotLeftIsRefused() {
        MainActivity a = Ui.start();
        // Slots 1 to 5 get marks 21 to 25, so only slot 0, 李四's own, is taken by a limited user.
        for (int i = 1; i < 6; i++) Ui.lock.slots[i][0] = (byte) (20 + i);
        openUser(a, "李四");
        Ui.click(a, R.id.btnLimitedSet);
        // The form opens filled from 李四's existing slot: Friday is checked, Saturday is not, and
        // the second window starts at 14:00.
        assertTrue(((CheckBox) a.findViewById(R.id.checkwake5)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.checkwake6)).isChecked());
        assertEquals("14:00", text(a, R.id.editTime21));
        Ui.click(a, R.id.btnLimited);
        assertEquals(0x40, lastMark());
        assertEquals("2  李四", text(a, R.id.txtUserName));

        a.onBackPressed();
        Ui.idle();
        ListView list = (ListView) a.findViewById(R.id.country_lvcountry);
        // Position 3 is 张三. He has no slot of his own and none is free, so the form is refused
        // without sending any frame.
        list.performItemClick(null, 3, 3);
        Ui.idle();
        int frames = Ui.lock.received.size();
        Ui.click(a, R.id.btnLimitedSet);
        assertTrue(Ui.shown(a, "开门有效时间设置已满"));
        assertEquals(frames, Ui.lock.received.size());
        assertEquals("1  张三", text(a, R.id.txtUserName));
    }
}
