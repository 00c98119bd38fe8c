-- IAM's seed data, made once (INSERT IGNORE on the rows' unique keys; the UPDATEs fill what a database
-- seeded before lacks): what the jobs of the platform need in every new database. Runs after schema.sql
-- (spring.sql.init.data-locations).

-- the manager tenant (dap.middleware.manager-tenant; its sid is its id, as ImportDataServiceImpl makes it)
-- and the platform's users: integration, as whom the applications' jobs log in (DefaultDapHttpService,
-- /api/iam/v2/identity/login/internal; IAM's own jobs log in locally with its password 'integration',
-- RemoteIamServiceImpl.getUserToken, stored as IamPasswordEncoder makes it: Base64 SHA-256), and virtual,
-- which every new tenant gets (TenantInitializeServiceImpl)
INSERT IGNORE INTO tenant (sid, id, name, isconfirm, owner_user_sid, deleted, disabled) VALUES (99990000, '99990000', 'Drarenor', 1, 99990001, 0, 0);
INSERT IGNORE INTO user (sid, id, name, password, activated, type, deleted, disabled, default_tenant_sid) VALUES
  (99990001, 'integration', 'integration', '65LMUqdmxQDgAdAvHqp4eE2kf4yWsBnOh00+PCBbTjw=', 1, 0, 0, 0, 99990000),
  (99990002, 'virtual', 'virtual', NULL, 1, 0, 0, 0, 0);
UPDATE user SET password = '65LMUqdmxQDgAdAvHqp4eE2kf4yWsBnOh00+PCBbTjw=' WHERE sid = 99990001 AND password IS NULL;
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

-- BOSS's app (id BOSS, as the applications compare it: LMC's login logs, IAM's tenant queries, BOSS's
-- upgrades) with the actions whose row permission the other applications ask for
-- (/api/iam/v2/permission/data/row with sysId, moduleId, actionId): boss-goods-management (GMC, OMC, CAC's
-- authorization list and exports) and boss-api-product-subscribe (CAC's API call statistics); the data-policy
-- schemas of both come from the 4.1-4.3 and 4.37.2 upgrades. enable_multi_row has no default and Sys reads
-- it as a boolean.
INSERT IGNORE INTO sys (sid, id, name, enable_multi_row, deleted, disabled) VALUES (99990201, 'BOSS', 'BOSS', 0, 0, 0);
UPDATE sys SET id = 'BOSS', enable_multi_row = IFNULL(enable_multi_row, 0) WHERE sid = 99990201;
INSERT IGNORE INTO module (sid, id, name, app_sid, deleted, disabled)
  SELECT 99990202, 'boss-goods', '商品管理', sid, 0, 0 FROM sys WHERE id = 'BOSS'
  UNION ALL SELECT 99990203, 'boss-authorization', '授权管理', sid, 0, 0 FROM sys WHERE id = 'BOSS';
INSERT IGNORE INTO action (sid, id, name, module_sid, tenant_sid, deleted, disabled)
  SELECT 99990204, 'boss-goods-management', '商品管理', m.sid, 0, 0, 0 FROM module m JOIN sys s ON s.sid = m.app_sid
  WHERE s.id = 'BOSS' AND m.id = 'boss-goods'
  UNION ALL SELECT 99990205, 'boss-api-product-subscribe', 'API调用统计', m.sid, 0, 0, 0 FROM module m JOIN sys s ON s.sid = m.app_sid
  WHERE s.id = 'BOSS' AND m.id = 'boss-authorization';

-- IAM's RAM (026's tables, ram.sql): each policy (app, id, type) with its routes, made once (rows that are
-- not there yet). A request's app is the one its app token names, else the application it reaches (IAM
-- itself; the other applications name themselves when IAM analyzes their requests).
-- Base: the routes of each application for its signed-in users.
-- AllowList: the routes reached without a user token: IAM's e-sign notify callbacks, CAS and SAML browser
-- routes, registration (by e-mail code or link) and the checks made before log-in, the OAuth2 token
-- exchange, and what OMC asks with its app token alone (a new app's roles, a user's contacts for its
-- mails); LMC's event logs, which the applications' LMC clients and HTTP statistics post with their app
-- token.
-- NoAuthApp (app middleware): the platform's routes, which the applications call for each other (a job of
-- the manager tenant, a user's call passed on) and which no tenant buys as an app.
CREATE TEMPORARY TABLE seed_ram (app VARCHAR(100), id VARCHAR(200), type VARCHAR(50), method VARCHAR(16), path VARCHAR(500));
INSERT INTO seed_ram VALUES
  ('iam', 'iam:base', 'Base', '*', '/api/**'), ('gmc', 'gmc:base', 'Base', '*', '/api/**'),
  ('omc', 'omc:base', 'Base', '*', '/api/**'), ('cac', 'cac:base', 'Base', '*', '/api/**'),
  ('lmc', 'lmc:base', 'Base', '*', '/api/**'), ('BOSS', 'BOSS:base', 'Base', '*', '/api/**'),
  ('boot', 'boot:base', 'Base', '*', '/api/**'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/authentication/user/callback'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/authentication/tenant/callback'),
  ('iam', 'iam:allow', 'AllowList', '*', '/api/iam/v2/cas/**'),
  ('iam', 'iam:allow', 'AllowList', 'GET', '/api/iam/v2/saml/login'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/saml/acs/**'),
  ('iam', 'iam:allow', 'AllowList', 'GET', '/api/iam/v2/saml/logout'),
  ('iam', 'iam:allow', 'AllowList', '*', '/api/iam/v2/saml/logout/acs/**'),
  ('iam', 'iam:allow', 'AllowList', 'GET', '/api/iam/v2/saml/sp/metadata'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/register'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/register/without/captcha'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/register/email'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/activate'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/exists'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/email/exist'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/user/mobilephone/exist'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/tenant/exists'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/oauth2/accesstoken'),
  ('iam', 'iam:allow', 'AllowList', 'POST', '/api/iam/v2/oauth2/refreshtoken'),
  ('omc', 'omc:allow', 'AllowList', 'POST', '/api/app/initialize/role/permission'),
  ('omc', 'omc:allow', 'AllowList', 'GET', '/api/iam/v2/user/userid/contacts'),
  ('lmc', 'lmc:allow', 'AllowList', 'POST', '/api/lmc/v1/eventlog'),
  ('lmc', 'lmc:allow', 'AllowList', 'POST', '/api/lmc/v1/eventlog/batch'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/iam/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/cac/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/gmc/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/omc/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/lmc/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/boss/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/dapware/**'),
  ('middleware', 'middleware:platform', 'NoAuthApp', '*', '/api/cloudgoods/**');
INSERT INTO ram_policy (app, id, type) SELECT DISTINCT app, id, type FROM seed_ram s
  WHERE NOT EXISTS (SELECT 1 FROM ram_policy p WHERE p.app = s.app AND p.id = s.id);
INSERT INTO ram_route (app, method, path) SELECT DISTINCT app, method, path FROM seed_ram s
  WHERE NOT EXISTS (SELECT 1 FROM ram_route r WHERE r.app = s.app AND r.method = s.method AND r.path = s.path);
INSERT INTO ram_policy_route (policy_sid, route_sid) SELECT p.sid, r.sid FROM seed_ram s
  JOIN ram_policy p ON p.app = s.app AND p.id = s.id JOIN ram_route r ON r.app = s.app AND r.method = s.method AND r.path = s.path
  WHERE NOT EXISTS (SELECT 1 FROM ram_policy_route pr WHERE pr.policy_sid = p.sid AND pr.route_sid = r.sid);
DROP TEMPORARY TABLE seed_ram;
