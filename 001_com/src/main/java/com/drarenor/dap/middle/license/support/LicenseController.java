/*
 * Exposes HTTP endpoints under /api/{application name}/v2/license for reading the local machine
 * code, generating a license and running a diagnostic test. Each endpoint gathers DeviceInfo,
 * either for the local device through LicenseProcess or for the cluster nodes through
 * K8sProcessor. It then derives a machine code from the array of devices and passes that code on
 * to license generation or verification. Results are wrapped in StdData success responses.
 */
package com.drarenor.dap.middle.license.support;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middle.license.bean.StdData;
import com.drarenor.dap.middle.license.jni.HelloJNA;
import com.drarenor.dap.middle.license.jni.HelloJNI;
import com.drarenor.dap.middle.license.jni.LicenseProcess;
import com.drarenor.dap.middle.license.processor.K8sProcessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/${spring.application.name}/v2")
public class LicenseController {

    /**
     * Supplies the configured license string that the test endpoint verifies.
     */
    @Autowired private LicenseEnv env;

    @GetMapping("/license/test")
    public StdData<?> test() {
        // LinkedHashMap keeps insertion order, so the response lists each step in the order it
        // ran.
        Map<String, Object> test = new LinkedHashMap<>();
        test.put("HelloJNA", HelloJNA.HelloLibrary.INSTANCE.hey());
        test.put("HelloJNI", HelloJNI.hey());
        DeviceInfo deviceInfo = LicenseProcess.getDeviceInfo();
        test.put("deviceInfo", deviceInfo);
        // Without a local machine id, the local code, license and verification steps are skipped,
        // but the cluster part below still runs.
        if (deviceInfo.getMachineId() != null) {
            String machineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{deviceInfo});
            test.put("machineCode", machineCode);
            String license = LicenseProcess.generateLicense(machineCode);
            test.put("license", license);
            // Verifies against the configured license rather than the one just generated, which
            // shows whether the deployed license fits this machine.
            String verify = LicenseProcess.verifyLicense(machineCode, env.getLicense());
            test.put("verifyResult", verify);
        }
        List<DeviceInfo> nodeInfos = K8sProcessor.getNodeInfo();
        test.put("nodeInfos", nodeInfos);
        // All nodes are folded into one machine code; an empty node list gives an empty array.
        String k8sMachineCode = LicenseProcess.getMachineCode(nodeInfos.toArray(new DeviceInfo[0]));
        test.put("k8sMachineCode", k8sMachineCode);
        String k8sLicense = LicenseProcess.generateLicense(k8sMachineCode);
        test.put("k8sLicense", k8sLicense);

        return StdData.ofSuccess(test);
    }

    @GetMapping("/license/machine/code")
    public StdData<?> getMachineCode() {
        DeviceInfo deviceInfo = LicenseProcess.getDeviceInfo();
        String machineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{deviceInfo});
        return StdData.ofSuccess(machineCode);
    }


    /**
     * An empty body falls back to the local device, so posting [] licenses the machine serving the
     * request.
     */
    @PostMapping("/license/generate")
    public StdData<?> generateLicense(@RequestBody List<DeviceInfo> devices) {
        if (devices.isEmpty()) {
            DeviceInfo deviceInfo = LicenseProcess.getDeviceInfo();
            devices.add(deviceInfo);
        }
        String machineCode = LicenseProcess.getMachineCode(devices.toArray(new DeviceInfo[0]));
        String license = LicenseProcess.generateLicense(machineCode);
        return StdData.ofSuccess(license);
    }

}
