package com.drarenor.dap.middle.ram.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Columns every RAM table has: the sid and who created and last changed the row, and when.
 */
public abstract class BaseEntity implements Serializable {

    /**
     * Stays 0, the long default, until insert. The crud services return getSid() right after
     * mapper.insert, so the mapper must write the generated key back here.
     */
    private long sid;
    /**
     * User ids are kept as strings; this class sets none of the audit fields itself.
     */
    private String createById;
    private LocalDateTime createDate;
    private String modifyById;
    private LocalDateTime modifyDate;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }
}
