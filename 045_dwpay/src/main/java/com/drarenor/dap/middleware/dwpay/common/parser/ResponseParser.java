package com.drarenor.dap.middleware.dwpay.common.parser;

import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;

/**
 * 响应消息解析器接口
 *
 */
public interface ResponseParser<T> {

    /**
     * 转换响应数据到用户数据类型
     * @param response 响应消息
     * @return 最终结果
     */
    T parse(ResponseMessage response) throws ResponseParseException;
}
