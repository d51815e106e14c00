/*
 * Robolectric tests of menu 8, door control, with the lock reached through Ui.lock and a
 * RentService started from RentTest data. openGate logs in, opens menu 8, waits until
 * GlobalData.logindoorcontrol is set and taps the first grid item. Each test then checks what the
 * lock received or which message is shown. Each test stops its RentService in finally, so a failed
 * assertion does not leave the service running.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LockStandIn;
import standin.RentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Door control (menu 8) against the stand-in lock, which plays the gate, and the rent service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class DoorControlTest {

    /** Logs in (which keeps the rent key), opens menu 8, waits for the door-control record and taps "蓝牙开锁". */
    private MainActivity openGate() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "张三", "111111");
        Ui.menu(activity, 8);
        // Polls the flag through RentTest.await instead of checking it once, so the tap happens
        // only after the door-control record has loaded.
        RentTest.await(() -> GlobalData.logindoorcontrol);
        assertTrue(Ui.shown(activity, "蓝牙开锁"));
        ((GridView) activity.findViewById(R.id.gridDoor)).getChildAt(0).performClick();
        Ui.idle();
        return activity;
    }

    @Test
    public void menu8OpensTheGateWithTheRecordsKey() throws Exception {
        RentService service = RentService.start(RentTest.DATA);
        try {
            MainActivity activity = openGate();
            // The last frame the lock received is the one the tap sent. Its bytes 2 and 3 must be
            // 0x09 and 0x63, and the 12 bytes from offset 6 must equal the lock's gateKey.
            byte[] frame = Ui.lock.received.get(Ui.lock.received.size() - 1);
            assertEquals(0x09, frame[2]);
            assertEquals(0x63, frame[3]);
            assertEquals(Ui.lock.gateKey, new String(frame, 6, 12));
            assertTrue(Ui.shown(activity, "门禁已打开"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void aRecordWithAWrongKeyIsRefused() throws Exception {
        // Data with a single door record whose key field differs from the lock's gateKey. The app
        // must show 门禁密钥错误 and never 门禁已打开.
        RentService service = RentService.start(RentTest.dataFile(
                "door|LNX000000001|A001|C001||WRONGKEY0001|2026-01-01T00:00:00|2027-06-30T12:00:00|1"));
        try {
            MainActivity activity = openGate();
            assertTrue(Ui.shown(activity, "门禁密钥错误"));
            assertFalse(Ui.shown(activity, "门禁已打开"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void aLockKeyWithNoRecordGetsNoGridAndNoEarlierRecord() throws Exception {
        RentService service = RentService.start(RentTest.DATA);
        try {
            MainActivity activity = openGate();
            // Drops the link, gives the lock a key with no record in the data, reconnects and logs
            // in again. Menu 8 must then not reuse the record loaded for the first key.
            Ui.lock.dropLink();
            Ui.idle();
            Ui.lock.lockKey = "LNX000000002";
            Ui.lock.advertise();
            Ui.idle();
            Ui.login(activity, "张三", "111111");
            activity.onBackPressed();
            Ui.idle();
            Ui.menu(activity, 8);
            RentTest.await(() -> Ui.shown(activity, "没有找到门禁资料"));
            assertTrue(Ui.shown(activity, "没有找到门禁资料"));
            // GlobalData.doorControlLogin must be cleared and the grid left empty, rather than
            // showing the earlier lock's door.
            assertNull(GlobalData.doorControlLogin);
            assertEquals(0, ((GridView) activity.findViewById(R.id.gridDoor)).getChildCount());
        } finally {
            service.stop();
        }
    }
}
