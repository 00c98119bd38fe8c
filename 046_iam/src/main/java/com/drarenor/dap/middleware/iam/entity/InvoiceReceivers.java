/*
 * JPA entity for one receiver of an invoice, mapped to the invoicereceivers table and linked to
 * its invoice by invoiceSid. It stores the receiver's name, telephone, email and address as plain
 * strings, plus a flag for whether the entry is preset. The fields are read and written only
 * through the getters and setters, which assign values unchanged with no checks.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The table name is lowercase, and each column definition carries its own SQL default, so rows
 * inserted outside JPA still get 0 or an empty string.
 */
@Entity
@Table(name = "invoicereceivers")
public class InvoiceReceivers extends BaseEntity {

    /**
     *invoice关联
     */
    @Column(name = "invoiceSid" , columnDefinition = "bigint(20) DEFAULT 0 COMMENT 'invoiceSid'")
    private long invoiceSid;

    /**
     *收件人姓名
     */
    @Column(name = "userName" , columnDefinition = "VARCHAR(50) DEFAULT '' COMMENT '联系人名称'")
    private String userName;

    /**
     *收件人电话
     */
    @Column(name = "telephone" , columnDefinition = "VARCHAR(100) DEFAULT '' COMMENT '电话'")
    private String telephone;

    /**
     *收件人邮箱
     */
    @Column(name = "email" , columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '邮箱'")
    private String email;

    /**
     *联系地址
     */
    @Column(name = "address" , columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '联系地址'")
    private String address;

    /**
     *是否为预设
     */
    @Column(name = "preset" , columnDefinition = "TINYINT(1) DEFAULT '0' COMMENT '是否预设'")
    private Boolean preset;


    /**
     * Primitive long, so an entity whose invoiceSid was never set reports 0, the same value as the
     * column default.
     */
    public long getInvoiceSid() {
        return invoiceSid;
    }

    public void setInvoiceSid(final long invoiceSid) {
        this.invoiceSid = invoiceSid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(final String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    /**
     * Boxed Boolean, so this returns null until a value is set; callers that unbox it into a
     * boolean must check for null first.
     */
    public Boolean getPreset() {
        return preset;
    }

    public void setPreset(final Boolean preset) {
        this.preset = preset;
    }

}
