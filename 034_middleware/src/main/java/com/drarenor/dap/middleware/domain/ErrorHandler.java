package com.drarenor.dap.middleware.domain;

import com.drarenor.dap.middleware.util.I18nUtils;

/**
 * 系统错误代码规范接口，实现该接口，便可获得 {@code getMessage()} 方法。
 */
public interface ErrorHandler {

    /**
     * 系统错误代码: 组件+服务+错误信息 标识字符串
     *
     * @return 系统错误代码
     */
    String getErrorCode();

    /**
     * 错误编码
     *
     * @return 错误编码
     */
    String getCode();

    /**
     * 返回国际化错误详细信息
     *
     * @return 本地化错误信息
     */
    default String getErrorMessage() {
        // The lookup key is getCode(), not getErrorCode(); the two may differ.
        return I18nUtils.getMessage(this.getCode());
    }

    /**
     * 格式化消息
     *
     * @param args 消息参数
     * @return 错误信息
     */
    default String getErrorMessage(final Object... args) {
        return I18nUtils.getMessage(this.getCode(), args);
    }

    /**
     * 格式化消息
     *
     * @param args 消息参数
     * @return 错误信息
     */
    default String getMessage(final Object... args) {
        // With no arguments this matches the parameterless getErrorMessage except that it passes
        // an empty array.
        return I18nUtils.getMessage(this.getCode(), args);
    }
}
