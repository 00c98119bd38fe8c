package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An operation unit a data-plus policy applies to.
 */
@Data
@NoArgsConstructor
public class DataPlusOperationUnitVO {
    private long sid;
    private long policySid;
    private String type;
    private String unitId;
    private String unitName;
    private boolean status;

    /**
     * Copies every field of the unit, including policySid and type.
     */
    public DataPlusOperationUnitVO(DataPlusOperationUnit unit) {
        this.sid = unit.getSid();
        this.policySid = unit.getPolicySid();
        this.type = unit.getType();
        this.unitId = unit.getUnitId();
        this.unitName = unit.getUnitName();
        this.status = unit.isStatus();
    }

    /**
     * policySid and type are not set here; a caller that needs them sets them on the result.
     */
    public DataPlusOperationUnit toEntity() {
        DataPlusOperationUnit unit = new DataPlusOperationUnit();
        unit.setSid(sid);
        unit.setUnitId(unitId);
        unit.setUnitName(unitName);
        unit.setStatus(status);
        return unit;
    }
}
