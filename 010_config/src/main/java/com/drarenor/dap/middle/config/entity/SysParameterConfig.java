package com.drarenor.dap.middle.config.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A system parameter of an application: its id and the value stored for it (several values of an
 * id are separated by commas).
 */
@Entity
@Table(name = "sys_parameter_config")
public class SysParameterConfig extends BaseEntityWithId {

    /**
     * columnDefinition replaces the generated column type, so the 100-character limit and
     * nullability come from this string alone.
     */
    @Column(name = "app", columnDefinition = "VARCHAR(100) NULL COMMENT '应用'")
    private String app;

    /**
     * TEXT, unlike the app column, so a long comma-separated list of values fits.
     */
    @Column(name = "value", columnDefinition = "TEXT NULL COMMENT '参数值'")
    private String value;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
