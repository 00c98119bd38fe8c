package com.drarenor.dap.middle.ram.domain;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;

/**
 * One grant target: its type and id.
 */
public class TargetInfo {

    private TargetType targetType;
    private String targetId;

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Renders as type:id, with the type by its enum name; an unset field prints as null.
        return targetType + ":" + targetId;
    }
}
