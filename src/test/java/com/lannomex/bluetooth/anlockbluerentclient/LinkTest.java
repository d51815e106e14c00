/*
 * Robolectric tests of the lock link through Ui.lock. They cover frame validation in
 * MainActivity.DecodeFrame, the wait for the lock's answer, and what a dropped link does to
 * GlobalData, the progress dialog and later commands. openDoorWithTheLockSilent logs in, stops the
 * lock from answering and presses the open-door button, leaving the progress dialog up for the
 * timeout tests.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LockStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lock link: frame checks, no answer in time, a lost link, the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class LinkTest {

    @Test
    public void framesWithABadChecksumOrEndAreRejected() {
        // A frame for command 0x16 with a 14-byte zero payload. The flips below treat index 18 as
        // the checksum and index 19 as the end byte, and DecodeFrame must reject a change to
        // either.
        byte[] frame = new LannomexProtocol((byte) 0x16, (byte) 0x00, new byte[14]).ToTargetDevice();
        assertNotNull(MainActivity.DecodeFrame(frame));
        byte[] badSum = frame.clone();
        badSum[18] ^= 1;
        assertNull(MainActivity.DecodeFrame(badSum));
        byte[] badEnd = frame.clone();
        badEnd[19] ^= 1;
        assertNull(MainActivity.DecodeFrame(badEnd));
        // Byte 1 is sent XORed with the keystream seeded by byte 0, so XORing it with PrngEncpty's
        // first byte must give back 0x5a.
        assertEquals(0x5a, (frame[1] ^ SecurityEncode.PrngEncpty(frame)[0]) & 0xff);
    }

    /** Logs in, silences the lock and presses 开门 (menu 0). */
    private static MainActivity openDoorWithTheLockSilent() {
        MainActivity activity = Ui.start();
        Ui.login(activity, "张三", "111111");
        Ui.lock.answering = false;
        Ui.menu(activity, 0);
        Ui.click(activity, R.id.btnOpenDoor);
        return activity;
    }

    @Test
    public void noAnswerInTimeHidesTheProgressAndSaysSo() {
        MainActivity activity = openDoorWithTheLockSilent();
        assertTrue(activity.m_pDialog.isShowing());
        byte[] corrupt = new LannomexProtocol((byte) 0x16, (byte) 0x00, new byte[14]).ToTargetDevice();
        // One flipped payload bit must make the lock's reply count as no reply: 门已打开 is not shown,
        // and the wait goes on.
        corrupt[10] ^= 1;
        Ui.lock.notifyApp(corrupt);
        Ui.idle();
        assertFalse(Ui.shown(activity, "门已打开"));
        // Advancing the clock 5000 ms triggers the no-answer path: the dialog closes and 门锁没有应答 is
        // shown.
        Ui.pass(5000);
        assertFalse(activity.m_pDialog.isShowing());
        assertTrue(Ui.shown(activity, "门锁没有应答"));
    }

    @Test
    public void aLostLinkLogsOutAndTheBackKeyLeavesScreenByScreen() {
        MainActivity activity = Ui.start();
        Ui.login(activity, "张三", "111111");
        Ui.menu(activity, 6);
        assertNotNull(activity.findViewById(R.id.txtinfolockname));
        // The first back press leaves the menu 6 screen, and the second finishes the activity.
        activity.onBackPressed();
        Ui.idle();
        assertNull(activity.findViewById(R.id.txtinfolockname));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Even with the activity finishing, a dropped link must set GlobalData to disconnected and
        // logged out and show 门锁未连接 as the device name.
        Ui.lock.dropLink();
        Ui.idle();
        assertEquals(GlobalData.UART_PROFILE_DISCONNECTED, GlobalData.mState);
        assertFalse(GlobalData.loginState);
        assertEquals("门锁未连接", activity.txtDeviceName.getText().toString());
    }

    @Test
    public void aLostLinkEndsTheWaitingCommandAndACommandWhileDownFails() {
        MainActivity activity = openDoorWithTheLockSilent();
        // Drops the link 1000 ms into the wait, before the 5000 ms used in the timeout test, so
        // the dialog must close because of the disconnect itself.
        Ui.pass(1000);
        Ui.lock.dropLink();
        Ui.idle();
        assertFalse(activity.m_pDialog.isShowing());
        int sent = Ui.lock.received.size();
        // With the link down, pressing 开门 must neither show the dialog nor send a frame; the
        // lock's received count stays the same.
        Ui.click(activity, R.id.btnOpenDoor);
        assertFalse(activity.m_pDialog.isShowing());
        assertEquals(sent, Ui.lock.received.size());

        // Turning answers back on and advertising again checks that login works once more after
        // the drop.
        Ui.lock.answering = true;
        Ui.lock.advertise();
        Ui.idle();
        Ui.login(activity, "张三", "111111");
        assertTrue(GlobalData.loginState);
    }
}
