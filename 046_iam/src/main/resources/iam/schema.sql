-- IAM tables that only MyBatis or JDBC use; the entity tables come from Hibernate (ddl-auto=update).
CREATE TABLE IF NOT EXISTS usertoken (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  user_sid BIGINT(20) NOT NULL DEFAULT 0,
  tenant_sid BIGINT(20) NOT NULL DEFAULT 0,
  token VARCHAR(1024) NULL,
  create_date DATETIME NULL,
  KEY idx_usertoken_usersid (user_sid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS usertokenonapp (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  user_token_sid BIGINT(20) NOT NULL DEFAULT 0,
  sys_sid BIGINT(20) NOT NULL DEFAULT 0,
  KEY idx_usertokenonapp_usertokensid (user_token_sid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS policyonrole (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  tenant_sid BIGINT(20) NOT NULL DEFAULT 0,
  policy_sid BIGINT(20) NOT NULL DEFAULT 0,
  role_sid BIGINT(20) NOT NULL DEFAULT 0,
  hash VARCHAR(64) NULL,
  KEY idx_policyonrole_rolesid (role_sid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS datapolicyonaction (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  policy_sid BIGINT(20) NOT NULL DEFAULT 0,
  action_sid BIGINT(20) NOT NULL DEFAULT 0,
  KEY idx_datapolicyonaction_policysid (policy_sid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS orgintag (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  tenant_sid BIGINT(20) NOT NULL DEFAULT 0,
  org_sid BIGINT(20) NOT NULL DEFAULT 0,
  tag_sid BIGINT(20) NOT NULL DEFAULT 0,
  KEY idx_orgintag_tagsid (tag_sid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS invoice (
  sid BIGINT(20) NOT NULL PRIMARY KEY,
  tenant_sid BIGINT(20) NOT NULL DEFAULT 0,
  KEY idx_invoice_tenantsid (tenant_sid)
) ENGINE=InnoDB;

-- the users to tell when a tenant's app expires (JSON), read and written only by SysInTenantMapper
ALTER TABLE sysintenant ADD COLUMN IF NOT EXISTS app_expire_notify_list TEXT NULL;

-- a database made before tenantmetadata.value held 4000 characters (ddl-auto=update widens no column)
ALTER TABLE tenantmetadata MODIFY COLUMN `value` VARCHAR(4000) NOT NULL;
