/*
 * Drives the lease page (menu 1) and the rent QR code (menu 7) from login to screen, and calls the
 * SOAP helper directly. Each test starts RentService on a data file and stops it in finally, so
 * the next test can start its own. Between steps the test polls with await until the app's web
 * threads have posted their results to the page and written them to Ui.lock. openRentPage sets the
 * lock's clockOffset to 5000 first, so a changed offset shows that the app wrote the service time
 * into the lock clock. Dates on both sides are compared as FORMAT text, and lockTime turns lock
 * seconds into that text.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.Rent.CallWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.LockStandIn;
import standin.RentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The lease page (menu 1) against the stand-in lock and rent service, and the rent QR (menu 7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockStandIn.Gatt.class)
public class RentTest {
    /**
     * The default rent records; every test except renewIsOfferedOnlyWhenTheServiceEndsLater uses
     * them, and that one writes its own file with dataFile.
     */
    static final String DATA = "stubs/host/standin/rentdata.txt";
    static final String URL = "http://card.rental-host.example/RentWebMf/ServiceRent.asmx";
    /**
     * Uses the JVM's default time zone, as do lockTime and the GetCloudTime comparison, so all
     * three agree on the same clock.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Waits (at most ~5 s) for the app's web threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 s. On timeout it just returns, and the caller's asserts
        // then report what is missing. Ui.idle runs the work the web threads posted to the main
        // looper, so their results reach the views.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Ui.idle();
        }
    }

    /** A rent-service data file of the given records. */
    static String dataFile(String... lines) throws Exception {
        // The file is removed when the JVM exits; one record per line in UTF-8, so Chinese names
        // reach the service intact.
        Path file = Files.createTempFile("rentdata", ".txt");
        file.toFile().deleteOnExit();
        Files.write(file, Arrays.asList(lines), StandardCharsets.UTF_8);
        return file.toString();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in and opens the lease page; waits for the rent and the clock setting (or the logout). */
    static MainActivity openRentPage(String name, String password) throws Exception {
        MainActivity activity = Ui.start();
        // 5000 serves as a marker: any other value after the wait means the app wrote the lock's
        // clock.
        Ui.lock.clockOffset = 5000;
        Ui.login(activity, name, password);
        Ui.menu(activity, 1);
        // && binds tighter than ||, so the wait ends when both the name and the clock are set, or
        // as soon as the login is lost, which is what a user without a rent gets.
        await(() -> !text(activity, R.id.txtRentCustname).isEmpty() && Ui.lock.clockOffset != 5000 || !GlobalData.loginState);
        return activity;
    }

    static String lockTime(long seconds) {
        // Lock times count seconds from the same base that RulesTest uses for its frames; for
        // example, 0 formats as that base instant in the local zone.
        return FORMAT.format(new Date(seconds * 1000 + 1420041600000L));
    }

    @Test
    public void renewWritesTheServicePeriodToTheLockAndThePageShowsIt() throws Exception {
        RentService service = RentService.start(DATA);
        try {
            MainActivity activity = openRentPage("张三", "111111");
            LockStandIn.User zhang = Ui.lock.users.get(1);
            // User number 1 in the lock's table is the logged-in 张三; the page must show his
            // current period before any renewal.
            assertEquals(lockTime(zhang.periodStart), text(activity, R.id.txtRentLockTime1));
            assertEquals(lockTime(zhang.periodEnd), text(activity, R.id.txtRentLockTime2));
            assertEquals("张三", text(activity, R.id.txtRentCustname));
            assertEquals("301", text(activity, R.id.txtRentHouseno));
            assertEquals("2027-06-30 12:00:00", text(activity, R.id.txtRentTime2));
            assertTrue(activity.findViewById(R.id.btnRentContinue).isEnabled());
            // A 2 s tolerance allows for the time between the service answer and the lock write.
            assertTrue(Math.abs(Ui.lock.clockOffset) <= 2);     // the lock's clock set to the service's time

            // The marker is set again so the wait below needs the renewal's own clock write, not
            // the one made while the page opened.
            Ui.lock.clockOffset = 5000;
            Ui.click(activity, R.id.btnRentContinue);
            await(() -> text(activity, R.id.txtRentLockTime2).equals("2027-06-30 12:00:00") && Ui.lock.clockOffset != 5000);
            assertEquals("2027-06-30 12:00:00", lockTime(zhang.periodEnd));
            // After renewal both ends of the lock period match the service record, and the page
            // reads them back from the lock.
            assertEquals("2026-01-01 00:00:00", lockTime(zhang.periodStart));
            assertEquals("2027-06-30 12:00:00", text(activity, R.id.txtRentLockTime2));
            assertEquals("2026-01-01 00:00:00", text(activity, R.id.txtRentLockTime1));
            // Once the lock's end equals the service's end there is nothing to renew, so the
            // button is disabled.
            assertFalse(activity.findViewById(R.id.btnRentContinue).isEnabled());
        } finally {
            service.stop();
        }
    }

    @Test
    public void qrButtonStoresTheCodeAndMenu7ShowsItNineTimes() throws Exception {
        RentService service = RentService.start(DATA);
        try {
            MainActivity activity = openRentPage("张三", "111111");
            Ui.click(activity, R.id.btnRentQrcode);
            assertTrue(Ui.shown(activity, "二维码生成成功"));
            // The app stores the generated code in the "ANLOCKSHARE" preferences under
            // DOORCONTROLQRCODE; an empty default makes a missing key fail the check.
            String code = activity.getSharedPreferences("ANLOCKSHARE", Context.MODE_PRIVATE).getString("DOORCONTROLQRCODE", "");
            assertFalse(code.isEmpty());

            Ui.menu(activity, 7);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // All nine image views in the menu 7 dialog must hold a drawable.
            for (int id : new int[]{R.id.imgqr1, R.id.imgqr2, R.id.imgqr3, R.id.imgqr4, R.id.imgqr5,
                    R.id.imgqr6, R.id.imgqr7, R.id.imgqr8, R.id.imgqr9}) {
                assertNotNull(((ImageView) dialog.findViewById(id)).getDrawable());
            }
        } finally {
            service.stop();
        }
    }

    @Test
    public void soapAnswerIsParsedIntoProperties() throws Exception {
        RentService service = RentService.start(DATA);
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lockKey", "LNX000000001");
            // Calls the static helper without the UI; the result's properties are the rent records
            // for the lock key, in service order.
            SoapObject rents = CallWebService.CallWebService(URL, "http://rental-host.example/", "GetRentHouseList", params);
            assertEquals(2, rents.getPropertyCount());
            SoapObject first = (SoapObject) rents.getProperty(0);
            assertEquals("张三", first.getProperty("CustName").toString());
            assertEquals("2027-06-30T12:00:00", first.getProperty("RentDateEnd").toString());
            assertEquals("赵六", ((SoapObject) rents.getProperty(1)).getProperty("CustName").toString());
            // an empty element reads as ksoap2 gives it
            SoapObject door = CallWebService.CallWebService(URL, "http://doorhost.example/", "GetDoorControlLogin", params);
            assertEquals("anyType{}", door.getProperty("DeleteCards").toString());

            params.put("lockKey", "NOSUCHKEY");
            // An unknown key yields a SoapObject with no properties rather than an error.
            assertEquals(0, CallWebService.CallWebService(URL, "http://rental-host.example/", "GetRentHouseList", params).getPropertyCount());
            Object time = CallWebService.CallWebServiceObject(URL, "http://rental-host.example/", "GetCloudTime", params);
            // GetCloudTime answers in FORMAT text; it must be within 5 s of this machine's clock.
            assertTrue(Math.abs(FORMAT.parse(time.toString()).getTime() - System.currentTimeMillis()) < 5000);
        } finally {
            service.stop();
        }
    }

    @Test
    public void renewIsOfferedOnlyWhenTheServiceEndsLater() throws Exception {
        // the service's end (2026-06-30) is before the lock's (2026-12-31)
        RentService service = RentService.start(dataFile(
                "rent|LNX000000001|R0001|H0301|C001|2026-01-01T00:00:00|2026-06-30T12:00:00|301|一室一厅|张三|13800000001|1101|123456|1500"));
        try {
            MainActivity activity = openRentPage("张三", "111111");
            // The page shows the service's end, but since that end is before the lock's, the renew
            // button stays disabled and its row is hidden.
            assertEquals("2026-06-30 12:00:00", text(activity, R.id.txtRentTime2));
            assertFalse(activity.findViewById(R.id.btnRentContinue).isEnabled());
            assertEquals(View.GONE, activity.findViewById(R.id.rowcontinueend).getVisibility());
        } finally {
            service.stop();
        }
    }

    @Test
    public void userWithoutRentAndServiceDownGetAMessage() throws Exception {
        RentService service = RentService.start(DATA);
        // Declared outside the try so that the second half reuses this same activity after the
        // service has stopped.
        MainActivity activity;
        try {
            activity = openRentPage("李四", "222222");
            // 李四 has no rent record for the lock, so the page reports that the lock was not found
            // and logs out.
            assertTrue(Ui.shown(activity, "没找到该锁设备!"));
            assertFalse(GlobalData.loginState);
            assertEquals("", text(activity, R.id.txtRentCustname));
        } finally {
            service.stop();
        }
        // one activity only: a second one would answer the lock's frames too
        Ui.login(activity, "张三", "111111");
        Ui.menu(activity, 1);
        // The service is stopped, so the web call fails and the page shows the network error with
        // its fields left empty.
        await(() -> Ui.shown(activity, "获取网络数据失败"));
        assertTrue(Ui.shown(activity, "获取网络数据失败"));
        assertEquals("", text(activity, R.id.txtRentCustname));
    }
}
