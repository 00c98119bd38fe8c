/*
 * Maps a row of userintag, which gives a user a tag along with a role and a priority. The unique
 * key on user_sid and tag_sid stops the same tag being assigned to a user twice.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "userintag",
        uniqueConstraints = {@UniqueConstraint(name = "uk_userintag_usersid_tagsid",
                columnNames = {"user_sid", "tag_sid"})})
public class UserInTag extends BaseEntity {

    // Only the implicit no-argument constructor exists, so both sids must be set through setters;
    // a sid left unset is saved as 0.
    @Column(name = "user_sid", nullable = false, columnDefinition = "BIGINT(20)")
    private long userSid;

    //标签表中的Sid
    @Column(name = "tag_sid", nullable = false , columnDefinition = "BIGINT(20)")
    private long tagSid;

    // The field is a primitive, so the column's NULL default is never used, and a row saved
    // without a role stores 0.
    @Column(columnDefinition = "BIGINT(20) DEFAULT NULL")
    private long roleSid;

    // The column is NOT NULL with no default, but the primitive's 0 is always written, so an
    // insert succeeds without calling setPriority.
    @Column(columnDefinition = "int(11) NOT NULL")
    private long priority;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getTagSid() {
        return tagSid;
    }

    public void setTagSid(long tagSid) {
        this.tagSid = tagSid;
    }

    public long getRoleSid() {
        return roleSid;
    }

    public void setRoleSid(long roleSid) {
        this.roleSid = roleSid;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }
}
