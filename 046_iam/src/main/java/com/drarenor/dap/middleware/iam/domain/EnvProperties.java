/*
 * Holds the iam module's deployment settings as one shared Spring bean. At startup Spring resolves
 * each @Value placeholder and writes the result straight into its private field, and the rest of
 * the program then reads it through the getters. Most keys carry a default after the colon, so an
 * absent property yields an empty string, a null wrapper or that fixed value rather than a startup
 * failure; the few keys without a default must be present. Setters can overwrite any value later,
 * and every holder of the bean sees the change. Three methods derive a result instead of returning
 * a field: a fallback user list, a country test against the inherited getCountry(), and a cloud
 * test through CloudTypeEnum.
 */
package com.drarenor.dap.middleware.iam.domain;

import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.iam.constant.enums.CloudTypeEnum;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.Duration;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@JsonInclude
@Component
public class EnvProperties extends DapEnv {

  /**
   * This key has no default after its name, so startup fails if server.tomcat.threads.max is
   * unset.
   */
  @Value("${server.tomcat.threads.max}")
  private Integer maxThreads;

  /**
   * This is another key with no default, so the application name must be configured for the bean
   * to be created.
   */
  @Value("${spring.application.name}")
  private String applicationName;

  /**
   * The trailing colon gives an empty-string default, so an unset key yields "" instead of an
   * error; most String fields below follow this pattern.
   */
  @Value("${dap.middleware.iam.test_env_uri:}")
  private String iamTestUri;

  /**
   * 是否部署于云端
   */
  @Value("${dap.middleware.iam.cloud:0}")
  private Integer cloud;

  /**
   * token过期时间
   */
  @Value("${dap.middleware.iam.token-expire:60}")
  private long tokenExpire;

  /**
   * oauth2 token过期时间
   */
  @Value("${dap.middleware.iam.oauth.token-expire:60}")
  private long oauthTokenExpire;

  /**
   * 临时token过期时间
   */
  @Value("${dap.middleware.iam.temp.token-expire:1440}")
  private long tempTokenExpire;

  /**
   * 市集 service uri
   */
  @Value("${dap.middleware.market.uri:}")
  private String marketUri;

  /**
   * The console base URI is kept separate from consoleTestUri further down, and each getter
   * returns only its own key.
   */
  @Value("${dap.middleware.console.uri:}")
  private String consoleUri;

  @Value("${dap.middleware.emc.uri:}")
  private String emcUri;

  @Value("${dap.middleware.gmc.uri:}")
  private String gmcUri;

  @Value("${dap.middleware.omc.uri:}")
  private String omcUri;

  /**
   * This class does not choose among cacUri and the four cloud- and stage-specific CAC URIs that
   * follow; each getter returns its own key as configured, or "" when unset.
   */
  @Value("${dap.middleware.cac.uri:}")
  private String cacUri;

  @Value("${dap.middleware.ali.paas.cac.uri:}")
  private String cacAliPaasUri;

  @Value("${dap.middleware.ali.test.cac.uri:}")
  private String cacAliTestUri;

  @Value("${dap.middleware.ali.prod.cac.uri:}")
  private String cacAliProdUri;

  @Value("${dap.middleware.azure.test.cac.uri:}")
  private String cacAzureTestUri;

  @Value("${dap.middleware.azure.prod.cac.uri:}")
  private String cacAzureProdUri;

  /**
   * An unset key leaves an empty string here, not null, so an emptiness check is the test for "not
   * configured".
   */
  @Value("${dap.middleware.iam.notify.uri:}")
  private String notifyUri;

  @Value("${dap.middleware.fii.uri:}")
  private String fiiUri;

  @Value("${dap.middleware.aone.uri:}")
  private String aoneUri;

  @Value("${dap.middleware.kanban.uri:}")
  private String kanbanUri;

  /**
   * The WSDL address is read as-is; it is not parsed or validated here.
   */
  @Value("${dap.middleware.iam.wsdl.url:}")
  private String wsdlUrl;

  //duplicate-check避免重复提交到时间
  @Value("${dap.middleware.iam.double-check-expire:1}")
  private Integer doubleCheckExpire;

  /**
   * miswsUrl and the misws-new keys crmgg, getCust and miswsDomain are independent keys, and
   * nothing here combines them into one address.
   */
  @Value("${dap.middleware.iam.misws.url:}")
  private String miswsUrl;

  @Value("${dap.middleware.iam.cmsmv.url:}")
  private String cmsmvUrl;

  /**
   * misws根目录
   */
  @Value("${dap.middleware.iam.misws-new.crmgg:}")
  private String crmgg;

  /**
   * misws cust
   */
  @Value("${dap.middleware.iam.misws-new.get-cust:}")
  private String getCust;

  /**
   * misws domain
   */
  @Value("${dap.middleware.iam.misws-new.domain:}")
  private String miswsDomain;

  /**
   * The default is false, so this wrapper is null only if a caller passes null to setPasswordOpen.
   */
  @Value("${dap.middleware.iam.password-open:false}")
  private Boolean passwordOpen;

  /* 数据库相关 */
  @Value("${spring.datasource.url}")
  private String dbUri;

  /**
   * Like spring.datasource.url above it, this key has no default, so both must be set or bean
   * creation fails.
   */
  @Value("${spring.datasource.username}")
  private String dbUsername;

  @Value("${spring.datasource.password:}")
  @JsonIgnore
  private String dbPassword;

  /* redis 相关 */
  @Value("${spring.redis.database:0}")
  private Integer redisDb;

  /**
   * The host defaults to an empty string, while the Integer port below becomes null when unset,
   * because Spring converts an empty default to null for number types.
   */
  @Value("${spring.redis.host:}")
  private String redisHost;

  @Value("${spring.redis.port:}")
  private Integer redisPort;

  @Value("${spring.redis.password:}")
  @JsonIgnore
  private String redisPassword;

  /**
   * redis key ttl
   */
  @Value("${dap.middleware.iam.redis-ttl:8H}")
  private Duration redisTtl;

  /**
   * The four pool settings all default to empty, so each is null when unset; an unset eviction
   * interval gives a null Duration rather than zero.
   */
  @Value("${spring.redis.jedis.pool.max-active:}")
  private Integer redisPoolMaxTotal;

  @Value("${spring.redis.jedis.pool.max-idle:}")
  private Integer redisPoolMaxIdle;

  @Value("${spring.redis.jedis.pool.min-idle:}")
  private Integer redisPoolMinIdle;

  @Value("${spring.redis.jedis.pool.time-between-eviction-runs:}")
  private Duration redisPoolTimeBetweenEvictionRuns;

  /* redis2 相关 */
  @Value("${dap.middleware.ha.redis.database:}")
  private Integer redis2Db;

  /**
   * The second Redis connection reads the dap.middleware.ha prefix instead of spring.redis. Unlike
   * redisDb, which defaults to 0, redis2Db has an empty default, so it is null when unset.
   */
  @Value("${dap.middleware.ha.redis.host:}")
  private String redis2Host;

  @Value("${dap.middleware.ha.redis.port:}")
  private Integer redis2Port;

  @Value("${dap.middleware.ha.redis.password:}")
  @JsonIgnore
  private String redis2Password;

  /* RabbitMQ 相关 */
  @Value("${spring.rabbitmq.addresses:}")
  private String rabbitmqUri;

  /**
   * The RabbitMQ addresses, username and virtual host default to empty strings, and the password
   * below is also excluded from JSON.
   */
  @Value("${spring.rabbitmq.username:}")
  private String rabbitmqUsername;

  @Value("${spring.rabbitmq.password:}")
  @JsonIgnore
  private String rabbitmqPassword;

  @Value("${spring.rabbitmq.virtual-host:}")
  private String rabbitmqVirtualHost;

  /**
   * The esign and tsign groups each read their own URI, app id and app secret, and neither group
   * falls back to the other.
   */
  @Value("${dap.middleware.esign.uri:}")
  private String esignUri;

  @Value("${dap.middleware.esign.app-id:}")
  private String esignAppId;

  @Value("${dap.middleware.esign.app-secret:}")
  private String esignAppSecret;

  @Value("${dap.middleware.tsign.uri:}")
  private String tsignUri;

  @Value("${dap.middleware.tsign.app-id:}")
  private String tsignAppId;

  @Value("${dap.middleware.tsign.app-secret:}")
  private String tsignAppSecret;

  /**
   * When unset, the grant type is the standard OAuth2 value client_credentials.
   */
  @Value("${dap.middleware.tsign.grant-type:client_credentials}")
  private String tSignGrantType;

  @Value("${dap.middleware.tsign.logout-uri:}")
  private String tSignLogoutUri;

  /**
   * openTsign defaults to true and changeTsignRedisDb to false, so both are non-null unless a
   * setter stores null.
   */
  @Value("${dap.middleware.tsign.open:true}")
  private Boolean openTsign;

  @Value("${dap.middleware.tsign.change_redis_db:false}")
  private Boolean changeTsignRedisDb;

  @Value("${dap.middleware.tyin.uri:}")
  private String tyinUri;

  @Value("${dap.middleware.tyin.project-id:}")
  private String tyinProjectId;

  @Value("${dap.middleware.tyin.signature:}")
  private String tyinSignature;

  /**
   * All three old-database settings, including the URL and the username, are excluded from JSON,
   * not only the password.
   */
  @Value("${dap.middleware.iam.oldDb.url:}")
  @JsonIgnore
  private String odlDbUrl;

  @Value("${dap.middleware.iam.oldDb.username:}")
  @JsonIgnore
  private String oldDbUserName;

  @Value("${dap.middleware.iam.oldDb.password:}")
  @JsonIgnore
  private String oldDbPassword;

  @Value("${dap.middleware.lmc.uri:}")
  private String lmcUri;

  @Value("${dap.middleware.lmc.svc.uri:}")
  private String lmcSvcUri;

  /**
   * There is no default, so this flag is null when the key is absent, not false.
   */
  @Value("${dap.middleware.lmc.log.enabled:}")
  private Boolean lmcLogEnabled;

  /**
   * DMC URL
   */
  @Value("${dap.middleware.dmc.uri:}")
  private String dmcUrl;

  /**
   * DMC username
   */
  @Value("${dap.middleware.dmc.username:}")
  private String dmcUserName;

  /**
   * DMC password
   */
  @Value("${dap.middleware.dmc.password:}")
  @JsonIgnore
  private String dmcPassword;

  /**
   * DMC passwordHash
   */
  @Value("${dap.middleware.dmc.passwordHash:}")
  private String dmcPasswordHash;

  /**
   * DMC bucketname
   */
  @Value("${dap.middleware.dmc.bucketname:}")
  private String dmcBucketName;

  @Value("${dap.middleware.eoc.uri:}")
  private String eocUri;

  /**
   * The initialize URL and the image update value are separate keys from their service base URIs;
   * no path joining happens here.
   */
  @Value("${dap.middleware.eoc.initialize:}")
  private String eocInitializeUrl;

  @Value("${dap.middleware.img.uri:}")
  private String imgUri;

  @Value("${dap.middleware.img.update:}")
  private String imgUpdateTenant;

  @Value("${dap.middleware.iam.auth.password_reset:}")
  private String authPasswordReset;

  @Value("${dap.middleware.console.test_env_uri:}")
  private String consoleTestUri;

  /**
   * tokenExpired defaults to false. tokenExpiredTenants is kept as one raw string with no split or
   * parse here, so its format is set by the code that reads it.
   */
  @Value("${dap.middleware.iam.token-expired:false}")
  private Boolean tokenExpired;

  @Value("${dap.middleware.iam.token-expired-tenants:}")
  private String tokenExpiredTenants;

  /**
   * The key has a fixed non-empty default, so this field is never empty unless configured that
   * way.
   */
  @Value("${dap.middleware.manager-tenant:99990000}")
  private String managerTenant;

  @Value("${dap.middleware.integration.password_hash:INTEGRATION_PASSWORD_HASH_PLACEHOLDER}")
  @JsonIgnore
  private String integrationPasswordHash;

  @Value("${dap.middleware.eai.uri:}")
  private String eaiUri;

  /**
   * The four eai.iam keys are raw strings with empty defaults; none is checked against the others.
   */
  @Value("${dap.middleware.eai.iam.ip:}")
  private String eaiIamIp;

  @Value("${dap.middleware.eai.iam.id:}")
  private String eaiIamId;

  @Value("${dap.middleware.eai.iam.prod:}")
  private String eaiIamProd;

  @Value("${dap.middleware.eai.iam.uid:}")
  private String eaiIamUid;

  /* iam允许用户名单 */
  @Value("${dap.middleware.iam.user_allowed:}")
  private String allowedUsers;

  /* iam被踢出允许用户名单 */
  @Value("${dap.middleware.iam.kicked_allow_user:}")
  private String kickedAllowUsers;

  /* 企微微信公众号验证url */
  @Value("${dap.middleware.iam.wechat.url:}")
  private String wechatVerifyUrl;

  /**
   * adTrustSsl has no default, so it is null when absent, unlike the customize flags below, which
   * default to false and true.
   */
  @Value("${dap.middleware.iam.ad.trust-ssl:}")
  private Boolean adTrustSsl;

  @Value("${dap.middleware.iam.customize.token-expired:false}")
  private Boolean customizeTokenExpired;

  /**
   * The key ends in invalidDP while the field is invalidateDevCurrentDataPolicy; any rename must
   * keep the key in step with the configuration files.
   */
  @Value("${dap.middleware.iam.customize.invalidDP:true}")
  private Boolean invalidateDevCurrentDataPolicy;

  @Value("${dap.middleware.check-user-id:false}")
  private Boolean checkUserId;

  @Value("${dap.middleware.iam.remote.area:}")
  private String remoteDeployArea;

  /**
   * StringUtils.isEmpty is true for null and for "", so the built-in list is returned when the key
   * is unset (injected as ""), set empty, or cleared through setAllowedUsers(null). A value of
   * only spaces is not empty and is returned unchanged.
   */
  public String getAllowedUsers() {
    if (StringUtils.isEmpty(allowedUsers)) {
      // The fallback is one comma-separated string; this method does not split it.
      return "Athena,AIEOM,ServiceCloud,ANDON,EBA,ESC,ETM,TMC,coremiddleware,devOM,BOSS,devbuild";
    }
    return allowedUsers;
  }

  /**
   * Locale.SIMPLIFIED_CHINESE.getCountry() is "CN", and equalsIgnoreCase makes "cn" match too. If
   * the inherited getCountry() returns null, the result is false, because equalsIgnoreCase(null)
   * is false.
   */
  public boolean isAli() {
    return Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(getCountry());
  }

  /**
   * A stored empty value does not stick for readers, because getAllowedUsers replaces it with the
   * built-in list.
   */
  public void setAllowedUsers(String allowedUsers) {
    this.allowedUsers = allowedUsers;
  }

  public Integer getMaxThreads() {
    return maxThreads;
  }

  public void setMaxThreads(Integer maxThreads) {
    this.maxThreads = maxThreads;
  }

  /**
   * This returns the raw configured number, which defaults to 0; the boolean view comes from
   * isCloud further down.
   */
  public Integer getCloud() {
    return cloud;
  }

  public void setCloud(Integer cloud) {
    this.cloud = cloud;
  }

  /**
   * The token lifetimes are primitive longs with defaults of 60, 60 and 1440, so they can never be
   * null; the unit is set by the code that reads them.
   */
  public long getTokenExpire() {
    return tokenExpire;
  }

  public void setTokenExpire(long tokenExpire) {
    this.tokenExpire = tokenExpire;
  }

  public String getMarketUri() {
    return marketUri;
  }

  public void setMarketUri(String marketUri) {
    this.marketUri = marketUri;
  }

  public String getEmcUri() {
    return emcUri;
  }

  public void setEmcUri(String emcUri) {
    this.emcUri = emcUri;
  }

  public String getGmcUri() {
    return gmcUri;
  }

  public void setGmcUri(String gmcUri) {
    this.gmcUri = gmcUri;
  }

  public String getOmcUri() {
    return omcUri;
  }

  public void setOmcUri(String omcUri) {
    this.omcUri = omcUri;
  }

  public String getCacUri() {
    return cacUri;
  }

  public void setCacUri(String cacUri) {
    this.cacUri = cacUri;
  }

  public String getNotifyUri() {
    return notifyUri;
  }

  public void setNotifyUri(String notifyUri) {
    this.notifyUri = notifyUri;
  }

  public String getFiiUri() {
    return fiiUri;
  }

  public void setFiiUri(String fiiUri) {
    this.fiiUri = fiiUri;
  }

  public String getAoneUri() {
    return aoneUri;
  }

  public void setAoneUri(String aoneUri) {
    this.aoneUri = aoneUri;
  }

  public String getKanbanUri() {
    return kanbanUri;
  }

  public void setKanbanUri(String kanbanUri) {
    this.kanbanUri = kanbanUri;
  }

  public String getWsdlUrl() {
    return wsdlUrl;
  }

  public void setWsdlUrl(String wsdlUrl) {
    this.wsdlUrl = wsdlUrl;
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

  public Integer getRedisDb() {
    return redisDb;
  }

  public void setRedisDb(Integer redisDb) {
    this.redisDb = redisDb;
  }

  public String getRedisHost() {
    return redisHost;
  }

  public void setRedisHost(String redisHost) {
    this.redisHost = redisHost;
  }

  public Integer getRedisPort() {
    return redisPort;
  }

  public void setRedisPort(Integer redisPort) {
    this.redisPort = redisPort;
  }

  public String getRedisPassword() {
    return redisPassword;
  }

  public void setRedisPassword(String redisPassword) {
    this.redisPassword = redisPassword;
  }

  /**
   * The default "8H" is parsed by Spring Boot's simple duration format into 8 hours (PT8H), and
   * the suffix is matched without regard to case.
   */
  public Duration getRedisTtl() {
    return redisTtl;
  }

  public void setRedisTtl(Duration redisTtl) {
    this.redisTtl = redisTtl;
  }

  public Integer getRedis2Db() {
    return redis2Db;
  }

  public void setRedis2Db(Integer redis2Db) {
    this.redis2Db = redis2Db;
  }

  public String getRedis2Host() {
    return redis2Host;
  }

  public void setRedis2Host(String redis2Host) {
    this.redis2Host = redis2Host;
  }

  public Integer getRedis2Port() {
    return redis2Port;
  }

  public void setRedis2Port(Integer redis2Port) {
    this.redis2Port = redis2Port;
  }

  public String getRedis2Password() {
    return redis2Password;
  }

  public void setRedis2Password(String redis2Password) {
    this.redis2Password = redis2Password;
  }

  public String getRabbitmqUri() {
    return rabbitmqUri;
  }

  public void setRabbitmqUri(String rabbitmqUri) {
    this.rabbitmqUri = rabbitmqUri;
  }

  public String getLmcUri() {
    return lmcUri;
  }

  public void setLmcUri(String lmcUri) {
    this.lmcUri = lmcUri;
  }

  public String getLmcSvcUri() {
    return lmcSvcUri;
  }

  public void setLmcSvcUri(String lmcSvcUri) {
    this.lmcSvcUri = lmcSvcUri;
  }

  public Boolean getLmcLogEnabled() {
    return lmcLogEnabled;
  }

  public void setLmcLogEnabled(Boolean lmcLogEnabled) {
    this.lmcLogEnabled = lmcLogEnabled;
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

  public String gettSignGrantType() {
    return tSignGrantType;
  }

  public void settSignGrantType(String tSignGrantType) {
    this.tSignGrantType = tSignGrantType;
  }

  public String gettSignLogoutUri() {
    return tSignLogoutUri;
  }

  public void settSignLogoutUri(String tSignLogoutUri) {
    this.tSignLogoutUri = tSignLogoutUri;
  }

  /**
   * This returns the Boolean wrapper, not a primitive, so a null stored through setOpenTsign
   * reaches the caller as null.
   */
  public Boolean isOpenTsign() {
    return openTsign;
  }

  public void setOpenTsign(Boolean openTsign) {
    this.openTsign = openTsign;
  }

  public Boolean isChangeTsignRedisDb() {
    return changeTsignRedisDb;
  }

  public void setChangeTsignRedisDb(Boolean changeTsignRedisDb) {
    this.changeTsignRedisDb = changeTsignRedisDb;
  }

  public String getTyinUri() {
    return tyinUri;
  }

  public void setTyinUri(String tyinUri) {
    this.tyinUri = tyinUri;
  }

  public String getTyinProjectId() {
    return tyinProjectId;
  }

  public void setTyinProjectId(String tyinProjectId) {
    this.tyinProjectId = tyinProjectId;
  }

  public String getTyinSignature() {
    return tyinSignature;
  }

  public void setTyinSignature(String tyinSignature) {
    this.tyinSignature = tyinSignature;
  }

  /**
   * The getter and setter keep the field's spelling, odlDbUrl, while its siblings use oldDb.
   */
  public String getOdlDbUrl() {
    return odlDbUrl;
  }

  public void setOdlDbUrl(String odlDbUrl) {
    this.odlDbUrl = odlDbUrl;
  }

  public String getOldDbUserName() {
    return oldDbUserName;
  }

  public void setOldDbUserName(String oldDbUserName) {
    this.oldDbUserName = oldDbUserName;
  }

  public String getOldDbPassword() {
    return oldDbPassword;
  }

  public void setOldDbPassword(String oldDbPassword) {
    this.oldDbPassword = oldDbPassword;
  }

  public String getDmcUrl() {
    return dmcUrl;
  }

  public void setDmcUrl(String dmcUrl) {
    this.dmcUrl = dmcUrl;
  }

  public String getDmcUserName() {
    return dmcUserName;
  }

  public void setDmcUserName(String dmcUserName) {
    this.dmcUserName = dmcUserName;
  }

  public String getDmcPassword() {
    return dmcPassword;
  }

  public void setDmcPassword(String dmcPassword) {
    this.dmcPassword = dmcPassword;
  }

  public String getDmcPasswordHash() {
    return dmcPasswordHash;
  }

  public void setDmcPasswordHash(String dmcPasswordHash) {
    this.dmcPasswordHash = dmcPasswordHash;
  }

  public String getDmcBucketName() {
    return dmcBucketName;
  }

  public void setDmcBucketName(String dmcBucketName) {
    this.dmcBucketName = dmcBucketName;
  }

  public String getEocUri() {
    return eocUri;
  }

  public void setEocUri(String eocUri) {
    this.eocUri = eocUri;
  }

  public String getEocInitializeUrl() {
    return eocInitializeUrl;
  }

  public void setEocInitializeUrl(String eocInitializeUrl) {
    this.eocInitializeUrl = eocInitializeUrl;
  }

  public String getImgUri() {
    return imgUri;
  }

  public void setImgUri(String imgUri) {
    this.imgUri = imgUri;
  }

  public String getImgUpdateTenant() {
    return imgUpdateTenant;
  }

  public void setImgUpdateTenant(String imgUpdateTenant) {
    this.imgUpdateTenant = imgUpdateTenant;
  }

  public long getOauthTokenExpire() {
    return oauthTokenExpire;
  }

  public void setOauthTokenExpire(long oauthTokenExpire) {
    this.oauthTokenExpire = oauthTokenExpire;
  }

  public String getAuthPasswordReset() {
    return authPasswordReset;
  }

  public void setAuthPasswordReset(String authPasswordReset) {
    this.authPasswordReset = authPasswordReset;
  }

  public String getConsoleTestUri() {
    return consoleTestUri;
  }

  public void setConsoleTestUri(String consoleTestUri) {
    this.consoleTestUri = consoleTestUri;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getIamTestUri() {
    return iamTestUri;
  }

  public void setIamTestUri(String iamTestUri) {
    this.iamTestUri = iamTestUri;
  }

  public String getEsignUri() {
    return esignUri;
  }

  public void setEsignUri(String esignUri) {
    this.esignUri = esignUri;
  }

  public String getEsignAppId() {
    return esignAppId;
  }

  public void setEsignAppId(String esignAppId) {
    this.esignAppId = esignAppId;
  }

  public String getEsignAppSecret() {
    return esignAppSecret;
  }

  public void setEsignAppSecret(String esignAppSecret) {
    this.esignAppSecret = esignAppSecret;
  }

  /**
   * The wrapper defaults to false from the key, so it is null only after setTokenExpired(null).
   */
  public Boolean isTokenExpired() {
    return tokenExpired;
  }

  public void setTokenExpired(Boolean tokenExpired) {
    this.tokenExpired = tokenExpired;
  }

  public String getTokenExpiredTenants() {
    return tokenExpiredTenants;
  }

  public void setTokenExpiredTenants(String tokenExpiredTenants) {
    this.tokenExpiredTenants = tokenExpiredTenants;
  }

  /**
   * The key defaults to 1; the unit of this duplicate-submit window is set by the code that reads
   * it.
   */
  public Integer getDoubleCheckExpire() {
    return doubleCheckExpire;
  }

  public void setDoubleCheckExpire(Integer doubleCheckExpire) {
    this.doubleCheckExpire = doubleCheckExpire;
  }

  public String getCacAliPaasUri() {
    return cacAliPaasUri;
  }

  public void setCacAliPaasUri(String cacAliPaasUri) {
    this.cacAliPaasUri = cacAliPaasUri;
  }

  public String getCacAliTestUri() {
    return cacAliTestUri;
  }

  public void setCacAliTestUri(String cacAliTestUri) {
    this.cacAliTestUri = cacAliTestUri;
  }

  public String getCacAliProdUri() {
    return cacAliProdUri;
  }

  public void setCacAliProdUri(String cacAliProdUri) {
    this.cacAliProdUri = cacAliProdUri;
  }

  public String getCacAzureTestUri() {
    return cacAzureTestUri;
  }

  public void setCacAzureTestUri(String cacAzureTestUri) {
    this.cacAzureTestUri = cacAzureTestUri;
  }

  public String getCacAzureProdUri() {
    return cacAzureProdUri;
  }

  public void setCacAzureProdUri(String cacAzureProdUri) {
    this.cacAzureProdUri = cacAzureProdUri;
  }

  public String getMiswsUrl() {
    return miswsUrl;
  }

  public void setMiswsUrl(String miswsUrl) {
    this.miswsUrl = miswsUrl;
  }

  public Boolean getPasswordOpen() {
    return passwordOpen;
  }

  public void setPasswordOpen(Boolean passwordOpen) {
    this.passwordOpen = passwordOpen;
  }

  public Integer getRedisPoolMaxTotal() {
    return redisPoolMaxTotal;
  }

  public void setRedisPoolMaxTotal(Integer redisPoolMaxTotal) {
    this.redisPoolMaxTotal = redisPoolMaxTotal;
  }

  public Integer getRedisPoolMaxIdle() {
    return redisPoolMaxIdle;
  }

  public void setRedisPoolMaxIdle(Integer redisPoolMaxIdle) {
    this.redisPoolMaxIdle = redisPoolMaxIdle;
  }

  public Integer getRedisPoolMinIdle() {
    return redisPoolMinIdle;
  }

  public void setRedisPoolMinIdle(Integer redisPoolMinIdle) {
    this.redisPoolMinIdle = redisPoolMinIdle;
  }

  /**
   * When the eviction-interval key is absent this returns null, not Duration.ZERO.
   */
  public Duration getRedisPoolTimeBetweenEvictionRuns() {
    return redisPoolTimeBetweenEvictionRuns;
  }

  public void setRedisPoolTimeBetweenEvictionRuns(Duration redisPoolTimeBetweenEvictionRuns) {
    this.redisPoolTimeBetweenEvictionRuns = redisPoolTimeBetweenEvictionRuns;
  }

  public String getManagerTenant() {
    return managerTenant;
  }

  public void setManagerTenant(String managerTenant) {
    this.managerTenant = managerTenant;
  }

  public String getIntegrationPasswordHash() {
    return integrationPasswordHash;
  }

  public void setIntegrationPasswordHash(String integrationPasswordHash) {
    this.integrationPasswordHash = integrationPasswordHash;
  }

  public String getEaiUri() {
    return eaiUri;
  }

  public void setEaiUri(String eaiUri) {
    this.eaiUri = eaiUri;
  }

  public String getEaiIamIp() {
    return eaiIamIp;
  }

  public void setEaiIamIp(String eaiIamIp) {
    this.eaiIamIp = eaiIamIp;
  }

  public String getEaiIamId() {
    return eaiIamId;
  }

  public void setEaiIamId(String eaiIamId) {
    this.eaiIamId = eaiIamId;
  }

  public String getEaiIamProd() {
    return eaiIamProd;
  }

  public void setEaiIamProd(String eaiIamProd) {
    this.eaiIamProd = eaiIamProd;
  }

  public String getEaiIamUid() {
    return eaiIamUid;
  }

  public void setEaiIamUid(String eaiIamUid) {
    this.eaiIamUid = eaiIamUid;
  }

  public String getKickedAllowUsers() {
    return kickedAllowUsers;
  }

  public void setKickedAllowUsers(String kickedAllowUsers) {
    this.kickedAllowUsers = kickedAllowUsers;
  }

  public String getWechatVerifyUrl() {
    return wechatVerifyUrl;
  }

  public void setWechatVerifyUrl(String wechatVerifyUrl) {
    this.wechatVerifyUrl = wechatVerifyUrl;
  }

  public String getCmsmvUrl() {
    return cmsmvUrl;
  }

  public void setCmsmvUrl(String cmsmvUrl) {
    this.cmsmvUrl = cmsmvUrl;
  }

  public long getTempTokenExpire() {
    return tempTokenExpire;
  }

  public void setTempTokenExpire(long tempTokenExpire) {
    this.tempTokenExpire = tempTokenExpire;
  }

  /**
   * The raw cloud number is passed to CloudTypeEnum.isCloud, so the result follows that enum's
   * rule and changes after setCloud.
   */
  public boolean isCloud() {
    return CloudTypeEnum.isCloud(cloud);
  }

  public Boolean getAdTrustSsl() {
    return adTrustSsl;
  }

  public void setAdTrustSsl(Boolean adTrustSsl) {
    this.adTrustSsl = adTrustSsl;
  }

  public String getCrmgg() {
    return crmgg;
  }

  public void setCrmgg(String crmgg) {
    this.crmgg = crmgg;
  }

  public String getConsoleUri() {
    return consoleUri;
  }

  public void setConsoleUri(String consoleUri) {
    this.consoleUri = consoleUri;
  }

  public Boolean getCustomizeTokenExpired() {
    return customizeTokenExpired;
  }

  public void setCustomizeTokenExpired(Boolean customizeTokenExpired) {
    this.customizeTokenExpired = customizeTokenExpired;
  }

  /**
   * The key defaults to true, so this returns true unless the property or the setter says
   * otherwise.
   */
  public Boolean getInvalidateDevCurrentDataPolicy() {
    return invalidateDevCurrentDataPolicy;
  }

  public void setInvalidateDevCurrentDataPolicy(Boolean invalidateDevCurrentDataPolicy) {
    this.invalidateDevCurrentDataPolicy = invalidateDevCurrentDataPolicy;
  }

  /**
   * The doubled prefix comes from the field name getCust; the value is the misws-new get-cust key.
   */
  public String getGetCust() {
    return getCust;
  }

  public void setGetCust(String getCust) {
    this.getCust = getCust;
  }

  public String getMiswsDomain() {
    return miswsDomain;
  }

  public void setMiswsDomain(String miswsDomain) {
    this.miswsDomain = miswsDomain;
  }

  public Boolean getCheckUserId() {
    return checkUserId;
  }

  public void setCheckUserId(Boolean checkUserId) {
    this.checkUserId = checkUserId;
  }

  /**
   * The key has an empty default, so an unset remote area reads as "", not null.
   */
  public String getRemoteDeployArea() {
    return remoteDeployArea;
  }

  public void setRemoteDeployArea(String remoteDeployArea) {
    this.remoteDeployArea = remoteDeployArea;
  }
}
