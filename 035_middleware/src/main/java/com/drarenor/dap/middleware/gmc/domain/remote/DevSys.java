/*
 * Describes a device system or app record that carries localized names, tenant details, login
 * settings and display flags. Lombok supplies the accessors, and equality is limited to the fields
 * declared here.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = false makes equals and hashCode ignore the fields inherited from BaseEntityWithId,
 * so two records that differ only there compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DevSys extends BaseEntityWithId {
    /**
     * 是否为APP
     *  false:系统
     *  true:app设备
     */
    private boolean app;

    /**
     * 是否有权限，权限用有二级属性，供前端使用
     */
    private boolean hasPermission;

    /** 新增可視*/
    private boolean visible;

    private String idFirst;

    private String idSecond;

    /**
     * The primitive booleans here default to false when no value is set, while common is a Boolean
     * and can stay null; Lombok names primitive boolean getters with is, as in isApp and
     * isHasPermission.
     */
    private boolean inside;
    /** 【简】设备系统*/
    private String nameCN;
    /** 【繁】设备系统*/
    private String nameTW;
    /** 【EN】设备系统*/
    private String nameUS;
    /** 【越】 */
    private String nameVN;

    /** 登录注销返回URI */
    private String backUri;

    /** 是否允许多端登陆 */
    private boolean multiLogin;

    /**租户sid*/
    private Long tenantSid;
    /** logo图片地址 */
    private String logoImageUrl;
    /**
     * 备注
     */
    private String remarks;

    /** 公用设备系统*/
    private Boolean common;
    /** 租戶Code*/
    private String tenantId;
    /** 租戶名稱*/
    private String tenantName;
    /**
     * 系统类型
     */
    private Integer sysCategory;
    /**
     * 装置平台
     */
    private Integer devPlatform;

}
