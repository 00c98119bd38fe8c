/*
 * Holds one module record with its system name in four languages, the numeric SID of a development
 * application, and remarks; Lombok generates accessors, equality and both constructors.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * devAppSid is a primitive long, so it reads as 0 when never set, and the all-args constructor
 * covers only the fields declared in this class.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DevModule extends BaseEntity {

    //以預設欄位為主，以下詳列新增欄位
    private String id;
    /** 【簡】系統名稱*/
    private String nameCN;
    /** 【繁】系統名稱*/
    private String nameTW;
    /** 【EN】系統名稱*/
    private String nameUS;
    /**【越】系統名稱*/
    private String nameVN;
    /** 开发应用SID*/
    private long devAppSid;
    /**备注*/
    private String remarks;

}
