package com.drarenor.dap.middle.license.jni;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.utils.NativeUtils;

public class LicenseProcess {
    static {
        // The native library has to be loaded before any of the native methods below are called;
        // loading happens once, when the class initializes.
        NativeUtils.load("libLicenseComm");
    }

    /**
     * get device info
     * @return device info
     */
    public static native DeviceInfo getDeviceInfo();

    /**
     * get machine code by multi_device_info
     * @param multiDeviceInfo device infos
     * @return machine code
     */
    public static native String getMachineCode(DeviceInfo[] multiDeviceInfo);

    public static native String verifyLicense(String machineCode, String license);
}
