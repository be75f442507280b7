/*
 * Checks whether any USB device the UsbManager lists has a product name containing the given text.
 * A missing manager or device list, or a device without a product name, counts as no match.
 */
package com.example.yougusdk.utils.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Looks for an attached USB device by its product name.
 */
public class UsbDeviceUtils {

    public static boolean isExistDevice(Context context, String productName) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList() == null) {
            return false;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            // contains is a case-sensitive substring test: "Mic" matches "USB Mic Pro" but not
            // "usb mic".
            if (device.getProductName() != null && device.getProductName().contains(productName)) {
                return true;
            }
        }
        return false;
    }
}
