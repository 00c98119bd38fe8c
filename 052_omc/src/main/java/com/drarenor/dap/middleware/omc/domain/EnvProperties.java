/*
 * Collects the service's external configuration into one Spring component that extends DapEnv:
 * service URIs plus database, Redis, RabbitMQ, payment, signing and sync-database settings. Each
 * field is filled by @Value from the Spring environment. Keys written with a trailing colon fall
 * back to an empty string, or to the stated default, when absent. Keys without one must be
 * defined, or the application context fails to start. Values are injected after construction, so
 * they are unset inside the constructor, and because the bean is a Spring singleton by default,
 * any setter call changes the value for every component sharing it.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EnvProperties extends DapEnv {

    /**
     * An empty default means a missing key yields an empty string rather than null, so callers
     * building URLs from it must handle that case.
     */
    @Value("${dap.middleware.bossiam.uri:}")
    private String bossiamUri;

    @Value("${dap.middleware.notify.uri:}")
    private String notifyUri;

    @Value("${dap.middleware.omc.uri:}")
    private String omcUri;

    @Value("${dap.middleware.iam.uri:}")
    private String iamUri;

    @Value("${dap.middleware.cac.uri:}")
    private String cacUri;

    @Value("${dap.middleware.gmc.uri:}")
    private String gmcUri;

    @Value("${dap.middleware.dmc.uri:}")
    private String dmcUri;

    @JsonIgnore
    @Value("${dap.middleware.dmc.password:}")
    private String dmcPassword;

    /**
     * Unlike the DMC password, the user name and bucket are serialized normally.
     */
    @Value("${dap.middleware.dmc.userName:}")
    private String dmcUserName;

    @Value("${dap.middleware.dmc.bucket:}")
    private String dmcBucket;

    @Value("${dap.middleware.lmc.uri:}")
    private String lmcUri;

    /**
     * There is no default, so startup fails if spring.datasource.url is missing; the datasource
     * username below is required in the same way.
     */
    @Value("${spring.datasource.url}")
    private String dbUri;

    @Value("${spring.datasource.username}")
    private String dbUsername;

    @JsonIgnore
    @Value("${spring.datasource.password:}")
    private String dbPassword;

    /**
     * Held as a String even though the default is 0; any numeric parsing is left to the caller.
     */
    @Value("${spring.redis.database:0}")
    private String redisDb;

    @Value("${spring.redis.host:}")
    private String redisHost;

    /**
     * Empty when unset, so a caller parsing it as a port number would fail on the empty string.
     */
    @Value("${spring.redis.port:}")
    private String redisPort;

    @JsonIgnore
    @Value("${spring.redis.password:}")
    private String redisPassword;

    /**
     * Spring Boot reads this key as a comma-separated address list; here it is kept as one unsplit
     * string.
     */
    @Value("${spring.rabbitmq.addresses:}")
    private String rabbitmqUri;

    @Value("${spring.rabbitmq.username:}")
    private String rabbitmqUsername;

    @JsonIgnore
    @Value("${spring.rabbitmq.password:}")
    private String rabbitmqPassword;

    @Value("${spring.rabbitmq.virtual-host:}")
    private String rabbitmqVirtualHost;

    /**
     * This URI and the next three payment URIs have no default, so each must be configured for the
     * context to start.
     */
    @Value("${dap.middleware.pay.uri}")
    private String payUri;

    @Value("${dap.middleware.pay.dw-uri}")
    private String dwPayUri;

    @Value("${dap.middleware.period.pay.uri}")
    private String periodPayUri;

    @Value("${dap.middleware.period.alter.status.uri}")
    private String periodAlterStatusUri;

    @Value("${dap.middleware.tsign.uri:}")
    private String tsignUri;

    @Value("${dap.middleware.tsign.app-id:}")
    private String tsignAppId;

    @JsonIgnore
    @Value("${dap.middleware.tsign.app-secret:}")
    private String tsignAppSecret;

    /**
     * Defaults to false, so isEsignOpen returns false unless the key is set to true.
     */
    @Value("${dap.middleware.esign.open:false}")
    private boolean esignOpen;

    @Value("${dap.middleware.esign.uri:}")
    private String esignUri;

    @Value("${dap.middleware.esign.project-id:}")
    private String esignProjectId;

    @JsonIgnore
    @Value("${dap.middleware.esign.signature:}")
    private String esignSignature;

    @Value("${dap.middleware.misws.uri:}")
    private String miswsUri;

    /**
     * Declared as Integer rather than boolean, with a default of 0. It is read through isCloud,
     * which returns this Integer unchanged.
     */
    @Value("${dap.middleware.cloud:0}")
    private Integer cloud;

    /**
     * A fixed fallback applies when the key is absent; unlike most entries here, it is not empty.
     */
    @Value("${dap.middleware.manager-tenant:99990000}")
    private String managerTenant;

    /**
     * Stored as a single raw string; nothing in this class splits it into separate areas.
     */
    @Value("${dap.middleware.omc.synchronous.area:}")
    private String synchronousAreas;
    /**
     * The three SQL Server settings have no defaults, so all are required at startup, and all
     * three are kept out of JSON output.
     */
    @Value("${dap.middleware.omc.synchronous.sqlServerDb.url}")
    @JsonIgnore
    private String sqlServerDbUrl;
    @Value("${dap.middleware.omc.synchronous.sqlServerDb.username}")
    @JsonIgnore
    private String sqlServerDbUserName;
    @Value("${dap.middleware.omc.synchronous.sqlServerDb.password}")
    @JsonIgnore
    private String sqlServerDbPassword;

    /**
     * Optional like the LMC URI above, and defaulting to empty.
     */
    @Value("${dap.middleware.lmc.svc.uri:}")
    private String lmcSvcUri;

    /**
     * This key sits under the omc prefix, unlike the other middleware URIs, so it must be
     * configured at that path.
     */
    @Value("${dap.middleware.omc.esp.uri:}")
    private String espUri;

    public String getLmcSvcUri() {
        return lmcSvcUri;
    }

    public void setLmcSvcUri(String lmcSvcUri) {
        this.lmcSvcUri = lmcSvcUri;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getOmcUri() {
        return omcUri;
    }

    public void setOmcUri(String omcUri) {
        this.omcUri = omcUri;
    }

    public String getLmcUri() {
        return lmcUri;
    }

    public void setLmcUri(String lmcUri) {
        this.lmcUri = lmcUri;
    }

    public String getIamUri() {
        return iamUri;
    }

    public void setIamUri(String iamUri) {
        this.iamUri = iamUri;
    }

    public String getCacUri() {
        return cacUri;
    }

    public void setCacUri(String cacUri) {
        this.cacUri = cacUri;
    }

    public String getGmcUri() {
        return gmcUri;
    }

    public void setGmcUri(String gmcUri) {
        this.gmcUri = gmcUri;
    }

    public String getDmcUri() {
        return dmcUri;
    }

    public void setDmcUri(String dmcUri) {
        this.dmcUri = dmcUri;
    }

    public String getDbUri() {
        return dbUri;
    }

    public void setDbUri(String dbUri) {
        this.dbUri = dbUri;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getRedisDb() {
        return redisDb;
    }

    public void setRedisDb(String redisDb) {
        this.redisDb = redisDb;
    }

    public String getRedisHost() {
        return redisHost;
    }

    public void setRedisHost(String redisHost) {
        this.redisHost = redisHost;
    }

    public String getRedisPort() {
        return redisPort;
    }

    public void setRedisPort(String redisPort) {
        this.redisPort = redisPort;
    }

    public String getRedisPassword() {
        return redisPassword;
    }

    public void setRedisPassword(String redisPassword) {
        this.redisPassword = redisPassword;
    }

    public String getRabbitmqUri() {
        return rabbitmqUri;
    }

    public void setRabbitmqUri(String rabbitmqUri) {
        this.rabbitmqUri = rabbitmqUri;
    }

    public String getRabbitmqUsername() {
        return rabbitmqUsername;
    }

    public void setRabbitmqUsername(String rabbitmqUsername) {
        this.rabbitmqUsername = rabbitmqUsername;
    }

    public String getRabbitmqPassword() {
        return rabbitmqPassword;
    }

    public void setRabbitmqPassword(String rabbitmqPassword) {
        this.rabbitmqPassword = rabbitmqPassword;
    }

    public String getRabbitmqVirtualHost() {
        return rabbitmqVirtualHost;
    }

    public void setRabbitmqVirtualHost(String rabbitmqVirtualHost) {
        this.rabbitmqVirtualHost = rabbitmqVirtualHost;
    }

    public String getPayUri() {
        return payUri;
    }

    public void setPayUri(String payUri) {
        this.payUri = payUri;
    }

    public String getPeriodPayUri() {
        return periodPayUri;
    }

    public void setPeriodPayUri(String periodPayUri) {
        this.periodPayUri = periodPayUri;
    }

    public String getPeriodAlterStatusUri() {
        return periodAlterStatusUri;
    }

    public void setPeriodAlterStatusUri(String periodAlterStatusUri) {
        this.periodAlterStatusUri = periodAlterStatusUri;
    }

    public String getTsignUri() {
        return tsignUri;
    }

    public void setTsignUri(String tsignUri) {
        this.tsignUri = tsignUri;
    }

    public String getTsignAppId() {
        return tsignAppId;
    }

    public void setTsignAppId(String tsignAppId) {
        this.tsignAppId = tsignAppId;
    }

    public String getTsignAppSecret() {
        return tsignAppSecret;
    }

    public void setTsignAppSecret(String tsignAppSecret) {
        this.tsignAppSecret = tsignAppSecret;
    }

    public boolean isEsignOpen() {
        return esignOpen;
    }

    public void setEsignOpen(boolean esignOpen) {
        this.esignOpen = esignOpen;
    }

    public String getEsignUri() {
        return esignUri;
    }

    public void setEsignUri(String esignUri) {
        this.esignUri = esignUri;
    }

    public String getEsignProjectId() {
        return esignProjectId;
    }

    public void setEsignProjectId(String esignProjectId) {
        this.esignProjectId = esignProjectId;
    }

    public String getEsignSignature() {
        return esignSignature;
    }

    public void setEsignSignature(String esignSignature) {
        this.esignSignature = esignSignature;
    }

    /**
     * Returns a boxed Integer, so comparing it with a primitive int unboxes it and throws if
     * setCloud(null) was called.
     */
    public Integer isCloud() {
        return cloud;
    }

    public void setCloud(Integer cloud) {
        this.cloud = cloud;
    }

    public String getDmcPassword() {
        return dmcPassword;
    }

    public void setDmcPassword(String dmcPassword) {
        this.dmcPassword = dmcPassword;
    }

    public String getDmcBucket() {
        return dmcBucket;
    }

    public void setDmcBucket(String dmcBucket) {
        this.dmcBucket = dmcBucket;
    }

    public String getDmcUserName() {
        return dmcUserName;
    }

    public void setDmcUserName(String dmcUserName) {
        this.dmcUserName = dmcUserName;
    }

    public String getMiswsUri() {
        return miswsUri;
    }

    public void setMiswsUri(String miswsUri) {
        this.miswsUri = miswsUri;
    }

    public String getBossiamUri() {
        return bossiamUri;
    }

    public void setBossiamUri(String bossiamUri) {
        this.bossiamUri = bossiamUri;
    }

    public String getSynchronousAreas() {
        return synchronousAreas;
    }

    public void setSynchronousAreas(String synchronousAreas) {
        this.synchronousAreas = synchronousAreas;
    }

    public String getSqlServerDbUrl() {
        return sqlServerDbUrl;
    }

    public void setSqlServerDbUrl(String sqlServerDbUrl) {
        this.sqlServerDbUrl = sqlServerDbUrl;
    }

    public String getSqlServerDbUserName() {
        return sqlServerDbUserName;
    }

    public void setSqlServerDbUserName(String sqlServerDbUserName) {
        this.sqlServerDbUserName = sqlServerDbUserName;
    }

    public String getSqlServerDbPassword() {
        return sqlServerDbPassword;
    }

    public void setSqlServerDbPassword(String sqlServerDbPassword) {
        this.sqlServerDbPassword = sqlServerDbPassword;
    }

    public String getDwPayUri() {
        return dwPayUri;
    }

    public void setDwPayUri(String dwPayUri) {
        this.dwPayUri = dwPayUri;
    }

    public String getEspUri() {
        return espUri;
    }

    public void setEspUri(String espUri) {
        this.espUri = espUri;
    }

    /**
     * Returns the configured value or the fixed fallback, and is non-null after injection unless
     * setManagerTenant(null) is called.
     */
    public String getManagerTenant() {
        return managerTenant;
    }

    /**
     * Changes the value on the shared singleton, so every holder of this bean sees it, not just
     * the caller.
     */
    public void setManagerTenant(String managerTenant) {
        this.managerTenant = managerTenant;
    }
}
