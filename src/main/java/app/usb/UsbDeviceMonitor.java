/*
 * Keeps a static list of USB listeners and a single broadcast receiver for the USB device attach
 * and detach actions, passing each broadcast to every registered listener. The receiver is
 * registered on the application context when the first listener is added. It is unregistered when
 * a removal leaves the list empty. None of this happens when AppSettings reports USB as
 * unsupported.
 */
package app.usb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.AppHolder;
import util.AppSettings;

public abstract class UsbDeviceMonitor {
    private static UsbReceiver receiver;
    /**
     * Shared by addListener, removeListener and the receiver; adding the same listener twice keeps
     * one entry.
     */
    private static List listeners = new ArrayList();

    public interface UsbListener {
        void onUsbAttached();

        void onUsbDetached();
    }

    public static void addListener(UsbListener usbListener) {
        if (AppSettings.isUsbSupported()) {
            List list = listeners;
            if (!list.contains(usbListener)) {
                list.add(usbListener);
            }
            if (receiver == null) {
                Application application = AppHolder.getInstance().getApplication();
                UsbReceiver usbReceiver = new UsbReceiver();
                receiver = usbReceiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                // From Android O onward, registration passes an explicit exported flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    application.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    application.registerReceiver(usbReceiver, filter);
                }
            }
        }
    }

    public static void removeListener(UsbListener usbListener) {
        // Unregisters only when this call actually removed a listener and no listeners remain.
        if (AppSettings.isUsbSupported() && listeners.remove(usbListener) && listeners.size() == 0 && receiver != null) {
            Application application = AppHolder.getInstance().getApplication();
            // With no application available, the receiver stays registered and the field keeps its
            // value.
            if (application != null) {
                application.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    static class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action are ignored, and actions other than the two USB ones reach
            // no listener.
            if (action == null) {
                return;
            }

            Iterator it = listeners.iterator();
            if (!action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                    while (it.hasNext()) {
                        ((UsbListener) it.next()).onUsbDetached();
                    }
                }
            } else {
                while (it.hasNext()) {
                    ((UsbListener) it.next()).onUsbAttached();
                }
            }
        }
    }
}
