/*
 * Module definition that turns its name into a DevModule entity. generateEntity creates one under
 * a system sid, with a fresh SnowFlake sid, the name in all four language columns and create
 * fields set. updateEntity writes the name into the column for one language tag, then sets modify
 * fields.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

public class DevelopModule extends DevelopLanguage {
    private String id;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * remarks is not copied into the entity, and each call draws a new sid.
     */
    public DevModule generateEntity(Long sysSid) {
        DevModule devModule = new DevModule();
        devModule.setSid(SnowFlake.getInstance().newId());
        devModule.setId(this.getId());
        devModule.setNameCN(this.getName());
        devModule.setNameTW(this.getName());
        devModule.setNameUS(this.getName());
        devModule.setNameVN(this.getName());
        devModule.setDevAppSid(sysSid);
        EntityUtils.setCreateFields(devModule);
        return devModule;
    }

    /**
     * Uses the same exact, case-sensitive tag mapping as DevelopAction.updateEntity. For example,
     * "vi-VN" changes only nameVN, and any other tag changes nameCN.
     */
    public void updateEntity(String language, DevModule devModule) {
        if ("zh-TW".equals(language)) {
            devModule.setNameTW(this.getName());
        } else if ("en-US".equals(language)) {
            devModule.setNameUS(this.getName());
        }else if("vi-VN".equals(language)){
            devModule.setNameVN(this.getName());
        } else {
            devModule.setNameCN(this.getName());
        }
        EntityUtils.setModifyFields(devModule);
    }
}
