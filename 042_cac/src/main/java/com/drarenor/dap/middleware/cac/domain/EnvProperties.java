/*
 * Spring component that gathers connection settings for the gmc, dmc, lmc and omc services, the
 * datasource, Redis and RabbitMQ, and a cloud flag. Each value is injected once at bean creation
 * through @Value placeholders. A trailing ":" gives an empty-string default, ":0" gives 0, and the
 * two datasource keys without a default make startup fail when they are missing. The four password
 * fields carry @JsonIgnore, so Jackson serialization of this bean leaves them out while the
 * getters still return them in Java. It extends DapEnv, which can add more properties of its own.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Singleton by default, so a value changed through a setter is seen by every bean that injected
 * this one.
 */
@Component
public class EnvProperties extends DapEnv {

    //gmc的相關配置
    @Value("${dap.middleware.gmc.uri:}")
    private String gmcUri;
    //dmc的相關配置
    @Value("${dap.middleware.dmc.uri:}")
    private String dmcUri;
    /**
     * An empty default means a missing key yields "" rather than null, so callers should test for
     * empty, not null.
     */
    @Value("${dap.middleware.lmc.uri:}")
    private String lmcUri;

    @Value("${dap.middleware.omc.uri:}")
    private String omcUri;

    /**
     * Injected with an empty default like the URIs, so a missing username yields "".
     */
    @Value("${dap.middleware.dmc.username:}")
    private String dmcUserName;
    @JsonIgnore
    @Value("${dap.middleware.dmc.pwd:}")
    private String dmcPwd;
    //數據庫的相關配置
    @Value("${spring.datasource.url}")
    private String dbUri;
    /**
     * No default after the key, so a missing datasource username stops bean creation with a
     * placeholder error, and so does the URL above.
     */
    @Value("${spring.datasource.username}")
    private String dbUsername;
    /**
     * Empty default, so a datasource without a password still starts, with "" injected.
     */
    @JsonIgnore
    @Value("${spring.datasource.password:}")
    private String dbPassword;
    //redis的相關配置
    @Value("${spring.redis.database:0}")
    private String redisDb;
    /**
     * Redis host and port are kept as strings; nothing here checks that the port is numeric.
     */
    @Value("${spring.redis.host:}")
    private String redisHost;
    @Value("${spring.redis.port:}")
    private String redisPort;
    @JsonIgnore
    @Value("${spring.redis.password:}")
    private String redisPassword;
    //rabbitmq的相關配置
    @Value("${spring.rabbitmq.addresses:}")
    private String rabbitmqUri;
    @Value("${spring.rabbitmq.username:}")
    private String rabbitmqUsername;
    @JsonIgnore
    @Value("${spring.rabbitmq.password:}")
    private String rabbitmqPassword;
    /**
     * Empty default, so a missing virtual host yields "" and this class does not substitute
     * another value.
     */
    @Value("${spring.rabbitmq.virtual-host:}")
    private String rabbitmqVirtualHost;
    /**
     * Spring converts the property text to Integer; a missing key gives 0, and a non-numeric value
     * fails injection.
     */
    @Value("${dap.middleware.cac.cloud:0}")
    private Integer cloud;
    /**
     * Kept separate from lmcUri; each comes from its own key and neither falls back to the other.
     */
    @Value("${dap.middleware.lmc.svc.uri:}")
    private String lmcSvcUri;

    public String getLmcSvcUri() {
        return lmcSvcUri;
    }

    public void setLmcSvcUri(String lmcSvcUri) {
        this.lmcSvcUri = lmcSvcUri;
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

    public String getDmcUserName() {
        return dmcUserName;
    }

    public void setDmcUserName(String dmcUserName) {
        this.dmcUserName = dmcUserName;
    }

    /**
     * Returns the raw injected value; only Jackson output omits it.
     */
    public String getDmcPwd() {
        return dmcPwd;
    }

    public void setDmcPwd(String dmcPwd) {
        this.dmcPwd = dmcPwd;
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

    public String getLmcUri() {
        return lmcUri;
    }

    public void setLmcUri(String lmcUri) {
        this.lmcUri = lmcUri;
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

    public Integer getCloud() {
        return cloud;
    }

    public void setCloud(Integer cloud) {
        this.cloud = cloud;
    }

    public String getOmcUri() {
        return omcUri;
    }

    public void setOmcUri(String omcUri) {
        this.omcUri = omcUri;
    }
}
