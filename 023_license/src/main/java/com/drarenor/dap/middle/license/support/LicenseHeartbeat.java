/*
 * Checks the configured licence against the machines the application runs on and records failures
 * in a shared static map. The scheduled heartbeat calls check. It first requires a licence string,
 * then gathers device info from one source: the SSH host if one is set, the local machine in the
 * Develop area, or otherwise the Kubernetes nodes for the app name. The licence passes if any
 * single device validates it. Failures write a message code under VERIFY_KEY, and a pass writes
 * nothing.
 */
package com.drarenor.dap.middle.license.support;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middle.license.jni.LicenseProcess;
import com.drarenor.dap.middle.license.processor.K8sProcessor;
import com.drarenor.dap.middle.license.processor.SshProcessor;
import com.drarenor.dap.middleware.commons.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

public class LicenseHeartbeat {

    public static final String VERIFY_KEY = "verified";
    /**
     * Static, so it is shared across instances and the scheduler thread; the code here writes only
     * the VERIFY_KEY entry.
     */
    public static final Map<String, String> VERIFY_RESULT = new HashMap<>();
    private static final Logger logger = LoggerFactory.getLogger(LicenseHeartbeat.class);
    /**
     * Read as hours through the schedule's timeUnit, so 24 gives one run a day.
     */
    private static final long FIXED_PERIOD = 24L;

    @Autowired
    private LicenseEnv env;

    /**
     * Runs at startup and then every 24 hours. A check that cannot run (no native licence
     * library, no device reachable) counts as failed.
     */
    @Scheduled(fixedRate = FIXED_PERIOD, timeUnit = TimeUnit.HOURS)
    public void doHeartbeat() throws Exception {
        // LinkageError is caught too, because a native library that fails to load raises an error
        // such as UnsatisfiedLinkError, not an Exception. The failure is recorded, then rethrown.
        try {
            check();
        } catch (Exception | LinkageError e) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.check.fail");
            throw e;
        }
    }

    private void check() throws Exception {
        // do license check
        if (StrUtils.isEmpty(env.getLicense())) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.config.none");
            return;
        }
        final List<DeviceInfo> deviceInfos = new ArrayList<>();
        // collect the device infos
        if (StrUtils.isNotEmpty(env.getHost())) {
            // ssh to remote host to get device info
            deviceInfos.add(SshProcessor.getDeviceInfo(env.getHost(), env.getPort(),
                    env.getUsername(), env.getPassword(), env.getIdentity()));
        } else {
            // Exact, case-sensitive match; a null or any other deploy area takes the Kubernetes
            // path.
            if ("Develop".equals(env.getDeployArea())) {
                // use the local machine's device info
                deviceInfos.add(LicenseProcess.getDeviceInfo());
            } else {
                // get device infos in k8s
                deviceInfos.addAll(K8sProcessor.getNodeInfo(env.getAppName()));
            }
        }
        if (deviceInfos.isEmpty()) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.obtain.machine.none");
            return;
        }
        final boolean verified = this.verify(deviceInfos);
        if (!verified) {
            VERIFY_RESULT.put(VERIFY_KEY, "dap.middleware.license.check.fail");
        }
    }

    private boolean verify(List<DeviceInfo> deviceInfos){
        for (DeviceInfo deviceInfo : deviceInfos) {
            try {
                // Each device gets its own machine code, so with three nodes the licence passes if
                // any one of them matches. A device that throws is logged, and the loop tries the
                // next.
                final String machineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{deviceInfo});
                final String verifyResult = LicenseProcess.verifyLicense(machineCode, env.getLicense());
                if (!"PASS".equals(verifyResult)) {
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
