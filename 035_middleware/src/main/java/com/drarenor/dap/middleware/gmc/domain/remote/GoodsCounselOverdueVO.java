/*
 * Carries one overdue consultation as four strings: its id, creation time, status and subject.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

public class GoodsCounselOverdueVO {

    /**
     * Declaring this constructor removes Java's default no-argument constructor, so every instance
     * has to be created with all four values.
     */
    public GoodsCounselOverdueVO(String counselId, String createTime, String counselStatus, String subject) {
        this.counselId = counselId;
        this.createTime = createTime;
        this.counselStatus = counselStatus;
        this.subject = subject;
    }
    private String counselId;

    /**
     * The creation time is kept as text, and nothing here parses or checks its format.
     */
    private String createTime;

    private String counselStatus;

    private String subject;

    public String getCounselId() {
        return counselId;
    }

    public void setCounselId(String counselId) {
        this.counselId = counselId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCounselStatus() {
        return counselStatus;
    }

    public void setCounselStatus(String counselStatus) {
        this.counselStatus = counselStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
