package com.drarenor.dap.middle.license.jni;

import com.drarenor.dap.middle.license.utils.NativeUtils;

/**
 * use JNI to call a native library
 */
public class HelloJNI {

  static {
    // Runs once at class initialisation, before any native method here can be called.
    NativeUtils.load("libhelloJNI");
  }

  public static native void hi();

  public static native String hey();

  public static native int add(int number1, int number2);
}
