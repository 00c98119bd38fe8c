package com.drarenor.dap.middle.license.jni;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * use JNA to call a native library
 */
public class HelloJNA {

    public interface HelloLibrary extends Library {

        /**
         * Loaded once, when the interface is first used. Native.load throws UnsatisfiedLinkError
         * if the library cannot be found.
         */
        HelloLibrary INSTANCE = Native.load("helloJNA", HelloLibrary.class);

        String hey();
    }
}
