package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A kind of notice the platform pushes to apps, with the path the app serves it on.
 */
@Getter
@Setter
@Entity
@Table(name = "sys_notice_type")
public class SysNoticeType extends BaseEntityWithId {

    /**
     * This path belongs to the type. A SysNotice has its own path, which combineUrl uses.
     */
    @Column(length = 200)
    private String path;

    @Column(length = 500)
    private String description;
}
