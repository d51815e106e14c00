/*
 * Bound service that keeps one BluetoothGatt link to the lock and relays its events as broadcasts
 * limited to this app's package. connect closes any previous link and opens a new one. On
 * connection the callback starts service discovery; when discovery succeeds it enables TX
 * notifications and then broadcasts ACTION_GATT_SERVICES_DISCOVERED. Each TX notification is
 * broadcast as ACTION_DATA_AVAILABLE with its raw bytes in EXTRA_DATA, and a disconnect as
 * ACTION_GATT_DISCONNECTED. writeRXCharacteristic sends bytes to the lock, and unbinding closes
 * the link.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * 蓝牙串口服务:连接门锁,打开TX通知,写RX特征,把收到的数据广播出去
 */
public class UartService extends Service {
    public static final String ACTION_GATT_DISCONNECTED = "com.lannomex.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.lannomex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.lannomex.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.lannomex.bluetooth.le.EXTRA_DATA";

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor on the TX characteristic that enableTXNotification writes so that the lock pushes
     * notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The RX and TX characteristics can only be looked up after discovery, so no
                // broadcast goes out yet. Listeners learn the link is usable from
                // ACTION_GATT_SERVICES_DISCOVERED.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // writeDescriptor only queues the descriptor write, so the broadcast goes out
                // without waiting for it to complete.
                enableTXNotification();
                broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                // Only TX changes are relayed. The receiver reads the bytes under EXTRA_DATA as a
                // byte array.
                broadcastUpdate(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
            }
        }
    };

    private void broadcastUpdate(Intent intent) {
        // setPackage limits delivery to receivers in this app, so lock data is not broadcast to
        // other apps.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the lock link is dropped too.
        close();
        return super.onUnbind(intent);
    }

    public boolean connect(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and
        // GlobalData.mBluetoothAdapter must already be set.
        BluetoothDevice device = GlobalData.mBluetoothAdapter.getRemoteDevice(address);
        // Closing first means this service holds at most one GATT link at a time.
        close();
        // With autoConnect false the connection is attempted directly. The outcome arrives later
        // in onConnectionStateChange, so true here only means the attempt started.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public void enableTXNotification() {
        // Needs RX_SERVICE_UUID to have been discovered, which is why onServicesDiscovered calls
        // it only on GATT_SUCCESS.
        BluetoothGattCharacteristic txChar = mBluetoothGatt.getService(RX_SERVICE_UUID).getCharacteristic(TX_CHAR_UUID);
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    //未连接时返回false
    public boolean writeRXCharacteristic(byte[] value) {
        // writeCharacteristic can also return false when the Bluetooth stack refuses the write,
        // for example while another GATT operation is still pending.
        if (mBluetoothGatt == null) return false;
        BluetoothGattService rxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic rxChar = rxService.getCharacteristic(RX_CHAR_UUID);
        rxChar.setValue(value);
        return mBluetoothGatt.writeCharacteristic(rxChar);
    }
}
