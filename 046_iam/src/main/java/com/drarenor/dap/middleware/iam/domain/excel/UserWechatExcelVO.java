package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user's WeChat id, one row of the export.
 */
@Data
@NoArgsConstructor
public class UserWechatExcelVO {
    private String id;
    private String name;
    private String wechat;
    private String errors;

    /**
     * Leaves errors null for the caller to fill.
     */
    public UserWechatExcelVO(String id, String name, String wechat) {
        this.id = id;
        this.name = name;
        this.wechat = wechat;
    }
}
