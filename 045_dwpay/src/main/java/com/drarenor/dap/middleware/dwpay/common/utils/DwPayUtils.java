/*
 * Holds the shared i18n resource manager for the SDK's messages and a helper that closes a
 * response and ignores any failure to close it.
 */
package com.drarenor.dap.middleware.dwpay.common.utils;

import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;

import java.io.IOException;

import static com.drarenor.dap.middleware.dwpay.internal.DwPayConstants.RESOURCE_NAME_DWPAY;

public class DwPayUtils {
    public static final ResourceManager DW_PAY_RESOURCE_MANAGER = ResourceManager.getInstance(RESOURCE_NAME_DWPAY);


    /**
     * 关闭HTTP响应，消息为空时不尝试手动关闭。内部消息未能关闭的的情况将被忽略
     * @param response 响应包
     */
    public static void safeCloseResponse(ResponseMessage response) {
        // Null is accepted and skipped, so callers need no null check of their own.
        if (response != null) {
            try {
                response.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }


}
