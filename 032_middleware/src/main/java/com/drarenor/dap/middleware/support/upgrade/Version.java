package com.drarenor.dap.middleware.support.upgrade;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A row of table {@code version}: one recorded database upgrade.
 */
public class Version implements Serializable {

    /**
     * Primitive fields: a column that was never set reads as 0 or false, never null. An unset
     * success therefore reads as false.
     */
    private long sid;
    private boolean success;
    private int version;
    private String middlewareVersion;
    /**
     * updateBy is numeric and updateById is text. Both exist, so setting one does not fill the
     * other.
     */
    private long updateBy;
    private String updateById;
    private LocalDateTime updateDate;
    private long executionTime;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMiddlewareVersion() {
        return middlewareVersion;
    }

    public void setMiddlewareVersion(String middlewareVersion) {
        this.middlewareVersion = middlewareVersion;
    }

    public long getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(long updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateById() {
        return updateById;
    }

    public void setUpdateById(String updateById) {
        this.updateById = updateById;
    }

    public LocalDateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(LocalDateTime updateDate) {
        this.updateDate = updateDate;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }
}
