/*
 * JPA entity for a module that belongs to a dev app. It carries a string id, four localized names
 * and optional remarks. The unique key on (id, dev_app_sid) lets one module id be reused across
 * apps but not within a single app. The index on dev_app_sid serves loading all modules of one
 * app.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "dev_module", uniqueConstraints = {
		@UniqueConstraint(name = "uk_id_dev_app_sid", columnNames = { "id", "dev_app_sid" }) }, indexes = {
				@Index(name = "idx_dev_app_sid", columnList = "dev_app_sid") })
public class DevModule extends BaseEntity {

	// A required string of up to 40 characters, unique only together with devAppSid.
	@Column(name = "id", columnDefinition = "VARCHAR(40) NOT NULL COMMENT '模组id'")
	private String id;

	// This name and the other three language names are NOT NULL, so all four must be set before
	// insert.
	@Column(name = "name_cn", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'cn名称'")
	private String nameCN;

	@Column(name = "name_tw", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'tw名称'")
	private String nameTW;

    @Column(name = "name_us", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'us名称'")
    private String nameUS;
    @Column(name = "name_vn", columnDefinition = "VARCHAR(127) NOT NULL COMMENT 'vn名称'")
    private String nameVN;
	// The column is nullable with default 0, but the primitive field always writes a number, and 0
	// when never set.
	@Column(name = "dev_app_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT 'devappsid'")
	private long devAppSid;
	// Optional free-text note of up to 511 characters, null by default.
	@Column(name = "remarks", columnDefinition = "VARCHAR(511) NULL DEFAULT NULL COMMENT '备注说明'")
	private String remarks;
	public String getNameVN() {
		return nameVN;
	}

	public void setNameVN(String nameVN) {
		this.nameVN = nameVN;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public long getDevAppSid() {
		return devAppSid;
	}

	public void setDevAppSid(long devAppSid) {
		this.devAppSid = devAppSid;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
