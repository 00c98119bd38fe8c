/*
 * Holds one public static long constant whose value is zero.
 */
package com.drarenor.dap.middleware.language.domain;

public class LanguageConstants {
    /**
     * 在刪除的時候，dataSid或dataSids為0表示全部刪除
     * */
    public static final long ZERO = 0L;
}
