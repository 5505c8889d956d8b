// Stand-in for the UVC camera library's camera, which no registry here serves, opened on the
// microscope (a device that can't be had here). It reports the plain values of a scope of this
// kind: its preview sizes, the x40 mode, a firmware word of the legacy ruler table family and a
// focus reading inside that table's x40 range. It streams no picture.
package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class UVCCamera {
	/** There is no picture to stream here, so opening, sizing and closing hold nothing. */
	public void open(UsbDevice device) {
	}

	public void setPreviewSize(int width, int height) {
	}

	public void close() {
	}

	public List<Size> getSupportedSizeList() {
		List<Size> sizes = new ArrayList<Size>();
		sizes.add(new Size(640, 480));
		sizes.add(new Size(1280, 720));
		sizes.add(new Size(1920, 1080));
		return sizes;
	}

	/** Scope mode, as LibClass's G_SCOPE_*_MODE: 0 is x40. */
	public int getScopeMode() {
		return 0;
	}

	/** Firmware word: version 1.2.0 in its top nibbles, table family 0 (legacy) in bits 4 and 5. */
	public int getFirmwareVersion() {
		return 0x12000000;
	}

	public int getFocus() {
		return 250;
	}
}
