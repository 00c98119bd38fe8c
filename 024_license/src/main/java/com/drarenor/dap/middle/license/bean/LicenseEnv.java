package com.drarenor.dap.middle.license.bean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Licence settings ({@code dap.middleware.license.*}): the licence, and the host whose device
 * info it is checked against over SSH (else this machine in the Develop area, else the nodes of
 * the application's Kubernetes namespace).
 */
@ConfigurationProperties(prefix = "dap.middleware.license")
public class LicenseEnv {

    private String license;

    /**
     * Read from spring.application.name, outside the licence prefix. It is empty when unset and
     * has no setter.
     */
    @Value("${spring.application.name:}")
    private String appName;

    private String host;

    /**
     * SSH port; stays 22 unless dap.middleware.license.port is set.
     */
    private int port = 22;

    private String username;

    private String password;

    /**
     * Path of the SSH private key file.
     */
    private String identity;

    /**
     * Read from dap.middleware.deploy-area, outside the licence prefix; empty when unset.
     */
    @Value("${dap.middleware.deploy-area:}")
    private String deployArea;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getAppName() {
        return appName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getDeployArea() {
        return deployArea;
    }
}
