// The start: launches the app under Robolectric with the stand-in lock and rent service (see below).
package standin;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lannomex.bluetooth.anlockbluerentclient.GlobalData;
import com.lannomex.bluetooth.anlockbluerentclient.MainActivity;
import com.lannomex.bluetooth.anlockbluerentclient.UartService;
import com.lannomex.bluetooth.anlockbluerentclient.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity launched under Robolectric (the Android host here) with the stand-in lock
 * and the stand-in rent service, as a fresh app process; the screen is written to
 * target/screenshot.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static ActivityController<MainActivity> running;

    @Test
    public void start() throws Exception {
        RentService.start("stubs/host/standin/rentdata.txt");
        screenshot(launch(), "target/screenshot.png");
    }

    /** Starts the stand-in lock and the app (ending the one started before), which finds the lock and connects. */
    public static MainActivity launch() {
        GlobalData.mState = GlobalData.UART_PROFILE_DISCONNECTED;
        GlobalData.loginState = false;
        GlobalData.logindoorcontrol = false;
        GlobalData.rentkey = "";
        GlobalData.curuser = new UserData();
        Application app = RuntimeEnvironment.getApplication();
        if (running != null && running.get().getApplication() == app) running.pause().stop().destroy();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LockStandIn.start();
        UartService service = Robolectric.setupService(UartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), service.onBind(null));
        running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.get();
        shadowOf(Looper.getMainLooper()).idle();
        LockStandIn.current.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void screenshot(MainActivity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
