/*
 * Static native methods backed by libLicenseComm, which loads when the class initializes. Device
 * info feeds getMachineCode, whose result feeds generateLicense; verifyLicense then checks a
 * license against that machine code.
 */
package com.drarenor.dap.middle.license.jni;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.utils.NativeUtils;

/**
 * use JNI to call a native library
 */
public class LicenseProcess {

  static {
    NativeUtils.load("libLicenseComm");
  }

  public static native DeviceInfo getDeviceInfo();

  public static native String getMachineCode(DeviceInfo[] deviceInfos);

  public static native String generateLicense(String machineCode);

  public static native String verifyLicense(String machineCode, String license);

}
