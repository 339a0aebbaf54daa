package com.rentatix.common;

public class DeviceUtil {
	/**
	 * DeviceUUID's id, read through the context that Jni.init keeps.
	 */
	public static String getDeviceUUID() {
		return DeviceUUID.obtain(Jni.getContext()).getDeviceUUID();
	}
}
