/*
 * Represents a node-to-parent link in a tree, keyed either by long sids or by String ids. The
 * constructor used decides which pair is filled.
 */
package com.drarenor.dap.middleware.iam.domain;

public class TreeModel {
    private long sid;
    private String Id;
    private long parentSid;
    private String parentId;

    public TreeModel() {
    }

    /**
     * Fills only the numeric pair. Id and parentId stay null, as with new TreeModel(5L, 0L).
     */
    public TreeModel(long sid, long parentSid) {
        this.sid = sid;
        this.parentSid = parentSid;
    }

    /**
     * Fills only the String pair. sid and parentSid stay at their default of 0.
     */
    public TreeModel(String Id, String parentId) {
        this.Id = Id;
        this.parentId = parentId;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public long getParentSid() {
        return parentSid;
    }

    public void setParentSid(long parentSid) {
        this.parentSid = parentSid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
