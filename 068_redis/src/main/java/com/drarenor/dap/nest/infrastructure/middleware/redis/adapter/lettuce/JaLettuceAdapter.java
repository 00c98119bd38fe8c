/*
 * Declares an empty public class with no fields or methods.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis.adapter.lettuce;

public class JaLettuceAdapter {
}
