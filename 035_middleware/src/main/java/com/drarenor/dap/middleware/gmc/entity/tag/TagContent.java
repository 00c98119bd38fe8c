/*
 * Maps a tag_content row to a JPA entity holding a tag's name, an optional priority and a link to
 * an upper tag by sid. The column may hold null, but callers only ever see a long, and a null
 * reads as 0.
 */
package com.drarenor.dap.middleware.gmc.entity.tag;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "tag_content")
public class TagContent extends BaseEntity {



    /**
     * Boxed Long so a row with no upper tag can be loaded; the getter reads it as 0 rather than null.
     */
    @Column(name = "upper_sid")
    private Long upperSid;



    /**
     * The column definition makes name NOT NULL and caps it at 50 characters when the schema is
     * generated from this mapping.
     */
    @Column(name = "name",columnDefinition = "VARCHAR(50) NOT NULL COMMENT 'name'")
    private String name;




    @Column(name="priority")
    private Integer priority;


    /**
     * Because the constructor takes a primitive long, an object built here never holds a null
     * upperSid; passing 0 stores 0, not null.
     */
    public TagContent(long upperSid, String name, Integer priority) {
        this.upperSid = upperSid;
        this.name = name;
        this.priority = priority;
    }

    public TagContent() {
    }

    public long getUpperSid() {
        return upperSid == null ? 0L : upperSid;
    }

    /**
     * Like the constructor, this setter cannot put the column back to null.
     */
    public void setUpperSid(long upperSid) {
        this.upperSid = upperSid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
