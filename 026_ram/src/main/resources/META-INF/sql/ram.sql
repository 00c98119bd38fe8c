-- Tables of the embedded RAM (026), read and written through MyBatis; RamCoreConfiguration runs this at start.
-- A policy (app, id, type, category) names routes (ram_policy_route) and is granted to targets (ram_grant_policy).
CREATE TABLE IF NOT EXISTS ram_route (
  sid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app VARCHAR(100) NOT NULL,
  method VARCHAR(16) NOT NULL,
  path VARCHAR(500) NOT NULL,
  name VARCHAR(200),
  remark VARCHAR(500),
  table_name VARCHAR(100),
  create_by_id VARCHAR(100),
  create_date DATETIME,
  modify_by_id VARCHAR(100),
  modify_date DATETIME
);

CREATE TABLE IF NOT EXISTS ram_policy (
  sid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app VARCHAR(100) NOT NULL,
  id VARCHAR(200) NOT NULL,
  name VARCHAR(200),
  type VARCHAR(50),
  category INT NOT NULL DEFAULT 0,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  modify_by_id VARCHAR(100),
  modify_date DATETIME
);

CREATE TABLE IF NOT EXISTS ram_grant (
  sid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app VARCHAR(100) NOT NULL,
  type VARCHAR(50) NOT NULL,
  target_id VARCHAR(200) NOT NULL,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  modify_by_id VARCHAR(100),
  modify_date DATETIME
);

CREATE TABLE IF NOT EXISTS ram_grant_policy (
  sid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  grant_sid BIGINT NOT NULL,
  policy_sid BIGINT NOT NULL,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  modify_by_id VARCHAR(100),
  modify_date DATETIME
);

CREATE TABLE IF NOT EXISTS ram_policy_route (
  sid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  policy_sid BIGINT NOT NULL,
  route_sid BIGINT NOT NULL,
  effect TINYINT(1) NOT NULL DEFAULT 1,
  deleted TINYINT(1) NOT NULL DEFAULT 0,
  create_by_id VARCHAR(100),
  create_date DATETIME,
  modify_by_id VARCHAR(100),
  modify_date DATETIME
);
