/*
 * Maps the deprecated "team" table, with a string id declared in this class, a name and a remark.
 * The index pk_id on id is not marked unique, so the mapping itself does not prevent duplicate
 * ids. Instances are created empty or copied from a TeamDTO.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.team.TeamDTO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Deprecated
@Entity
@Table(name = "team", indexes = @Index(name = "pk_id", columnList = "id"))
public class Team extends BaseEntity {
    @Column(name = "id", columnDefinition = "varchar(40) NOT NULL COMMENT '团队id'")
    private String id;

    @Column(name = "name", columnDefinition = "varchar(100) DEFAULT NULL COMMENT '团队名称'")
    private String name;

    @Column(name = "remark", columnDefinition = "varchar(500) DEFAULT NULL COMMENT '备注'")
    private String remark;

    public Team() {
    }

    /**
     * Copies id, name and remark from the DTO as they are. A null dto throws NullPointerException
     * on the first getter call.
     */
    public Team(TeamDTO dto) {
        this.id = dto.getId();
        this.name = dto.getName();
        this.remark = dto.getRemark();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
