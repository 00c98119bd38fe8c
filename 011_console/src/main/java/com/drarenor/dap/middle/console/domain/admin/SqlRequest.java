package com.drarenor.dap.middle.console.domain.admin;

/**
 * The console's query request, the same as the sql.safe one.
 */
public class SqlRequest extends com.drarenor.dap.middle.sql.safe.domain.SqlRequest {
}
