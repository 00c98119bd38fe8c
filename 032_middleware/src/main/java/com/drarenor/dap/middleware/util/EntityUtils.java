package com.drarenor.dap.middleware.util;

/**
 * Fills an entity's audit fields from the current request ({@link TokenUtils#setCreateFields},
 * {@link TokenUtils#setModifyFields}).
 */
public class EntityUtils extends TokenUtils {
}
