/*
 * Builds a relative folder path under "native" that picks the native library subfolder for the
 * running JVM, from the os.name and os.arch system properties. The result is "native", then an OS
 * folder, then on Linux and Windows an architecture folder; any other OS returns just "native".
 */
package com.syrotro.license.jni;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Describe 系统架构
 */
public class SystemArch {

	public static final String EXTERNAL_WIN = ".dll";
	public static final String EXTERNAL_LINUX = ".so";
	public static final String EXTERNAL_MAC = ".dylib";
	private static final Logger log = LoggerFactory.getLogger(SystemArch.class);
	private static final String ARCH_WINDOWS="windows";
	private static final String ARCH_LINUX="linux";
	private static final String ARCH_MAC="mac";
	private static final String PREFIX_64="win64";
	private static final String PREFIX_32="win32";
	private static final String PREFIX_AMD="x86";
	private static final String PREFIX_ARM="arm";
	private static final String PREFIX_Long="loongarch";
	private static final String PREFIX_MIPS="mips64el";

	public static String getLibraryFold() {
		// 操作系统类型
		String osName = System.getProperty("os.name");
		// 系统架构
		String arch = System.getProperty("os.arch");
		arch = arch.toLowerCase().trim();

		log.info("operating system architecture: {}",arch);

		StringBuilder dirPath = new StringBuilder();
		dirPath.append("native");

		// Linux example: os.arch "amd64" fails the exact arm/x86 checks, then
		// "amd64".startsWith("amd64") matches, giving "native/linux/x86".
		if(osName.toLowerCase().startsWith(ARCH_LINUX)){
			dirPath.append("/").append(ARCH_LINUX);
			if(PREFIX_ARM.equals(arch)||PREFIX_AMD.equals(arch)){
				dirPath.append("/").append(arch);
			}else if("x86_64".startsWith(arch)||"amd64".startsWith(arch)) {
				dirPath.append("/").append("x86");
			}else if("aarch64".startsWith(arch)) {
				dirPath.append("/").append(PREFIX_ARM);
			}else if("loongarch64".startsWith(arch)) {
				dirPath.append("/").append(PREFIX_Long);
			}else if("mips64".startsWith(arch)) {
				dirPath.append("/").append(PREFIX_MIPS);
			}else {
				dirPath.append("/").append(arch);
			}
			log.info("{} {}",ARCH_LINUX,dirPath);
		}else if(osName.toLowerCase().startsWith(ARCH_WINDOWS)) {
			dirPath.append("/").append(ARCH_WINDOWS);
			// Windows example: "x86" or "i386" gives "native/windows/win32", and "amd64" gives
			// "native/windows/win64".
			if("i386".startsWith(arch)||"i686".startsWith(arch)|| PREFIX_AMD.startsWith(arch)) {
				dirPath.append("/").append(PREFIX_32);
			}else if("amd64".startsWith(arch)) {
				dirPath.append("/").append(PREFIX_64);
			}else {
				// 其他架构按原名作为目录
				dirPath.append("/").append(arch);
			}
		}else if(osName.toLowerCase().startsWith(ARCH_MAC) || osName.toLowerCase().startsWith("darwin")) {
			// No architecture folder is added for macOS, so every Mac arch resolves to
			// "native/mac".
			dirPath.append("/").append(ARCH_MAC);
		}
		log.info("Dependency library file placement location: {}", dirPath);
		return dirPath.toString();
	}
}
