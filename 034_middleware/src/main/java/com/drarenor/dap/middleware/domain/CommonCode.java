package com.drarenor.dap.middleware.domain;

import java.util.Arrays;

/**
 * The platform's applications: URL path, local port and error-code prefix of each.
 */
public enum CommonCode {
    IAM("iam", 8081, "10"),
    GMC("gmc", 8082, "11"),
    OMC("omc", 8083, "12"),
    CAC("cac", 8084, "13"),
    LMC("lmc", 8085, "14"),
    BOOT("boot", 8086, "15"),
    BOSS("boss", 8087, "16"),
    /**
     * EMC, RAM and DMC share port 8090, so a port does not identify an app.
     */
    EMC("emc", 8090, "17"),
    RAM("ram", 8090, "18"),
    DMC("dmc", 8090, "19");

    private final String path;
    private final int port;
    private final String code;

    CommonCode(String path, int port, String code) {
        this.path = path;
        this.port = port;
        this.code = code;
    }

    /**
     * The constant whose name or path equals the given name, ignoring case; null when none does.
     */
    public static CommonCode ofName(String name) {
        return Arrays.stream(values())
                .filter(c -> c.name().equalsIgnoreCase(name) || c.path.equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public String getPath() {
        return path;
    }

    public int port() {
        return port;
    }

    public String getCode() {
        return code;
    }
}
