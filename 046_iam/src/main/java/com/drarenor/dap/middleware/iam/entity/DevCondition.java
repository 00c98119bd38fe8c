/*
 * JPA entity for a single condition owned by a dev action. It stores a key, a display name in four
 * languages, a type, a type parameter string and an optional default value. The unique key on
 * (key, dev_action_sid) lets the same key appear under different actions but only once within one
 * action. The index on dev_action_sid serves lookups of all conditions belonging to one action.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "[dev_condition]", uniqueConstraints = {
		@UniqueConstraint(name = "uk_key_devactionsid", columnNames = { "key", "dev_action_sid" }) },
		indexes = { @Index(name = "idx_devactionsid", columnList = "dev_action_sid") })
public class DevCondition extends BaseEntity {
	
	// The column is NOT NULL and the field is a primitive long, so an unset value is written as 0
	// rather than rejected.
	@Column(name = "dev_action_sid", columnDefinition = "BIGINT(20) NOT NULL")
	private long devActionSid;

    // The only nullable text column here, limited to 512 characters.
    @Column(name = "defaultvalue", columnDefinition = "VARCHAR(512) NULL DEFAULT NULL COMMENT '默认值'")
    private String defaultValue;

	// Limited to 40 characters and required. Together with devActionSid it must be unique, so
	// saving a second condition with the same key for the same action violates
	// uk_key_devactionsid.
	@Column(name = "[key]", columnDefinition = "VARCHAR(40) NOT NULL")
	private String key;

	// All four name columns are NOT NULL, so each language name must be set before insert or the
	// database rejects the row.
	@Column(name = "name_cn", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'cn名称'")
	private String nameCN;

	@Column(name = "name_tw", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'tw名称'")
	private String nameTW;

    @Column(name = "name_us", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'us名称'")
    private String nameUS;
    
    @Column(name = "name_vn", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'vn名称'")
    private String nameVN;

    @Column(name = "type", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '类型'")
    private String type;

    // Required and up to 2048 characters. The column comment calls it the options, and it is
    // stored as a single string alongside type.
    @Column(name = "type_parameter", columnDefinition = "VARCHAR(2048) NOT NULL COMMENT '选项'")
    private String typeParameter;

    public String getNameVN() {
        return nameVN;
    }

    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
    }

    public long getDevActionSid() {
		return devActionSid;
	}

	public void setDevActionSid(long devActionSid) {
		this.devActionSid = devActionSid;
	}

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	public String getNameTW() {
		return nameTW;
	}

	public void setNameTW(String nameTW) {
		this.nameTW = nameTW;
	}

    public String getNameUS() {
        return nameUS;
    }

    public void setNameUS(String nameUS) {
        this.nameUS = nameUS;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeParameter() {
        return typeParameter;
    }

    public void setTypeParameter(String typeParameter) {
        this.typeParameter = typeParameter;
    }
}
