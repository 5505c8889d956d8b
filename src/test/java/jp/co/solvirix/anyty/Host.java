/*
 * Prepares the phone's side for the Robolectric tests. It marks external storage as mounted and
 * creates DCIM. It registers a USB device with chosen vendor and product IDs, and it reads back
 * the text a view draws. The helpers keep no state, but they must run before an activity is built,
 * because MainActivity checks storage in onCreate and looks for devices in onResume.
 */
package jp.co.solvirix.anyty;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's part in the tests: mounted storage with a DCIM folder, and a USB device plugged in. */
class Host {
    static File mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Fil_Ex creates only the last folder of a path, so DCIM has to exist before MainActivity
        // can make DCIM/G-Scope.
        dcim.mkdirs();
        return dcim;
    }

    static void attachUsbDevice(int vendorId, int productId) {
        // The device is built without a constructor and its fields are set by reflection, so it
        // carries exactly the IDs that ScopeCheckID tests.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", vendorId);
        ReflectionHelpers.setField(device, "mProductId", productId);
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The true flag gives the device permission, and it then appears in the getDeviceList that
        // MainActivity.onResume walks.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
    }

    /** The texts that a view draws, as the screen would show them. */
    static List<String> drawnTexts(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw; the strings come back in drawing order, which the tests index into.
        final List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
