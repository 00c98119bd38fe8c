/*
 * Extends DwResultDTO with an array of arguments for formatting its code; both constructors only
 * delegate to the parent.
 */
package com.drarenor.dap.nest.kernel.meta.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 通用响应.
 *
 * @param <T> 结果泛型
 */
public class DwResultI18nDTO<T> extends DwResultDTO<T> {
    private static final long serialVersionUID = 8235077854931817018L;

    @Getter
    @Setter
    protected Object[] codeFormatArgs;

    public DwResultI18nDTO() {
        super();
    }

    public DwResultI18nDTO(T data) {
        super(data);
    }

    /**
     * Stores the varargs array as given and returns this for chaining; a call with no arguments
     * stores an empty array.
     */
    public DwResultI18nDTO<T> buildCodeFormatArgs(Object... codeFormatArgs) {
        this.codeFormatArgs = codeFormatArgs;
        return this;
    }

}
