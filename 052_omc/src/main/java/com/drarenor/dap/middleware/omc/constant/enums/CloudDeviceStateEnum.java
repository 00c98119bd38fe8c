/*
 * Assigns integer codes 0 to 4 to cloud device states with display labels, resolves a code to its
 * label, and decides which states allow deletion.
 */
package com.drarenor.dap.middleware.omc.constant.enums;

public enum CloudDeviceStateEnum {
    PENDING(0, "未开立"),
    OPENING(1, "开立中"),
    COMPLETE(2, "已开立"),
    EXPIRED(3, "到期停用"),
    RELEASED(4, "已释放"),
    ;

    public Integer getValue() {
        return value;
    }

    private final Integer value;
    private final String name;

    CloudDeviceStateEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public static String getName(Integer val) {
        if(val == null) return "";
        for (CloudDeviceStateEnum objEnum : CloudDeviceStateEnum.values()) {
            if (objEnum.value.equals(val)) {
                return objEnum.name;
            }
        }
        return "";
    }

    /**
     * Only codes 0 and 4 allow deletion; the int argument is boxed, so equals compares numbers,
     * and 2 gives false.
     */
    public static boolean supportDelete(int state){
        return PENDING.getValue().equals(state) || RELEASED.getValue().equals(state);
    }
}
