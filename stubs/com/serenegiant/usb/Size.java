// Stand-in for the UVC camera library's Size, which no registry here serves: a preview size that
// SettingActivity lists and that travels, in a List, as a Serializable Intent extra.
package com.serenegiant.usb;

import java.io.Serializable;

public class Size implements Serializable {
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
