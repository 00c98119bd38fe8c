/*
 * Holds the state of the Redis failover check. The static counters track consecutive failed and
 * successful pings, alongside their thresholds. The instance fields describe an incident: the
 * reporting host and IP, the failure, recovery and switch times, the master and replica addresses,
 * and a message. RedisHealthService fills these in and hands them to the mail notifier.
 */
package com.drarenor.dap.middle.ha.domain;

import java.time.LocalDateTime;

public class HA {
    /**
     * At the 5-second check rate, the fifth consecutive failure triggers the switch to the
     * replica, about 20 seconds after the first failure. The third consecutive success switches
     * back.
     */
    public static final int MAX_FAIL_COUNT = 5;
    public static final int MAX_OK_COUNT = 3;
    /**
     * These counters are static and mutable, so every HA instance shares them. The health service
     * resets them after each switch and whenever the ping result flips.
     */
    public static int FAIL_COUNT = 0;
    public static int OK_COUNT = 0;

    private String host;
    private String ip;
    private LocalDateTime failDate;
    private LocalDateTime normalDate;
    private LocalDateTime switchDate;
    private String masterUrl;
    private String replicaUrl;
    private String tip;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public LocalDateTime getFailDate() {
        return failDate;
    }

    public void setFailDate(LocalDateTime failDate) {
        this.failDate = failDate;
    }

    public LocalDateTime getNormalDate() {
        return normalDate;
    }

    public void setNormalDate(LocalDateTime normalDate) {
        this.normalDate = normalDate;
    }

    public LocalDateTime getSwitchDate() {
        return switchDate;
    }

    public void setSwitchDate(LocalDateTime switchDate) {
        this.switchDate = switchDate;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    public String getReplicaUrl() {
        return replicaUrl;
    }

    public void setReplicaUrl(String replicaUrl) {
        this.replicaUrl = replicaUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
