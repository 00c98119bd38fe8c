package com.drarenor.dap.nest.kernel.meta.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The common response: a code, its message, and the data.
 *
 * @param <T> data type
 */
@Getter
@Setter
public class DwResultDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The code of a successful result.
     */
    public static String OK = "200";

    private String code;
    private String codeMsg;
    private T data;

    /**
     * Leaves code null; callers set it, as error results do.
     */
    public DwResultDTO() {
    }

    /**
     * Marks success with OK; codeMsg stays null.
     */
    public DwResultDTO(T data) {
        this.code = OK;
        this.data = data;
    }
}
