/*
 * Persists a tenant's authorization scope for synchronization: the authorized app, platform, trial
 * type and strategy code. The authorized users and organizations are kept as JSON array text.
 * getAuthUserIds and getAuthOrgs turn those two text columns into lists, while the other accessors
 * only read and write fields.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Entity
@Table(name = "sync_tenant_auth_scope")
public class SyncTenantAuthScope extends BaseEntity {

    /**
     * Static, so parse failures from any instance are logged under this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(SyncTenantAuthScope.class);

    /**
     * 租户Sid
     */
    @Column(name = "tenant_sid")
    private Long tenantSid;

    /**
     * 授权应用
     */
    @Column(name = "auth_app")
    private String authApp;

    /**
     *  平台
     */
    @Column(name = "platform")
    private String platform;

    /**
     *  用户ids（JSON数组）
     */
    @Column(name = "user_ids")
    private String userIds;

    /**
     *  组织orgs（JSON数组）
     */
    @Column(name = "orgs")
    private String orgs;


    /**
     * 租户试用类型
     */
    @Column(name = "try_out_type")
    private String tryoutType;

    /**
     * 策略码
     */
    @Column(name = "strategy_code")
    private String strategyCode;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getOrgs() {
        return orgs;
    }

    public void setOrgs(String orgs) {
        this.orgs = orgs;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAuthApp() {
        return authApp;
    }

    public void setAuthApp(String authApp) {
        this.authApp = authApp;
    }

    public String getTryoutType() {
        return tryoutType;
    }

    public void setTryoutType(String tryoutType) {
        this.tryoutType = tryoutType;
    }

    /**
     * Parses userIds with a fresh mapper from JsonUtils.createObjectMapper() on each call, so the
     * result is a new list that does not write back to the stored text. For example, ["u1","u2"]
     * gives a two-element list. Null, empty or whitespace-only text skips parsing. Text that fails
     * to parse as a JSON list is logged and also yields an empty list, so callers cannot tell a
     * bad value from no users.
     */
    public List<String> getAuthUserIds() {
        if (StringUtils.hasText(this.userIds)){
            try {
                List<String> userIds =  JsonUtils.createObjectMapper().readValue(this.userIds, new TypeReference<List<String>>(){});
                return userIds;
            } catch (JsonProcessingException e) {
                logger.error("解析授权用户失败", e);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Follows the same flow for orgs but typed as Long, so [101,102] gives 101 and 102. A blank
     * value or a JSON parse failure returns an empty list.
     */
    public List<Long> getAuthOrgs() {
        if (StringUtils.hasText(this.orgs)){
            try {
                List<Long> orgs =  JsonUtils.createObjectMapper().readValue(this.orgs, new TypeReference<List<Long>>(){});
                return orgs;
            } catch (JsonProcessingException e) {
                logger.error("解析授权用户失败", e);
            }
        }
        return new ArrayList<>();
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }
}
