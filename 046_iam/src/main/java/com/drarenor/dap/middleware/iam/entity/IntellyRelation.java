/*
 * Maps a row of table intelly_relation, linking a relation sid to a form sid with a type tag, a
 * proof string and a remark; the class only holds and exposes these values.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "intelly_relation")
public class IntellyRelation extends BaseEntity {

    /**
     * relationSid and formSid are primitive longs, so a new object holds 0 in both until they are
     * set, and 0 cannot be told apart from an unset value.
     */
    @Column(name = "relation_sid")
    private long relationSid;

    @Column(name = "type")
    private String type;

    @Column(name = "form_sid")
    private long formSid;

    @Column(name = "proof")
    private String proof;

    @Column(name = "remark")
    private String remark;

    public long getRelationSid() {
        return relationSid;
    }

    public void setRelationSid(long relationSid) {
        this.relationSid = relationSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFormSid() {
        return formSid;
    }

    public void setFormSid(long formSid) {
        this.formSid = formSid;
    }

    public String getProof() {
        return proof;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
