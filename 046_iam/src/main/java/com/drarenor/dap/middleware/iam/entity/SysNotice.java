package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An app's subscription to a notice type: the notice is posted to back_uri (or the request's
 * domain) + path_prefix + path.
 */
@Getter
@Setter
@Entity
@Table(name = "sys_notice")
public class SysNotice extends BaseEntity {

    @Column(name = "sys_id", length = 100)
    private String sysId;

    @Column(name = "type_id", length = 100)
    private String typeId;

    @Column(name = "back_uri", length = 200)
    private String backUri;

    @Column(name = "path_prefix", length = 200)
    private String pathPrefix;

    @Column(length = 200)
    private String path;

    @Column(length = 500)
    private String description;

    /**
     * The initializer matches the column default, so a new subscription starts enabled.
     */
    @Column(columnDefinition = "bit(1) DEFAULT 1")
    private boolean enable = true;

    /**
     * The notice URL on the given host.
     */
    public String combineUrl(String host) {
        return (host == null ? "" : host) + (pathPrefix == null ? "" : pathPrefix) + (path == null ? "" : path);
    }
}
