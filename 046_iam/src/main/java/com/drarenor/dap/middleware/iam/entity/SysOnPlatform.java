/*
 * Links an application id to a platform application id in "sysonplatform", using plain accessors.
 * The unique key on the pair stores each link once, while one sysId can still appear with several
 * platform ids.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "sysonplatform", uniqueConstraints = {
        @UniqueConstraint(name = "uk_sysid_platformsysid", columnNames = {"sys_id", "platform_sys_id"})
})
public class SysOnPlatform extends BaseEntity {

    // This and platformSysId are required and hold up to 50 characters. They are strings, not
    // numeric sids.
    @Column(name = "sys_id", nullable = false, columnDefinition = "VARCHAR(50) NOT NULL COMMENT '应用id'")
    private String sysId;

    @Column(name = "platform_sys_id", nullable = false, columnDefinition = "VARCHAR(50) NOT NULL COMMENT '平台应用id'")
    private String platformSysId;

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getPlatformSysId() {
        return platformSysId;
    }

    public void setPlatformSysId(String platformSysId) {
        this.platformSysId = platformSysId;
    }
}
