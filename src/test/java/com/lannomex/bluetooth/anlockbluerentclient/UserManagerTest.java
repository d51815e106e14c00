/*
 * Robolectric tests that drive MainActivity against the simulated lock wired in through
 * LockStandIn.Gatt. They cover the admin-password and user-management screens reached from menu 5,
 * and the user list with its sorting, filter box, side index bar and add-user dialog. The helpers
 * read a view's text, type into the latest dialog's edit box, open the user list as admin, and
 * read the names back out of the adapter. Each test starts the app with Ui.start and edits
 * Ui.lock's users before the list is opened, so the list reflects those edits.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.SideBar;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LockStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (admin password, the way into user management) and the user list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class UserManagerTest {

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the text box of the dialog shown last and confirms it. */
    static void input(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) editText(dialog.getWindow().getDecorView())).setText(value);
        Ui.confirm();
    }

    /**
     * Depth-first search of the view tree in child order: it returns the first EditText it finds,
     * or null when there is none, in which case input's setText throws a NullPointerException.
     */
    private static View editText(View view) {
        if (view instanceof EditText) return view;
        // The instanceof test in the loop condition ends the loop at once for a leaf view that is
        // not an EditText.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Admin logs in, menu 5, user management. */
    static ListView openUsers(MainActivity a) {
        Ui.login(a, "admin", "123456");
        Ui.menu(a, 5);
        Ui.click(a, R.id.btnUserManager);
        return (ListView) a.findViewById(R.id.country_lvcountry);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Reads through the adapter, so the result follows the current filter; every item must be
        // a SortModel or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void settingsNeedLoginAndLockThenAdminPasswordChanges() {
        MainActivity a = Ui.start();
        Ui.menu(a, 5);
        Ui.click(a, R.id.btnAdminPass);
        // Before any login, the admin-password button brings up the login dialog (checkAdmin)
        // rather than the password dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.checkAdmin) != null);
        Ui.login(a, "admin", "123456");
        Ui.click(a, R.id.btnAdminPass);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editLoginPass)).setText("654321");
        Ui.confirm();
        assertTrue(Ui.shown(a, "密码设置成功"));

        // The lock object keeps the admin password it was sent, so after the reconnect the old
        // password "123456" fails and "654321" logs in.
        Ui.lock.dropLink();
        Ui.idle();
        Ui.click(a, R.id.btnUserManager);
        assertTrue(Ui.shown(a, "门锁未连接"));
        Ui.lock.advertise();
        Ui.idle();
        Ui.login(a, "admin", "123456");
        assertFalse(GlobalData.loginState);
        Ui.login(a, "admin", "654321");
        assertTrue(GlobalData.loginState);
    }

    @Test
    public void usersSortedByPinyinFilteredJumpedAndAdded() {
        MainActivity a = Ui.start();
        // addUser takes the lowest free id: admin holds 0 and the four users from
        // LockStandIn.start hold 1 to 4, so 赵六 gets id 5.
        Ui.lock.addUser("赵六", "");
        ListView list = openUsers(a);
        assertEquals(Arrays.asList("李四", "Tom", "王五", "张三", "赵六"), names(list));
        // Admin is not counted (0x0104 answers size - 1), so there are 5 users. Fingers are 1,
        // from 李四. Cards are 3: 1 from 张三 plus 2 from 李四.
        assertEquals("总人数:5    指纹数:1     卡片数:3", text(a, R.id.txtSumShow));
        assertFalse(Ui.shown(a, "没有用户"));
        // Row 3 (张三) is the first of the Z section and shows its letter. Row 4 (赵六) has the same
        // letter, so its header is GONE.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Z", ((TextView) row.findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.GONE, list.getAdapter().getView(4, null, list).findViewById(R.id.catalog).getVisibility());

        EditText filter = (EditText) a.findViewById(R.id.filter_edit);
        filter.setText("zha");
        assertEquals(Arrays.asList("张三", "赵六"), names(list));
        filter.setText("六");
        assertEquals(Arrays.asList("赵六"), names(list));
        filter.setText("");

        SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
        // With n entries in SideBar.b splitting the bar's height h evenly, this y is the middle of
        // entry n - 2: (n - 2 + 0.5) * h / n. The test expects this touch to select row 3, where
        // the Z section starts.
        float y = (SideBar.b.length - 2 + 0.5f) * bar.getHeight() / SideBar.b.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        Ui.idle();
        assertEquals(3, list.getSelectedItemPosition());

        Ui.click(a, R.id.btnAddUser);
        input("8号");
        // Ids 0 to 5 are taken by this point, so the new user is stored under id 6.
        assertEquals("8号", Ui.lock.users.get(6).name);
        assertEquals(Arrays.asList("李四", "Tom", "王五", "张三", "赵六", "8号"), names(list));
        assertTrue(Ui.shown(a, "总人数:6"));
    }

    @Test
    public void lockWithoutUsersShowsTheEmptyListUntilOneIsAdded() {
        MainActivity a = Ui.start();
        // Removing every key from 1 up leaves only admin at id 0, which the count excludes, so the
        // totals read 0.
        Ui.lock.users.tailMap(1).clear();
        ListView list = openUsers(a);
        assertTrue(Ui.shown(a, "没有用户"));
        assertEquals("总人数:0    指纹数:0     卡片数:0", text(a, R.id.txtSumShow));
        // No dialog may be left open when the lock returns no users.
        assertFalse(a.m_pDialog.isShowing());
        Ui.click(a, R.id.btnAddUser);
        input("孙七");
        assertEquals(Arrays.asList("孙七"), names(list));
        assertFalse(Ui.shown(a, "没有用户"));
    }
}
