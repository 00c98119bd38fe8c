package com.drarenor.dap.middleware.support.upgrade;

import java.io.Serializable;

/**
 * One upgrade step that ran: how long it took (ms), its version and the class that ran it.
 */
public class UpgradeVO implements Serializable {

    /**
     * Immutable: every field is final and set only by the constructor, so a step's record cannot
     * change after it is built.
     */
    private final long upgradeTime;
    private final String version;
    private final String className;

    public UpgradeVO(long upgradeTime, String version, String className) {
        this.upgradeTime = upgradeTime;
        this.version = version;
        this.className = className;
    }

    public long getUpgradeTime() {
        return upgradeTime;
    }

    public String getVersion() {
        return version;
    }

    public String getClassName() {
        return className;
    }
}
