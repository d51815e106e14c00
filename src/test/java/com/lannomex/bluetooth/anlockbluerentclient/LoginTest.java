/*
 * Robolectric tests of finding the lock at start and of logging in through the dialog that menu 6
 * opens while nobody is logged in. typeLogin fills in the dialog's name, password, admin and
 * save-password fields and confirms. The tests then check GlobalData, the shared preferences and
 * the messages shown.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.LockStandIn;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class LoginTest {

    /**
     * Relies on menu 6 opening the login dialog while logged out, and takes the latest dialog to
     * be that one.
     */
    private void typeLogin(MainActivity activity, String name, String password, boolean admin, boolean save) {
        Ui.menu(activity, 6);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editLoginName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editLoginPass)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.checkAdmin)).setChecked(admin);
        ((CheckBox) dialog.findViewById(R.id.checkSavePass)).setChecked(save);
        Ui.confirm();
    }

    @Test
    public void startFindsAndConnectsTheLock() {
        MainActivity activity = Ui.start();
        assertEquals(GlobalData.UART_PROFILE_CONNECTED, GlobalData.mState);
        assertEquals(LockStandIn.NAME, activity.txtDeviceName.getText().toString());
        assertEquals(LockStandIn.ADDRESS, activity.txtDeviceAddress.getText().toString());
    }

    @Test
    public void adminLogsInThroughTheDialog() {
        MainActivity activity = Ui.start();
        // An admin login with an empty name still logs in as "admin" and copies the lock's key
        // into GlobalData.lockkey.
        typeLogin(activity, "", "123456", true, false);
        assertTrue(GlobalData.loginState);
        assertEquals("admin", GlobalData.loginuser);
        assertEquals(LockStandIn.current.lockKey, GlobalData.lockkey);
        assertTrue(Ui.shown(activity, "登录成功"));
    }

    @Test
    public void theLoginDialogComesBackWhenTheScreenIsRecreated() {
        MainActivity activity = Ui.start();
        Ui.menu(activity, 6);
        // Recreating the running activity must bring the login dialog back with its password
        // field.
        StartApp.running.recreate();
        Ui.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.editLoginPass));
    }

    @Test
    public void namedUserLogsInAndTheSavedLoginIsUsedNextTime() {
        MainActivity activity = Ui.start();
        typeLogin(activity, "张三", "111111", false, true);
        assertTrue(GlobalData.loginState);
        assertEquals(1, (int) GlobalData.loginUserid);
        assertEquals(1, (int) GlobalData.curuser.getUserid());
        // With save checked, the rent key "LNX000000001" is stored under RENTKEY in the
        // ANLOCKSHARE preferences.
        assertEquals("LNX000000001", activity.getSharedPreferences("ANLOCKSHARE", Context.MODE_PRIVATE).getString("RENTKEY", ""));

        // A fresh start begins logged out; menu 6 then logs in from the saved data and leaves no
        // dialog showing.
        activity = Ui.start();
        assertFalse(GlobalData.loginState);
        Ui.menu(activity, 6);
        assertTrue(GlobalData.loginState);
        assertEquals("张三", GlobalData.loginuser);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordAndUnknownNameAreRefused() {
        MainActivity activity = Ui.start();
        // A known name with a wrong password and an unknown name with a valid password give
        // different messages, 密码错误 and 没有该用户, and neither logs in.
        typeLogin(activity, "张三", "999999", false, false);
        assertFalse(GlobalData.loginState);
        assertTrue(Ui.shown(activity, "密码错误"));
        typeLogin(activity, "无名", "111111", false, false);
        assertFalse(GlobalData.loginState);
        assertTrue(Ui.shown(activity, "没有该用户"));
    }
}
