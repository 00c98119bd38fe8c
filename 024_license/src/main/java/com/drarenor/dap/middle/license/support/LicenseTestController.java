/*
 * Serves HTTP endpoints that gather device information, turn it into a machine code with
 * LicenseProcess and derive a license string from that code. Device information comes from three
 * sources: the local host, the nodes K8sProcessor returns, and the device SshProcessor reports.
 * The test endpoint runs all three sources in turn and returns their results together. The other
 * two endpoints use either the local host or the node list, depending on the deploy-area property.
 * Every endpoint wraps its result with StdData.ofSuccess.
 */
package com.drarenor.dap.middle.license.support;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.StdData;
import com.drarenor.dap.middle.license.jni.HelloJNA;
import com.drarenor.dap.middle.license.jni.HelloJNI;
import com.drarenor.dap.middle.license.jni.LicenseProcess;
import com.drarenor.dap.middle.license.processor.K8sProcessor;
import com.drarenor.dap.middle.license.processor.SshProcessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/${spring.application.name}/v2/license")
public class LicenseTestController {

    /**
     * Defaults to an empty string when the property is absent, so any value other than exactly
     * "Develop" (case-sensitive) takes the node-list branch below.
     */
    @Value("${dap.middleware.deploy-area:}")
    private String deployArea;

    @GetMapping("/test")
    public StdData<?> test() {
        // LinkedHashMap keeps insertion order, so the response lists the sections in the order
        // they are built.
        Map<String, Object> test = new LinkedHashMap<>();
        test.put("HelloJNA", HelloJNA.HelloLibrary.INSTANCE.hey());
        test.put("HelloJNI", HelloJNI.hey());

        Map<String, Object> local = new LinkedHashMap<>();
        // The nested map is stored before it is filled, and later puts on it still show up in the
        // response.
        test.put("local", local);
        DeviceInfo deviceInfo = LicenseProcess.getDeviceInfo();
        local.put("deviceInfo", deviceInfo);
        String machineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{deviceInfo});
        local.put("machineCode", machineCode);
        String license = LicenseProcess.generateLicense(machineCode);
        local.put("license", license);

        Map<String, Object> k8s = new LinkedHashMap<>();
        test.put("k8s", k8s);
        List<DeviceInfo> k8sDeviceInfos = K8sProcessor.getNodeInfo();
        // With no nodes, the "k8s" section stays an empty map instead of being left out.
        if (!k8sDeviceInfos.isEmpty()) {
            k8s.put("deviceInfos", k8sDeviceInfos);
            String k8sMachineCode = LicenseProcess.getMachineCode(k8sDeviceInfos.toArray(new DeviceInfo[0]));
            k8s.put("machineCode", k8sMachineCode);
            String k8sLicense = LicenseProcess.generateLicense(k8sMachineCode);
            k8s.put("license", k8sLicense);
        }

        Map<String, Object> ssh = new LinkedHashMap<>();
        test.put("ssh", ssh);
        DeviceInfo sshDeviceInfo = SshProcessor.getDeviceInfo();
        // A null result leaves the "ssh" section as an empty map.
        if (sshDeviceInfo != null) {
            ssh.put("deviceInfo", sshDeviceInfo);
            String sshMachineCode = LicenseProcess.getMachineCode(new DeviceInfo[]{sshDeviceInfo});
            ssh.put("machineCode", sshMachineCode);
            String sshLicense = LicenseProcess.generateLicense(sshMachineCode);
            ssh.put("license", sshLicense);
        }
        return StdData.ofSuccess(test);
    }

    @GetMapping("/machine/code")
    public StdData<?> getMachineCode() {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        // Under "Develop" only this host counts; otherwise every returned node is added, and all
        // of them feed one combined machine code.
        if ("Develop".equals(deployArea)) {
            deviceInfos.add(LicenseProcess.getDeviceInfo());
        } else {
            deviceInfos.addAll(K8sProcessor.getNodeInfo());
        }
        String machineCode = LicenseProcess.getMachineCode(deviceInfos.toArray(new DeviceInfo[0]));
        return StdData.ofSuccess(machineCode);
    }

    @PostMapping("/generate")
    public StdData<?> generateLicense(@RequestBody List<String> machineCodes) {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        // An empty list falls back to the same source choice as getMachineCode. Otherwise each
        // string becomes one DeviceInfo, so two codes give a two-element array and one combined
        // machine code.
        if (machineCodes.isEmpty()) {
            if ("Develop".equals(deployArea)) {
                deviceInfos.add(LicenseProcess.getDeviceInfo());
            } else {
                deviceInfos.addAll(K8sProcessor.getNodeInfo());
            }
        } else {
            for (String machineCode : machineCodes) {
                deviceInfos.add(DeviceInfo.of(machineCode));
            }
        }
        String machineCode = LicenseProcess.getMachineCode(deviceInfos.toArray(new DeviceInfo[0]));
        String licenseCode = LicenseProcess.generateLicense(machineCode);
        return StdData.ofSuccess(licenseCode);
    }
}
