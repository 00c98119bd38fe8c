/*
 * Holds a requested upgrade range plus a force flag, and converts dotted version strings into
 * comparable integers.
 */
package com.drarenor.dap.middleware.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;

import org.springframework.util.StringUtils;

/**
 * 版本号范围参数
 *
 */
public class VersionVO {

    /**
     * Also what getVersion returns for a null string or one without exactly four parts, so such
     * versions compare lowest.
     */
    public static final int MIN_VERSION = 100_000_000;
    public static final int MAX_VERSION = 999_999_999;

    public static void main(String[] args) {
        int version = VersionVO.getVersion("2.1.10.0001");
        System.out.println("version = " + version);
    }

    /**
     * 版本号格式 x.x.x.x. 中间只能是1-2位，最后是4位
     */
    private static final int VERSION_LENGTH = 4;

    private String startVersion;
    private String endVersion;
    private boolean force;

    public static int getVersion(String versionStr) {
        if (versionStr == null) {
            return MIN_VERSION;
        }
        // split takes a regex, so the dot must be escaped.
        String[] arr = versionStr.split("\\.");
        if (arr.length != VERSION_LENGTH) {
            return MIN_VERSION;
        }
        Integer[] versions = new Integer[VERSION_LENGTH];
        for (int i = 0; i < arr.length; i++) {
            // A non-numeric part makes Integer.valueOf throw NumberFormatException.
            versions[i] = Integer.valueOf(arr[i]);
        }
        // Pads the parts to 1, 2, 2 and 4 digits. For example, 2.1.10.0001 becomes 2, 01, 10,
        // 0001, giving 201100001.
        return Integer.parseInt(String.format("%d%02d%02d%04d", (Object[]) versions));
    }

    public String getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getEndVersion() {
        return endVersion;
    }

    public void setEndVersion(String endVersion) {
        this.endVersion = endVersion;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void checkValid() {
        // isEmpty is true for both null and the empty string.
        if (StringUtils.isEmpty(startVersion)) {
            throw new BusinessException("开始版本号不能为空");
        }
        if (StringUtils.isEmpty(endVersion)) {
            throw new BusinessException("结束版本号不能为空");
        }
        int start = getVersion(startVersion);
        int end = getVersion(endVersion);
        // Both ends are compared after getVersion, and equal values pass. Only a start above the
        // end is rejected, so two malformed strings compare equal.
        int subLen =  end - start;
        if (subLen < 0) {
            throw new BusinessException(String.format("开始版本号[%s]高于结束版本号[%s]", startVersion, endVersion));
        }
    }
}
