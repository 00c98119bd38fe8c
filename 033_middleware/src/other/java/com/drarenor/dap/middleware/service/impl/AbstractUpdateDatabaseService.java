/*
 * Base for database update services that gives subclasses a JdbcTemplate and makes toString report
 * version().
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.service.UpdateDatabaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractUpdateDatabaseService implements UpdateDatabaseService {

  @Autowired
  protected JdbcTemplate jdbcTemplate;

  @Override
  public String toString() {
    return "version: " + version();
  }
}
