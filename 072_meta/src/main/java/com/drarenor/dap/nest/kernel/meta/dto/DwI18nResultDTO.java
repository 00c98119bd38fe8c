/*
 * Extends DwResultDTO with an array of format arguments held beside the result, which can be set
 * fluently or through a plain setter.
 */
package com.drarenor.dap.nest.kernel.meta.dto;

public class DwI18nResultDTO<T> extends DwResultDTO<T>{

    private static final long serialVersionUID = 8235077854931817018L;

    protected Object[] codeFormatArgs;

    public DwI18nResultDTO() {
    }

    public DwI18nResultDTO(T data) {
        super(data);
    }

    /**
     * Returns this so calls can chain; calling it with no arguments stores an empty array, not
     * null.
     */
    public DwI18nResultDTO<T> buildCodeFormatArgs(Object... codeFormatArgs) {
        this.codeFormatArgs = codeFormatArgs;
        return this;
    }

    public void setCodeFormatArgs(Object[] codeFormatArgs) {
        this.codeFormatArgs = codeFormatArgs;
    }

    public Object[] getCodeFormatArgs() {
        return this.codeFormatArgs;
    }

}
