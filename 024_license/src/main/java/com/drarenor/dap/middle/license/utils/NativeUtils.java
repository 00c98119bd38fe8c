package com.drarenor.dap.middle.license.utils;

import com.sun.jna.Platform;
import com.syrotro.license.jni.SystemArch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads a native library shipped on the class path under {@link SystemArch#getLibraryFold()}
 * (for example {@code native/linux/x86/libLicenseComm.so}).
 */
public class NativeUtils {

    /**
     * @param name the library's file name without extension
     * @throws UnsatisfiedLinkError when the library is not on the class path or cannot be loaded
     */
    public static void load(String name) {
        // Any platform that is neither Windows nor Mac is treated as Linux.
        String extension = Platform.isWindows() ? SystemArch.EXTERNAL_WIN
                : Platform.isMac() ? SystemArch.EXTERNAL_MAC : SystemArch.EXTERNAL_LINUX;
        // The leading slash makes the path absolute on the class path, not relative to this
        // class's package.
        String path = "/" + SystemArch.getLibraryFold() + "/" + name + extension;
        try (InputStream in = NativeUtils.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new UnsatisfiedLinkError("native library not on the class path: " + path);
            }
            // a library inside a jar is loaded from a copy on disk
            File file = File.createTempFile(name, extension);
            // The copy lives until the JVM exits, and each call writes a new temp file.
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(file.getAbsolutePath());
        } catch (IOException e) {
            // A missing, unreadable or unloadable library all surface as UnsatisfiedLinkError.
            // Only the IOException's message is kept.
            throw new UnsatisfiedLinkError("cannot extract native library " + path + ": " + e.getMessage());
        }
    }
}
