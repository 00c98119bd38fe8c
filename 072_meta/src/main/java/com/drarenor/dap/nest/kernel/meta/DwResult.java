package com.drarenor.dap.nest.kernel.meta;

/**
 * 泛型响应接口.
 *
 * @param <T> 泛型
 */
public interface DwResult<T> {

    /**
     * 是否成功.
     * <p>Success or Not</p>
     *
     * @return true/false
     */
    Boolean success();

    /**
     * 状态码/错误码.
     * <p>Status code or Error code</p>
     *
     * @return 状态码/错误码
     */
    String code();

    /**
     * 状态信息.
     * <p>Status message</p>
     *
     * @return 状态信息
     */
    String message();

    /**
     * 数据.
     * <p>Result data</p>
     *
     * @return 数据
     */
    T data();


}
