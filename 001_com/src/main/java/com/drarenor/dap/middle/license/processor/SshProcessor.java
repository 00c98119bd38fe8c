package com.drarenor.dap.middle.license.processor;

import cn.hutool.extra.ssh.JschUtil;

import com.drarenor.dap.middle.license.bean.DeviceInfo;
import com.drarenor.dap.middle.license.bean.LicenseEnv;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.util.SpringBeansUtils;
import com.jcraft.jsch.Session;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Device info of a remote host, read over SSH.
 */
public class SshProcessor {

    // one line each, empty when unreadable: machine id, system UUID, boot id, OS name, image,
    // kernel, architecture, host name
    private static final String COMMAND = "for f in /etc/machine-id /sys/class/dmi/id/product_uuid /proc/sys/kernel/random/boot_id;"
            + " do echo \"$(cat $f 2>/dev/null)\"; done; uname -s;"
            + " echo \"$( . /etc/os-release 2>/dev/null; echo $PRETTY_NAME)\"; uname -r; uname -m; hostname";

    /**
     * The host of the licence settings ({@link LicenseEnv}); null when none is set.
     */
    public static DeviceInfo getDeviceInfo() {
        // The LicenseEnv bean must be in the Spring context. An empty host means there is no
        // remote host and gives null.
        LicenseEnv env = SpringBeansUtils.getBean(LicenseEnv.class);
        if (StrUtils.isEmpty(env.getHost())) {
            return null;
        }
        return getDeviceInfo(env.getHost(), env.getPort(), env.getUsername(), env.getPassword(), env.getIdentity());
    }

    /**
     * @param identity path of a private key (the password is then its passphrase), else the
     *                 password signs in
     */
    public static DeviceInfo getDeviceInfo(String host, int port, String username, String password, String identity) {
        // An empty password becomes a null passphrase, so the key is used unencrypted.
        Session session = StrUtils.isNotEmpty(identity)
                ? JschUtil.openSession(host, port, username, identity,
                        StrUtils.isEmpty(password) ? null : password.getBytes(StandardCharsets.UTF_8))
                : JschUtil.openSession(host, port, username, password);
        try {
            List<String> lines = List.of(JschUtil.exec(session, COMMAND, StandardCharsets.UTF_8).split("\n", -1));
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setMachineId(line(lines, 0));
            deviceInfo.setSystemUUID(line(lines, 1));
            deviceInfo.setBootID(line(lines, 2));
            deviceInfo.setOsName(line(lines, 3));
            deviceInfo.setOsImage(line(lines, 4));
            deviceInfo.setOsVersion(line(lines, 5));
            deviceInfo.setOsArch(line(lines, 6));
            deviceInfo.setNodeName(line(lines, 7));
            // The ip is the address connected to; it is not read from the host.
            deviceInfo.setIp(host);
            return deviceInfo;
        } finally {
            // Runs whether exec succeeds or throws, so the session never outlives the call.
            JschUtil.close(session);
        }
    }

    /**
     * A missing line gives "" instead of an exception. trim also drops a trailing "\r".
     */
    private static String line(List<String> lines, int index) {
        return index < lines.size() ? lines.get(index).trim() : "";
    }
}
