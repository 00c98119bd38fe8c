/*
 * Checks the configured license against cluster nodes every ten minutes and records any failure as
 * a message key in the static VERIFY_RESULT map that LicenseCheckFilter reads. Each run stops at
 * the first failing condition: no license configured, no nodes found for the application, or no
 * node whose machine code passes verification.
 */
package com.drarenor.dap.middle.license.support;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middle.license.jni.LicenseProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.ObjectUtils;

public class LicenseHeartbeat {
    public static final String VERIFY_KEY = "KEY";
    /**
     * Holds at most one entry, under VERIFY_KEY, whose value is a message key.
     */
    public static final Map<String, String> VERIFY_RESULT = new HashMap<>();
    public static final String VERIFY_PASS = "PASS";
    public static final String VERIFY_FAIL = "FAIL";
    private static final Logger logger = LoggerFactory.getLogger(LicenseHeartbeat.class);
    /**
     * 10 × 60 × 1000 = 600,000 ms, ten minutes between the starts of successive runs.
     */
    private static final long FIXED_PERIOD = 10 * 60 * 1000L;
    private final LicenseEnv env;

    public LicenseHeartbeat(LicenseEnv env) {
        this.env = env;
    }


    @Scheduled(fixedRate = FIXED_PERIOD)
    public void doHeartbeat() throws Exception {
        if (ObjectUtils.isEmpty(env.getLicense())) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.config.none");
            return;
        }
        // The application name is used as the namespace filter for the node lookup.
        List<DeviceInfo> deviceInfos = K8sOperation.getNodeInfo(env.getAppName());
        if (deviceInfos.isEmpty()) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.obtain.machine.none");
            return;
        }
        boolean verified = verify(deviceInfos);
        // On success nothing is written, so the map keeps whatever it already held.
        if (!verified) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.check.fail");
        }
    }

    /**
     * Returns true as soon as any single node passes, so a license covering one of several nodes
     * is enough. Each node gets its own one-device machine code, and errors on one node are logged
     * before the next node is tried.
     */
    private boolean verify(List<DeviceInfo> deviceInfos) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            try {
                String machineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{deviceInfo});
                String verifyResult = LicenseProcess.verifyLicense(machineCode, env.getLicense());
                if (!VERIFY_PASS.equals(verifyResult)) {
                    continue;
                }
                return true;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return false;
    }
}
