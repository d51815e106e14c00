// Stand-in for the door lock, a BLE device we cannot have here (see the class comment below).
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.lannomex.bluetooth.anlockbluerentclient.LannomexProtocol;
import com.lannomex.bluetooth.anlockbluerentclient.MainActivity;
import com.lannomex.bluetooth.anlockbluerentclient.UartService;
import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the door lock (a BLE device, which can't be had here), on Robolectric's Bluetooth
 * shadows. It is found by the app's scan, accepts the GATT connection of the UART service, decodes
 * each written frame with the app's own frame code (MainActivity.DecodeFrame), keeps the lock's
 * state and answers each command as the reply table beside MainActivity's decoder says. It also
 * plays the door-control gate. Register {@link Gatt} with @Config(shadows = LockStandIn.Gatt.class).
 */
public class LockStandIn {
    public static final String NAME = "LNX-LOCK-01";
    public static final String ADDRESS = "C8:FD:19:4A:21:07";
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final long EPOCH = 1420041600000L;
    public static LockStandIn current;

    public static class User {
        public int id;
        public String name;
        public int cards, fingers;
        public boolean frozen;
        public byte[] pass = new byte[12];
        public byte[] openPass = new byte[8];
        public long periodStart, periodEnd;

        User(int id, String name, String password) {
            this.id = id;
            this.name = name;
            setPassword(this, password);
        }
    }

    public final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
    public final byte[][] slots = new byte[6][14];
    public final byte[][] groups = new byte[10][8];
    public final List<byte[]> records = new ArrayList<byte[]>();
    public String lockKey = "LNX000000001";
    public String gateKey = "GATEKEY00001";
    public int battery = 58;
    public long clockOffset = 0;
    public String romVersion = "ROM-2.1.0";
    /** false: the lock stays silent (no answer in time) */
    public boolean answering = true;
    /** frames the app wrote, decoded */
    public final List<byte[]> received = new ArrayList<byte[]>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;
    private User loggedIn;
    private int adding;
    private User addingFor;

    /** A lock with a few users, passwords, a time slot, a rent period and 45 log records. */
    public static LockStandIn start() {
        LockStandIn lock = new LockStandIn();
        current = lock;
        lock.users.put(0, new User(0, "admin", "123456"));
        User zhang = lock.addUser("张三", "111111");
        zhang.cards = 1;
        zhang.openPass = "4321".getBytes();
        zhang.periodStart = seconds("2026-01-01 00:00:00");
        zhang.periodEnd = seconds("2026-12-31 23:59:59");
        User li = lock.addUser("李四", "222222");
        li.cards = 2;
        li.fingers = 1;
        lock.addUser("王五", "333333").frozen = true;
        lock.addUser("Tom", "444444");
        lock.slots[0] = new byte[]{2, 0x3e, 8, 0, 12, 0, 14, 0, 18, 0, 0, 0, 0, 0};
        lock.groups[0] = "888888".getBytes();
        lock.groups[1] = "765432".getBytes();
        for (int i = 1; i <= 45; i++) {
            String name = i % 3 == 0 ? "李四" : "张三";
            lock.records.add(record(i % 8 + 1 + 0x10, seconds("2026-12-01 08:00:00") + i * 3600L, name));
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(ADDRESS)).setName(NAME);
        return lock;
    }

    public User addUser(String name, String password) {
        int id = 1;
        while (users.containsKey(id)) id++;
        User user = new User(id, name, password);
        users.put(id, user);
        return user;
    }

    static void setPassword(User user, String password) {
        try {
            user.pass = Arrays.copyOf(SecurityEncode.GetMD5CodeForByte(password), 12);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the app's scan: the lock advertises itself. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The link drops. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    /** A card is swiped, or a finger pressed, while the lock waits for one. */
    public void swipeCard() {
        complete(0x20);
    }

    public void pressFinger() {
        complete(0x21);
    }

    private void complete(int kind) {
        if (adding != kind) return;
        if (kind == 0x20) addingFor.cards++;
        else addingFor.fingers++;
        adding = 0;
        send(0x14, kind, new byte[]{(byte) addingFor.id});
    }

    /** Sends a raw notification to the app, as the lock's TX characteristic does. */
    public void notifyApp(byte[] frame) {
        tx.setValue(frame);
        // The notification reaches the app's callback on the calling thread. Because written calls
        // this through send, a reply arrives before writeCharacteristic returns. On Android,
        // onCharacteristicChanged arrives asynchronously from the Bluetooth stack.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
    }

    private void send(int command, int mark, byte[] data) {
        notifyApp(new LannomexProtocol((byte) command, (byte) mark, Arrays.copyOf(data, 14)).ToTargetDevice());
    }

    void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
    }

    void written(byte[] frame) {
        byte[] f = MainActivity.DecodeFrame(frame);
        if (f == null || !answering) return;
        received.add(f);
        int command = f[2] & 0xff;
        int mark = f[3] & 0xff;
        byte[] d = Arrays.copyOfRange(f, 4, 18);
        byte[] reply;
        try {
            reply = answer(command, mark, d);
        } catch (RuntimeException e) {
            reply = null;
        }
        if (reply == null) send(command | 0x10, 0xff, new byte[0]);
        //添加卡片,指纹:先以14 50提示等待刷卡或按指纹
        else send(command | 0x10, command == 0x04 && mark != 0x11 ? 0x50 : mark, reply);
    }

    /** The reply data for one command, or null for an error answer. */
    private byte[] answer(int command, int mark, byte[] d) {
        User user = users.get(d[0] & 0xff);
        switch (command << 8 | mark) {
            case 0x0101: return le((System.currentTimeMillis() - EPOCH) / 1000 + clockOffset, 4);
            case 0x0103: return new byte[]{(byte) battery};
            case 0x0104: return new byte[]{(byte) (users.size() - 1)};
            case 0x0106: return lockKey.getBytes();
            case 0x0110:
                String name = text(d, 1, 13);
                for (User u : users.values()) {
                    if (u.name.equals(name)) return cat(new byte[]{(byte) u.id}, name.getBytes(GB2312));
                }
                return null;
            case 0x0112:
                if (user == null || user.id == 0) return new byte[0];
                return cat(new byte[]{(byte) user.id, (byte) user.cards, (byte) user.fingers,
                        (byte) (user.frozen ? 1 : 0), (byte) (slotOf(user.id) >= 0 ? 1 : 0)}, user.name.getBytes(GB2312));
            case 0x0130:
                int n = (d[0] & 0xff) | (d[1] & 0xff) << 8;
                return n >= 1 && n <= records.size() ? cat(le(n, 2), records.get(records.size() - n)) : new byte[0];
            case 0x0151: return romVersion.getBytes();
            case 0x0211:
                user.name = text(d, 1, 13);
                return d;
            case 0x0260:
                if (d[1] == 0 && user != null && user.id != 0) user.pass = Arrays.copyOfRange(d, 2, 14);
                else users.get(0).pass = Arrays.copyOf(d, 12);
                return d;
            case 0x0301:
                clockOffset = le(d, 0, 4) - (System.currentTimeMillis() - EPOCH) / 1000;
                return d;
            case 0x0411: return new byte[]{(byte) addUser(text(d, 1, 13), "").id};
            case 0x0420:
            case 0x0421:
                adding = mark;
                addingFor = user;
                return new byte[]{(byte) mark, 10};
            case 0x0510:
                users.remove(user.id);
                if (slotOf(user.id) >= 0) slots[slotOf(user.id)] = new byte[14];
                return d;
            case 0x0520:
                user.cards = 0;
                return d;
            case 0x0521:
                user.fingers = 0;
                return d;
            case 0x0600:
                records.add(record(0x11, (System.currentTimeMillis() - EPOCH) / 1000 + clockOffset, loggedIn == null ? "" : loggedIn.name));
                return d;
            case 0x0710:
            case 0x0810:
                user.frozen = command == 0x07;
                return d;
            case 0x0960:
                loggedIn = user != null && Arrays.equals(user.pass, Arrays.copyOfRange(d, 2, 14)) ? user : null;
                return loggedIn == null ? null : d;
            case 0x0963:
                return d[0] == (byte) 0xfa && gateKey.equals(text(d, 2, 12)) ? d : null;
            case 0x0a21:
                adding = 0;
                return d;
        }
        if (mark >= 0x22 && mark <= 0x2b) {
            boolean own = mark == 0x22 && (d[0] & 0xff) < 0x30 && d[0] != 0;
            if (command == 0x01) {
                return cat(new byte[]{own ? d[0] : 0}, own ? user.openPass : groups[mark - 0x22]);
            }
            if (own) user.openPass = Arrays.copyOfRange(d, 1, 9);
            else groups[mark - 0x22] = Arrays.copyOf(d, 8);
            return d;
        }
        if (mark >= 0x40 && mark <= 0x45) {
            boolean period = mark == 0x40 && d[0] != 0 && (command == 0x01 || (d[1] & 0x80) != 0);
            if (command == 0x01) {
                return period ? cat(new byte[]{d[0], (byte) 0x80}, cat(le(user.periodStart, 4), le(user.periodEnd, 4))) : slots[mark - 0x40];
            }
            if (period) {
                user.periodStart = le(d, 2, 4);
                user.periodEnd = le(d, 6, 4);
            } else {
                slots[mark - 0x40] = d[0] == 0 ? new byte[14] : d;
            }
            return d;
        }
        return null;
    }

    private int slotOf(int id) {
        for (int i = 0; i < 6; i++) {
            if ((slots[i][0] & 0xff) == id) return i;
        }
        return -1;
    }

    static byte[] record(int type, long time, String name) {
        return cat(cat(new byte[]{(byte) type}, le(time, 4)), name.getBytes(GB2312));
    }

    public static long seconds(String time) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
            return (format.parse(time).getTime() - EPOCH) / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] le(long value, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) result[i] = (byte) (value >> (8 * i));
        return result;
    }

    public static long le(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) value = value << 8 | (data[offset + i] & 0xff);
        return value;
    }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    static String text(byte[] d, int offset, int length) {
        return new String(d, offset, length, GB2312).trim();
    }

    /** The lock's side of the GATT link: every frame the app writes reaches the lock. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt realGatt;

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            // Unlike Android's BluetoothGatt, this method never queues the write for a remote
            // device and never calls onCharacteristicWrite. The value goes straight to the lock
            // object, and the method always returns true, even when the lock drops the frame.
            current.written(characteristic.getValue());
            return true;
        }

        @Override
        public void setGattCallback(android.bluetooth.BluetoothGattCallback callback) {
            super.setGattCallback(callback);
            // Setting the callback connects to the lock at once, whatever device address was used.
            // The connection state change is posted to the main looper, so it fires only when that
            // looper is idled.
            if (current != null) current.connected(realGatt);
        }
    }
}
