package com.drarenor.dap.middleware.gmc.constant.enums;

/**
 * Change types of the goods operation log sent to LMC.
 */
public enum ChangeTypeEnum {
    GOODS_INFO_CREATE("goods.info.create"),
    GOODS_INFO_UPDATE("goods.info.update"),
    GOODS_AUTO_CREATE("goods.auto.create"),
    GOODS_DELETE_SERVICER("goods.delete.servicer");

    /**
     * Separate from Enum.name(). getName returns the dotted string, such as "goods.info.create".
     */
    private final String name;

    ChangeTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
