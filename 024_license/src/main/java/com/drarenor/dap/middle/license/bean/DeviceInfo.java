package com.drarenor.dap.middle.license.bean;

/**
 * Identity of one machine (a node): what the machine code is computed from.
 */
public class DeviceInfo {

    /**
     * Holds the machine code when built through of(String).
     */
    private String machineId;
    private String systemUUID;
    private String bootID;
    private String osName;
    private String osImage;
    private String osVersion;
    private String osArch;
    private String ip;
    private String nodeName;

    /**
     * A device known only by the machine code another node reported.
     */
    public static DeviceInfo of(String machineCode) {
        // Only the machine id is set, and it holds the reported machine code; every other field
        // stays null.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMachineId(machineCode);
        return deviceInfo;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getSystemUUID() {
        return systemUUID;
    }

    public void setSystemUUID(String systemUUID) {
        this.systemUUID = systemUUID;
    }

    public String getBootID() {
        return bootID;
    }

    public void setBootID(String bootID) {
        this.bootID = bootID;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsImage() {
        return osImage;
    }

    public void setOsImage(String osImage) {
        this.osImage = osImage;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String toString() {
        // Prints every field, and an unset one as null. The four os fields are joined by single
        // spaces, so a missing one shows as null inside the os part.
        return "DeviceInfo{nodeName=" + nodeName + ", ip=" + ip + ", machineId=" + machineId + ", systemUUID=" + systemUUID
                + ", bootID=" + bootID + ", os=" + osName + " " + osImage + " " + osVersion + " " + osArch + "}";
    }
}
