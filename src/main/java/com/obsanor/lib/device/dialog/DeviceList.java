package com.obsanor.lib.device.dialog;

/**
 * Select the device address and service list.
 */
public class DeviceList
{
	/** Device Id */
    public static final String DEVICE_ID = "device_id";

    /** Device Address */
	public static final String DEVICE_ADDRESS = "device_device";
}
