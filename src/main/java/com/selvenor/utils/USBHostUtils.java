/*
 * Locates an attached USB device by name or id, obtains permission for it and prepares it for bulk
 * transfer. checkTargetDevicePermision either initializes at once or asks the system and lets
 * mUsbPermissionReceiver initialize once a granted result arrives. Initialization opens the
 * device, claims its first printer-class interface and records the connection and the bulk IN and
 * OUT endpoints in three maps keyed by device name. One shared instance holds these maps, and each
 * getInstance call that passes a context replaces the stored one.
 */
package com.selvenor.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class USBHostUtils {
    /**
     * The same action string builds the receiver's filter and the permission PendingIntent, so the
     * system's answer is routed back to mUsbPermissionReceiver.
     */
    final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private Context context;
    private UsbManager mUsbManager;
    /**
     * Only usbDeviceInit fills these three maps, keyed by UsbDevice.getDeviceName(); a device that
     * failed to initialize has no entry.
     */
    private HashMap<String, UsbEndpoint> mUsbEndpointInMap = new HashMap<>();
    private HashMap<String, UsbEndpoint> mUsbEndpointOutMap = new HashMap<>();
    private HashMap<String, UsbDeviceConnection> mUsbConnectionMap = new HashMap<>();

    private static USBHostUtils instance;

    private USBHostUtils(Context context) {
        this.context = context;
        // The UsbManager comes from the context of the first getInstance call and is not replaced
        // later.
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }


    public static USBHostUtils getInstance(Context context) {
        if (instance == null) {
            instance = new USBHostUtils(context);
        }
        // A non-null context replaces the stored one, so later receiver registration and
        // PendingIntent creation use the most recent context.
        if (context != null) instance.context = context;
        return instance;
    }

    /**
     * 获取目标UsbDevice
     *
     * @param pathName
     * @return
     */
    public UsbDevice getTargetUSBDevice(String pathName) {
        UsbDevice device = null;
        // Scans the current device list and returns the first device whose name equals pathName,
        // or null when none matches.
        Map<String, UsbDevice> devices = mUsbManager.getDeviceList();

        Set<Map.Entry<String, UsbDevice>> entries = devices.entrySet();
        Iterator<Map.Entry<String, UsbDevice>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            //获取下一个元素
            Map.Entry<String, UsbDevice> entry = iterator.next();
            if (pathName.equals(entry.getValue().getDeviceName())) {
                device = entry.getValue();
                break;
            }
        }
        return device;
    }
    public UsbDevice getTargetUSBDevice(int deviceId) {
        UsbDevice device = null;
        // Same scan, keyed on the numeric device id; null when no attached device has it.
        Map<String, UsbDevice> devices = mUsbManager.getDeviceList();

        Set<Map.Entry<String, UsbDevice>> entries = devices.entrySet();
        Iterator<Map.Entry<String, UsbDevice>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            //获取下一个元素
            Map.Entry<String, UsbDevice> entry = iterator.next();
            if (deviceId == entry.getValue().getDeviceId()) {
                device = entry.getValue();
                break;
            }
        }
        return device;
    }

    /**
     * Without permission, the method returns before initializing, so the maps fill only later,
     * when the broadcast reports a grant; the receiver is registered again on each such call.
     */
    public void checkTargetDevicePermision(UsbDevice device) {
        //检查是否有使用权限
        if (!mUsbManager.hasPermission(device)) {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            //注册接收
            context.registerReceiver(mUsbPermissionReceiver, filter);
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            //请求使用权限
            mUsbManager.requestPermission(device, permissionIntent);
        } else {
            //有权限
            usbDeviceInit(device);
        }
    }

    private void usbDeviceInit(UsbDevice device) {
        UsbDeviceConnection connection = null;
        UsbInterface usbInterface = null;
        int interfaceCount = device.getInterfaceCount();
        // Stops at the first printer-class interface; if there is none, the variable still holds
        // the last interface examined.
        for (int interfaceIndex = 0; interfaceIndex < interfaceCount; interfaceIndex++) {
            usbInterface = device.getInterface(interfaceIndex);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                break;
            }
        }
        // Covers both a device with no interfaces and a loop that ended without finding a
        // printer-class interface; in either case nothing is opened.
        if (usbInterface == null || usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
            return;
        }
        //初始化
        connection = mUsbManager.openDevice(device);
        // openDevice returns null when the device cannot be opened, and then nothing is recorded.
        if (connection == null) {
            return;
        }
        // force=true lets the claim detach a kernel driver bound to the interface. Only bulk
        // endpoints are recorded, keyed by device name, and a later bulk endpoint in the same
        // direction replaces an earlier one. The connection is kept with them, or closed if the
        // claim fails.
        if (connection.claimInterface(usbInterface, true)) {
            mUsbConnectionMap.put(device.getDeviceName(), connection);
            for (int endpointIndex = 0; endpointIndex < usbInterface.getEndpointCount(); endpointIndex++) {
                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(endpointIndex);
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        mUsbEndpointOutMap.put(device.getDeviceName(), usbEndpoint);
                    } else {
                        mUsbEndpointInMap.put(device.getDeviceName(), usbEndpoint);
                    }
                }
            }
        } else {
            connection.close();
        }
    }

    private BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                //如果获取使用权成功，则初始化设备
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The granted flag defaults to false when absent, so a denied or incomplete answer
                // leaves the device uninitialized.
                boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (hasPermission) {
                    usbDeviceInit(usbDevice);
                }
            }
        }
    };
}
