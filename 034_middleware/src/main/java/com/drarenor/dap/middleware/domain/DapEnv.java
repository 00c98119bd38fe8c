package com.drarenor.dap.middleware.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;

/**
 * Settings every application shares; each application's {@code EnvProperties} bean extends it.
 */
public class DapEnv {

    /**
     * The empty defaults make unset properties "" rather than null once Spring injects them.
     */
    @Value("${spring.application.name:}")
    private String appName;

    @Value("${spring.profiles.active:}")
    private String active;

    @Value("${dap.middleware.version:}")
    private String version;

    @Value("${dap.middleware.build-time:}")
    private String buildTime;

    /**
     * Must equal a DeployAreaEnum constant name exactly, as DeployAreaEnum.get compares with case.
     */
    @Value("${dap.middleware.deploy-area:Local}")
    private String deployArea;

    @Value("${dap.middleware.country:CN}")
    private String country;

    @Value("${dap.middleware.iam.uri:}")
    private String iamUri;

    @Value("${dap.middleware.cac.uri:}")
    private String cacUri;

    @Value("${dap.middleware.ram.uri:}")
    private String ramUri;

    /**
     * "v2" selects RamV2AccessCheckFilter.
     */
    @Value("${dap.middleware.ram.version:v1}")
    private String ramVersion;

    @Value("${dap.middleware.ram.enabled:false}")
    private boolean ramEnabled;

    @Value("${dap.middleware.ram.cache:true}")
    private boolean ramCache;

    /**
     * Kept out of JSON so that serializing the settings never exposes the app token or secret.
     */
    @JsonIgnore
    @Value("${dap.middleware.app-token:}")
    private String appToken;

    @JsonIgnore
    @Value("${dap.middleware.app-secret:}")
    private String appSecret;

    @Value("${dap.middleware.app-token-check:false}")
    private boolean appTokenCheck;

    @Value("${dap.middleware.app-secret-check:false}")
    private boolean appSecretCheck;

    /**
     * These flags are boxed, so a DapEnv not filled by Spring returns null here where the
     * primitive flags return false.
     */
    @Value("${dap.middleware.encrypt:false}")
    private Boolean encrypt;

    @Value("${dap.middleware.sign:false}")
    private Boolean sign;

    @Value("${dap.middleware.signature:true}")
    private Boolean signature;

    /**
     * Not injected. Both stay null until refresh() runs.
     */
    private String host;

    private String ipAddress;

    /**
     * Reads the host name and address of this machine.
     */
    public void refresh() {
        // On failure the host holds the exception message, and the address keeps its previous
        // value.
        try {
            InetAddress local = InetAddress.getLocalHost();
            this.host = local.getHostName();
            this.ipAddress = local.getHostAddress();
        } catch (UnknownHostException e) {
            this.host = e.getMessage();
        }
    }

    /**
     * The locale of the configured country: zh_CN, zh_TW, else English.
     */
    public Locale getLocale() {
        // Case is ignored, so "cn" gives zh_CN and "tw" gives zh_TW. Any other value, empty
        // included, gives English.
        if (Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(country)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(country)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return Locale.ENGLISH;
    }

    public String getAppName() {
        return appName;
    }

    public String getActive() {
        return active;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getDeployArea() {
        return deployArea;
    }

    public String getCountry() {
        return country;
    }

    public String getIamUri() {
        return iamUri;
    }

    public String getCacUri() {
        return cacUri;
    }

    public String getRamUri() {
        return ramUri;
    }

    public String getRamVersion() {
        return ramVersion;
    }

    public boolean isRamEnabled() {
        return ramEnabled;
    }

    public boolean isRamCache() {
        return ramCache;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isAppTokenCheck() {
        return appTokenCheck;
    }

    public boolean isAppSecretCheck() {
        return appSecretCheck;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public Boolean getSign() {
        return sign;
    }

    /**
     * Whether stored rows are checked against their hash.
     */
    public Boolean getSignature() {
        return signature;
    }

    public String getHost() {
        return host;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
