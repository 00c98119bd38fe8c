/*
 * Exposes a native call that returns a machine code; the platform's native library is loaded when
 * the class initializes.
 */
package com.syrotro.license.jni;

import com.drarenor.dap.middle.license.utils.NativeUtils;
import com.sun.jna.Platform;

public class LicenseOperation {
    static {
        // if 引入的接口是win风格,就load win风格的so "JLicenseComm"
        if (Platform.isWindows()) {
            NativeUtils.load("JLicenseComm");
        } else {
            //如果引入的是unix风格,则load unix风格的so "libJLicenseComm"
            NativeUtils.load("libJLicenseComm");
        }

    }

    /**
     * The first call starts class initialization, which loads the library.
     */
    public static native String getSimpleMachineCode();
}
