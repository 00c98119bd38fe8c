-- IAM's seed data, made once (INSERT IGNORE on the rows' unique keys): what the jobs of the platform
-- need in every new database. Runs after schema.sql (spring.sql.init.data-locations).

-- the manager tenant (dap.middleware.manager-tenant; its sid is its id, as ImportDataServiceImpl makes it)
-- and the platform's users: integration, as whom the applications' jobs log in (DefaultDapHttpService,
-- /api/iam/v2/identity/login/internal; no password logs it in otherwise), and virtual, which every new
-- tenant gets (TenantInitializeServiceImpl)
INSERT IGNORE INTO tenant (sid, id, name, isconfirm, owner_user_sid, deleted, disabled) VALUES (99990000, '99990000', 'Drarenor', 1, 99990001, 0, 0);
INSERT IGNORE INTO user (sid, id, name, activated, type, deleted, disabled, default_tenant_sid) VALUES
  (99990001, 'integration', 'integration', 1, 0, 0, 0, 99990000),
  (99990002, 'virtual', 'virtual', 1, 0, 0, 0, 0);
INSERT IGNORE INTO userrelationwithtenant (sid, tenant_sid, user_sid, deleted, disabled) VALUES (99990003, 99990000, 99990001, 0, 0);

-- the user metadata columns that registration and the imports write
INSERT IGNORE INTO metadatacolumn (sid, tenant_sid, catalog_id, `key`, name, type, readonly, deleted, disabled) VALUES
  (99990011, 0, 'contact', 'email', 'email', 'string', 0, 0, 0),
  (99990012, 0, 'contact', 'mobilephone1', 'mobilephone1', 'string', 0, 0, 0),
  (99990013, 0, 'contact', 'wechat', 'wechat', 'string', 0, 0, 0),
  (99990014, 0, 'basic', 'dapAcceptLanguage', 'dapAcceptLanguage', 'string', 0, 0, 0);

-- the tenant metadata columns (static/templates/tenant_metadata_column.json, which IamApplicationRunner
-- also writes on premises)
INSERT IGNORE INTO tenantmetadatacolumn (sid, catalog_id, `key`, name, type, type_parameter, deleted, disabled) VALUES
  (99990101, 'basic', 'defaultLanguage', '默认语言', 'string', '[]', 0, 0),
  (99990102, 'basic', 'dapAcceptLanguage', '接受语言', 'string', '[]', 0, 0),
  (99990103, 'basic', 'passwordSpan', '密码有效天数', 'string', '[]', 0, 0),
  (99990104, 'basic', 'passwordAttempts', '密码错误次数', 'string', '[]', 0, 0),
  (99990105, 'basic', 'pwMinLength', '密码最小长度', 'string', '[]', 0, 0),
  (99990106, 'basic', 'autoEOC', '自动加入EOC', 'string', '[]', 0, 0),
  (99990107, 'basic', 'eocEntrance', 'EOC入口', 'string', '[]', 0, 0),
  (99990108, 'basic', 'whiteip', 'IP白名单', 'string', '[]', 0, 0),
  (99990109, 'contact', 'corpId', '企业ID', 'string', '[]', 0, 0),
  (99990110, 'corpId', 'wecom', '企业微信', 'string', '[]', 0, 0),
  (99990111, 'corpId', 'dingding', '钉钉', 'string', '[]', 0, 0),
  (99990112, 'corpId', 'feishu', '飞书', 'string', '[]', 0, 0),
  (99990113, 'ldap', 'url', 'url', 'string', '[]', 0, 0),
  (99990114, 'ldap', 'host', 'host', 'string', '[]', 0, 0),
  (99990115, 'ldap', 'port', 'port', 'string', '[]', 0, 0),
  (99990116, 'ldap', 'baseDn', 'baseDn', 'string', '[]', 0, 0),
  (99990117, 'ldap', 'adminAccount', 'adminAccount', 'string', '[]', 0, 0),
  (99990118, 'ldap', 'adminPassword', 'adminPassword', 'string', '[]', 0, 0),
  (99990119, 'ldap', 'userFilter', 'userFilter', 'string', '[]', 0, 0),
  (99990120, 'ldap', 'userLoginAttr', 'userLoginAttr', 'string', '[]', 0, 0),
  (99990121, 'ldap', 'userNameAttr', 'userNameAttr', 'string', '[]', 0, 0),
  (99990122, 'ldap', 'userEmailAttr', 'userEmailAttr', 'string', '[]', 0, 0),
  (99990123, 'ldap', 'userPhoneAttr', 'userPhoneAttr', 'string', '[]', 0, 0),
  (99990124, 'ldap', 'ouFilter', 'ouFilter', 'string', '[]', 0, 0),
  (99990125, 'ldap', 'ouNameAttr', 'ouNameAttr', 'string', '[]', 0, 0),
  (99990126, 'ldap', 'ouUniqueIdAttr', 'ouUniqueIdAttr', 'string', '[]', 0, 0),
  (99990127, 'ldap', 'sslEnabled', 'sslEnabled', 'string', '[]', 0, 0),
  (99990128, 'ldap', 'scheduledSyncUserEnabled', 'scheduledSyncUserEnabled', 'string', '[]', 0, 0),
  (99990129, 'ldap', 'scheduledSyncOuEnabled', 'scheduledSyncOuEnabled', 'string', '[]', 0, 0),
  (99990130, 'saml', 'entityId', 'entityId', 'string', '[]', 0, 0),
  (99990131, 'saml', 'credentials', 'credentials', 'string', '[]', 0, 0),
  (99990132, 'saml', 'ssoUrl', 'ssoUrl', 'string', '[]', 0, 0),
  (99990133, 'saml', 'bindType', 'bindType', 'string', '[]', 0, 0),
  (99990134, 'saml', 'userId', 'userId', 'string', '[]', 0, 0),
  (99990135, 'saml', 'phone', 'phone', 'string', '[]', 0, 0),
  (99990136, 'saml', 'email', 'email', 'string', '[]', 0, 0),
  (99990137, 'saml', 'mappingAppId', 'mappingAppId', 'string', '[]', 0, 0),
  (99990138, 'saml', 'logoutUrl', 'logoutUrl', 'string', '[]', 0, 0),
  (99990139, 'oidc', 'clientId', 'clientId', 'string', '[]', 0, 0),
  (99990140, 'oidc', 'secret', 'secret', 'string', '[]', 0, 0),
  (99990141, 'oidc', 'discoveryURI', 'discoveryURI', 'string', '[]', 0, 0),
  (99990142, 'cas', 'ssoUrl', 'ssoUrl', 'string', '[]', 0, 0),
  (99990143, 'cas', 'logoutUrl', 'logoutUrl', 'string', '[]', 0, 0),
  (99990144, 'cas', 'validateUrl', 'validateUrl', 'string', '[]', 0, 0),
  (99990145, 'cas', 'userId', 'userId', 'string', '[]', 0, 0),
  (99990146, 'cas', 'mappingAppId', 'mappingAppId', 'string', '[]', 0, 0);
