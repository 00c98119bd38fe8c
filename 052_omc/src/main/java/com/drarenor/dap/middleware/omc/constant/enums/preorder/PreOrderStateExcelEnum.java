/*
 * Maps the numeric pre-order states 0, 1 and 2 to message keys and turns each key into localized
 * text through I18nUtils.
 */
package com.drarenor.dap.middleware.omc.constant.enums.preorder;

import com.drarenor.dap.middleware.util.I18nUtils;

public enum PreOrderStateExcelEnum {
    STATE_0(0, "omc.pre.order.manual.auth.state.0"),
    STATE_1(1, "omc.pre.order.manual.auth.state.1"),
    STATE_2(2, "omc.pre.order.manual.auth.state.2"),
    ;

    private Integer id;
    private String code;

    PreOrderStateExcelEnum(Integer id) {
        this.id = id;
    }

    PreOrderStateExcelEnum(Integer id, String code) {
        this.id = id;
        this.code = code;
    }

    /**
     * Scans the constants in turn; a null id, or one with no match such as 3, returns an empty
     * string instead of throwing.
     */
    public static String getMultiLanguageName(Integer id) {
        if(id == null){
            return "";
        }
        for (PreOrderStateExcelEnum objEnum : PreOrderStateExcelEnum.values()) {
            // Uses equals on the constant's Integer id, so the match works whether or not the
            // boxed values are the same object.
            if(objEnum.getId().equals(id)){
                return objEnum.getMessage();
            }
        }
        return "";
    }

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return I18nUtils.getMessage(code);
    }
}
