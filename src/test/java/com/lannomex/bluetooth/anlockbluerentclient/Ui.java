/*
 * Drives the app as a person would, on Robolectric's paused main looper. start launches
 * MainActivity through StartApp and keeps the lock it talks to in the static field lock. Every tap
 * helper calls idle afterwards, so the posted work has run before the test asserts. pass advances
 * the looper clock for delayed work. shown searches the activity and the last dialog for visible
 * text.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.LockStandIn;
import standin.StartApp;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the app against the stand-ins and drive it as a person would. */
final class Ui {
    /**
     * Replaced by each start and shared by every test helper that reads frames or lock state.
     */
    static LockStandIn lock;

    static MainActivity start() {
        MainActivity activity = StartApp.launch();
        lock = LockStandIn.current;
        return activity;
    }

    static void idle() {
        // Runs only the tasks already due and does not move the clock; pass moves it so that
        // timeouts and delayed posts fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a main-menu item. */
    static void menu(MainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridMain);
        // getChildAt indexes the laid-out children, so the item at that position must be on
        // screen.
        grid.getChildAt(position).performClick();
        idle();
    }

    static void login(MainActivity activity, String name, String password) {
        activity.onLoginInputComplete(name, password, false);
        idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** True when some text on the screen (the activity or the last dialog) contains the given text. */
    static boolean shown(MainActivity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last dialog counts only while it is showing, so a dismissed prompt cannot match.
        return find(activity.getWindow().getDecorView(), text)
                || dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Only TextViews that are shown match. Buttons extend TextView, so button labels match
        // too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
