/*
 * Spring component that binds application properties into fields when the bean is created and
 * exposes them through getters and setters. Properties with an empty default are left unset rather
 * than failing startup. The ES flag is computed from whether any Elasticsearch URIs are
 * configured. Together with the MongoDB flag it drives ifEs and ifMongoDB, which tell callers
 * which log store to read or write. ifMongoDB is true whenever ifEs with a tenant flag returns
 * false, so at least one store is always chosen.
 */
package com.drarenor.dap.middleware.lmc.domain;

import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EnvProperties extends DapEnv {

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * The empty default leaves this as an empty string when the property is absent, so callers
     * should check for length rather than for null.
     */
    @Value("${dap.middleware.emc.uri:}")
    private String emcUri;

    /**
     * With an empty default, Spring's conversion leaves this Boolean null when the property is
     * absent, so unboxing it directly can throw.
     */
    @Value("${dap.middleware.lmc.log.count.enabled:}")
    private Boolean logCountEnabled;

    //========================== 日志存储 ========================================
    @Value("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.elasticsearch.uris'))}")
    private boolean logESEnabled;

    /**
     * True when unset, as ifMongoDB and ifEs read it; only an explicit false disables MongoDB.
     */
    @Value("${dap.middleware.lmc.log.mongodb.enabled:true}")
    private Boolean logMongoDBEnabled;

    /**
     * 批量删除一次删除的数量上限
     */
    @Value("${dap.middleware.lmc.log.mongodb.deleteCount:}")
    private Integer logMongoDBDeleteCount;
    //========================== 日志存储 ========================================
    @Value("${dap.middleware.lmc.log.es.timeIntervalMs:2000}")
    private Long timeIntervalMs;

    @Value("${dap.middleware.pinpoint.uri:}")
    private String pinpointUri;

    @Value("${dap.middleware.dev.mmc.uri:}")
    private String devMmcUri;


    /**
     * Defaults to true when the property is absent.
     */
    @Value("${dap.middleware.lmc.data.policy:true}")
    private Boolean dataPolicy;

    @Value("${dap.middleware.lmc.internal.app:}")
    private String internalApp;

    @Value("${dap.middleware.lmc.internal.management.app:}")
    private String internalManagementApp;

    @Value("${dap.middleware.lmc.internal.host.tenant_id:}")
    private String hostTenantId;

    @Value("${dap.middleware.lmc.internal.athena.app:}")
    private String athenaApp;

    /**
     * No default is given, so the property must be defined or the placeholder cannot be resolved
     * when this bean is created.
     */
    @Value("${dap.middleware.lmc.endpoint}")
    private String endpoint;

    /**
     * 是否是云端环境，0：非云端；1：云端
     */
    @Value("${dap.middleware.lmc.cloud:0}")
    private Integer cloud;

    @Value("${dap.middleware.lmc.svc.uri:}")
    private String lmcSvcUri;

    @Value("${dap.middleware.esp.uri:}")
    private String espUri;

    @Value("${dap.middleware.esp.api.getProdList:}")
    private String espApiGetProdList;

    @Value("${dap.middleware.esp.api.getStateCodes:}")
    private String espApiGetStateCodes;

    @Value("${dap.middleware.esp.api.getSolution:}")
    private String espApiGetSolution;

    @Value("${dap.middleware.esp.api.getEaiLogs:}")
    private String espApiGetEaiLogs;

    public String getLmcSvcUri() {
        return lmcSvcUri;
    }

    public void setLmcSvcUri(String lmcSvcUri) {
        this.lmcSvcUri = lmcSvcUri;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Long getTimeIntervalMs() {
        // Falls back to 2000 ms if the field was set to null through the setter; otherwise it
        // returns the bound value, whose own default is also 2000.
        return Optional.ofNullable(timeIntervalMs).orElse(2000L);
    }

    public void setTimeIntervalMs(Long timeIntervalMs) {
        this.timeIntervalMs = timeIntervalMs;
    }

    public Boolean getLogCountEnabled() {
        return logCountEnabled;
    }

    public void setLogCountEnabled(Boolean logCountEnabled) {
        this.logCountEnabled = logCountEnabled;
    }

    public String getEmcUri() {
        return emcUri;
    }

    public void setEmcUri(String emcUri) {
        this.emcUri = emcUri;
    }

    public boolean getLogESEnabled() {
        return logESEnabled;
    }

    public void setLogESEnabled(boolean logESEnabled) {
        this.logESEnabled = logESEnabled;
    }

    public String getDevMmcUri() {
        return devMmcUri;
    }

    public void setDevMmcUri(String devMmcUri) {
        this.devMmcUri = devMmcUri;
    }

    public String getPinpointUri() {
        return pinpointUri;
    }

    public void setPinpointUri(String pinpointUri) {
        this.pinpointUri = pinpointUri;
    }

    public Integer getCloud() {
        return cloud;
    }

    public void setCloud(Integer cloud) {
        this.cloud = cloud;
    }

    public Boolean getDataPolicy() {
        return dataPolicy;
    }

    public void setDataPolicy(Boolean dataPolicy) {
        this.dataPolicy = dataPolicy;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getInternalApp() {
        return internalApp;
    }

    public void setInternalApp(String internalApp) {
        this.internalApp = internalApp;
    }

    public String getInternalManagementApp() {
        return internalManagementApp;
    }

    public void setInternalManagementApp(String internalManagementApp) {
        this.internalManagementApp = internalManagementApp;
    }

    public String getHostTenantId() {
        return hostTenantId;
    }

    public void setHostTenantId(String hostTenantId) {
        this.hostTenantId = hostTenantId;
    }

    public String getAthenaApp() {
        return athenaApp;
    }

    public void setAthenaApp(String athenaApp) {
        this.athenaApp = athenaApp;
    }

    public Boolean getLogMongoDBEnabled() {
        return logMongoDBEnabled;
    }

    public void setLogMongoDBEnabled(Boolean logMongoDBEnabled) {
        this.logMongoDBEnabled = logMongoDBEnabled;
    }


    /**
     * 根据地址是否有值自动判断是否需要使用ES
     */
    public boolean ifEs() {
        // True only when spring.elasticsearch.uris has a non-empty value; the MongoDB flag is not
        // consulted here.
        return logESEnabled;
    }

    /**
     * 根据地址是否有值自动判断是否需要使用MongoDB
     */
    public boolean ifMongoDB() {
        // Only disables MongoDB when the flag is explicitly false and ES is configured. With the
        // flag false and no ES URIs, this still returns true, so MongoDB stays the sole store. A
        // null or true flag gives true either way.
        return !Boolean.FALSE.equals(this.logMongoDBEnabled) || !logESEnabled;
    }

    /**
     * 根据地址是否有值自动判断是否需要使用ES
     * 也可以根据多租户的信息对其进行判断是否需要使用ES
     *
     * @return {@code boolean} true：使用ES；false: 使用MongoDB
     */
    public boolean ifEs(Boolean es) {
        //既配置了使用ES，也使用了MongoDB，根据多租户信息判断使用ES还是MongoDB
        boolean flag1 = logESEnabled && !Boolean.FALSE.equals(this.logMongoDBEnabled) && Boolean.TRUE.equals(es);

        //当只配置了ES，没有使用MongoDB时
        boolean flag2 = logESEnabled && Boolean.FALSE.equals(this.logMongoDBEnabled);
        // With ES configured and MongoDB not disabled, the caller's flag decides: TRUE gives ES,
        // while null or FALSE gives MongoDB. With ES configured and MongoDB set to false, ES is
        // used whatever es is. Without ES URIs, the result is always false.
        return flag1 || flag2;
    }

    public String getEspUri() {
        return espUri;
    }

    public void setEspUri(String espUri) {
        this.espUri = espUri;
    }

    public String getEspApiGetProdList() {
        return espApiGetProdList;
    }

    public void setEspApiGetProdList(String espApiGetProdList) {
        this.espApiGetProdList = espApiGetProdList;
    }

    public String getEspApiGetStateCodes() {
        return espApiGetStateCodes;
    }

    public void setEspApiGetStateCodes(String espApiGetStateCodes) {
        this.espApiGetStateCodes = espApiGetStateCodes;
    }

    public String getEspApiGetSolution() {
        return espApiGetSolution;
    }

    public void setEspApiGetSolution(String espApiGetSolution) {
        this.espApiGetSolution = espApiGetSolution;
    }

    public String getEspApiGetEaiLogs() {
        return espApiGetEaiLogs;
    }

    public void setEspApiGetEaiLogs(String espApiGetEaiLogs) {
        this.espApiGetEaiLogs = espApiGetEaiLogs;
    }

    /**
     * May return null when the property is unset; see the field.
     */
    public Integer getLogMongoDBDeleteCount() {
        return logMongoDBDeleteCount;
    }

    public void setLogMongoDBDeleteCount(Integer logMongoDBDeleteCount) {
        this.logMongoDBDeleteCount = logMongoDBDeleteCount;
    }
}
