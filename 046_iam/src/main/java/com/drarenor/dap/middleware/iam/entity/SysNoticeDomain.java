/*
 * Maps the "sys_notice_domain" table, with three plain columns: noticeSid, source and backUri.
 * There is no unique constraint, so repeated combinations can be stored. Column types come from
 * the JPA provider defaults.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "sys_notice_domain")
public class SysNoticeDomain extends BaseEntity {

    /**
     * As a primitive long this starts at 0 when unset.
     */
    @Column(name = "notice_sid")
    private long noticeSid;

    @Column(name = "source")
    private String source;

    @Column(name = "back_uri")
    private String backUri;

    public long getNoticeSid() {
        return noticeSid;
    }

    public void setNoticeSid(long noticeSid) {
        this.noticeSid = noticeSid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }
}
