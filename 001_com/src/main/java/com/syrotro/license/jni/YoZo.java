/*
 * Prints the machine code from the native call, which loads the library first.
 */
package com.syrotro.license.jni;

public class YoZo {
    public static void main(String[] args) {
        String simpleMachineCode = LicenseOperation.getSimpleMachineCode();
        System.out.println("simpleMachineCode = " + simpleMachineCode);
    }
}
