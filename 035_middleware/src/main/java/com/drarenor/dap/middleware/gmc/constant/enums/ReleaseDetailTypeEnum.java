package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Sections of a release note (release_description_detail.type).
 */
public enum ReleaseDetailTypeEnum {
    /**
     * Numbering starts at 1, so the type is not the ordinal.
     */
    NEW(1), OPTIMISATION(2), OVERALL(3);

    private final int type;

    ReleaseDetailTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
