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
-- AllowList: the routes reached without a user token: IAM's own routes that IamSecuritySupport.getWhiteList
-- opens, as it lists them (seed_iam_open), and what OMC asks with its app token alone (a new app's roles, a
-- user's contacts for its mails); LMC's event logs, which the applications' LMC clients and HTTP statistics
-- post with their app token.
-- NoAuthApp (app middleware): the platform's routes, which the applications call for each other (a job of
-- the manager tenant, a user's call passed on) and which no tenant buys as an app.
CREATE TEMPORARY TABLE seed_ram (app VARCHAR(100), id VARCHAR(200), type VARCHAR(50), method VARCHAR(16), path VARCHAR(500));
INSERT INTO seed_ram VALUES
  ('iam', 'iam:base', 'Base', '*', '/api/**'), ('gmc', 'gmc:base', 'Base', '*', '/api/**'),
  ('omc', 'omc:base', 'Base', '*', '/api/**'), ('cac', 'cac:base', 'Base', '*', '/api/**'),
  ('lmc', 'lmc:base', 'Base', '*', '/api/**'), ('BOSS', 'BOSS:base', 'Base', '*', '/api/**'),
  ('boot', 'boot:base', 'Base', '*', '/api/**'),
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
CREATE TEMPORARY TABLE seed_iam_open (path VARCHAR(500));
INSERT INTO seed_iam_open VALUES
  ('/api/iam/v2/api-docs/**'), ('/api/iam/v2/identity/login'), ('/api/iam/v2/identity/login/**'),
  ('/api/iam/v2/identity/token/refresh/app'), ('/api/iam/v2/identity/token/refresh/tenant'),
  ('/api/iam/v2/identity/token/refresh/user'), ('/api/iam/v2/identity/token/expired/user'),
  ('/api/iam/v2/identity/token/grant/ota'), ('/api/iam/v2/identity/token/grant/access'),
  ('/api/iam/v2/oauth/fii/**'), ('/api/iam/v2/user/register'), ('/api/iam/v2/user/register/without/captcha'),
  ('/api/iam/v2/user/register/email'), ('/api/iam/v2/user/register/mobilephone'), ('/api/iam/v2/user/exists'),
  ('/api/iam/v2/user/email/exist'), ('/api/iam/v2/user/mobilephone/exist'), ('/api/iam/v2/user/password/update'),
  ('/api/iam/v2/user/activate'), ('/api/iam/v2/user/apply/activate'), ('/api/iam/v2/authentication/user/callback'),
  ('/api/iam/v2/authentication/tenant/callback'), ('/api/iam/v2/tenant/exists'), ('/api/iam/v2/fii/**'),
  ('/api/v1/iam/identity/token/grant/access'), ('/api/v1/iam/env/health'), ('/api/iam/v2/upgrade/**'),
  ('/api/iam/v2/tenant/application/purchase/list/*/*'), ('/api/iam/v2/user/salt'), ('/api/iam/v2/user/isfii'),
  ('/api/iam/v2/identity/secretkey'), ('/api/iam/v2/email/test/**'), ('/api/iam/v2/identity/publickey'),
  ('/api/iam/v2/identity/aeskey'), ('/api/iam/v2/update'), ('/api/iam/v2/config/ad/check'),
  ('/api/iam/v2/user/openid/**'), ('/api/iam/v2/user/register/wechat'), ('/api/iam/v2/user/binding/openid'),
  ('/api/iam/v2/usermetadata/updateMedataInfo'), ('/api/iam/v2/permission'), ('/api/iam/v2/tenant/sid'),
  ('/api/iam/v2/action/copy/tosys'), ('/api/iam/v2/excel/export/org/**'), ('/api/iam/v2/excel/export/role/**'),
  ('/api/iam/v2/user/userid/**'), ('/api/iam/v2/user/unfreeze'), ('/api/iam/v3/invoice/taxno/**'),
  ('/api/iam/v2/tenant/user/ids/disable'), ('/api/iam/v2/user/dev/tenant'),
  ('/api/iam/v2/user/mobilephone/without/inner/exist'), ('/api/iam/v2/user/email/without/inner/exist'),
  ('/api/iam/v2/user/contacts'), ('/api/iam/v2/identity/internal/login'), ('/api/iam/v2/oauth2/accesstoken'),
  ('/api/iam/v2/oauth2/scope'), ('/api/iam/v2/oauth2/get/name'), ('/api/iam/v2/oauth2/refreshtoken'),
  ('/api/iam/v2/oauth/accesstoken'), ('/api/iam/v2/oauth/refreshtoken'),
  ('/api/iam/v2/dev/test/env/register/tenant'), ('/api/iam/v2/dev/test/env/exists/tenant/apps/test'),
  ('/api/iam/v2/servicer/id'), ('/api/iam/v2/identity/oauth/token/grant/access'), ('/api/iam/v2/eai'),
  ('/api/iam/v2/identity/oauth/token/access/app'), ('/api/iam/v2/identity/oauth/token/access'),
  ('/api/iam/v2/tenant/auth/app'), ('/api/iam/v2/user/add/join/tenant/custom'),
  ('/api/iam/v2/identity/oauth/token/grant/access/internal'), ('/api/iam/v2/user/check/user/tenant/auth'),
  ('/api/iam/v2/dev/app/synconce'), ('/api/iam/v2/dev/app/sync'), ('/api/iam/v2/tenant/intelly/sync'),
  ('/api/iam/v2/mapping/find'), ('/api/iam/v2/user/find'), ('/api/iam/v1/invite/link/search'),
  ('/api/iam/v2/user/login/failure'), ('/api/iam/v2/captcha/image'), ('/api/iam/v2/identity/token/temp/access'),
  ('/api/iam/v2/identity/oauth/token/access/token'), ('/api/iam/v2/tenant/info/simple'),
  ('/api/iam/v2/dev/app/secret/current'), ('/api/iam/v2/identity/sso/accesstoken'),
  ('/api/iam/v2/tenant/saml/exist'), ('/api/iam/v2/saml/sys/exist'), ('/api/iam/v2/saml/sys/find'),
  ('/api/iam/v2/saml/sys/add'), ('/api/iam/v2/saml/acs/**'), ('/api/iam/v2/saml/login'),
  ('/api/iam/v2/identity/token/saml/access'), ('/api/iam/v2/saml/sp/metadata'),
  ('/api/iam/v2/tenant/dict/data/search'), ('/api/iam/v2/tenant/dict/data/search/restricted'),
  ('/api/iam/v2/cas/**'), ('/api/iam/v2/identity/token/sso/access'), ('/api/iam/v2/tenant/auth'),
  ('/api/iam/v2/dev/app/id/**/prod/existed'), ('/api/iam/v2/sys/sso/url/cfg/add'), ('/api/iam/v2/tenant/cas/exist'),
  ('/api/iam/integrate/import/escloud'), ('/api/iam/integrate/import/escloud/tenant'),
  ('/api/iam/integrate/import/fii/tenant'), ('/api/iam/integrate/import/fii/user'),
  ('/api/iam/integrate/import/dingtalk'), ('/api/iam/integrate/import/thirdplatform'),
  ('/api/iam/integrate/import/dingtalk/with/apps'), ('/api/iam/integrate/import/metadata/sync'),
  ('/api/iam/v2/saml/logout/**'), ('/api/iam/v2/identity/cross/region/login/inner'),
  ('/api/iam/v2/authapp/oidc/tenant/sys/exist'), ('/api/iam/v2/oidc/login'), ('/api/iam/v2/oidc/*/*'),
  ('/api/iam/v2/device/id'), ('/api/iam/v2/app/**/tenants'), ('/api/iam/integrate/import/escloud/user/sync'),
  ('/api/iam/v2/tenant/simple/app/**'), ('/api/iam/v3/invoice/datasync/from/intracompany'),
  ('/api/app/initialize/role/permission'), ('/api/iam/integrate/import/escloud/update'),
  ('/api/iam/integrate/import/escloud/update/potential'), ('/api/iam/v2/tenant/platform/infos'),
  ('/api/iam/v2/tenant/contactinfo/**'), ('/api/iam/v2/user/**/tenant/**/simple'),
  ('/api/iam/v2/tenant/getname/list'), ('/api/iam/v2/dev/app/fullInfo/**'), ('/api/iam/v2/sys/backuri'),
  ('/api/iam/v2/sys/platform/backuri'), ('/api/iam/v2/app/default/update'), ('/api/iam/v2/tenant/isv/simple'),
  ('/api/iam/v2/env/encrypt/param');
INSERT INTO seed_ram SELECT 'iam', 'iam:allow', 'AllowList', '*', path FROM seed_iam_open;
DROP TEMPORARY TABLE seed_iam_open;
INSERT INTO ram_policy (app, id, type) SELECT DISTINCT app, id, type FROM seed_ram s
  WHERE NOT EXISTS (SELECT 1 FROM ram_policy p WHERE p.app = s.app AND p.id = s.id);
INSERT INTO ram_route (app, method, path) SELECT DISTINCT app, method, path FROM seed_ram s
  WHERE NOT EXISTS (SELECT 1 FROM ram_route r WHERE r.app = s.app AND r.method = s.method AND r.path = s.path);
INSERT INTO ram_policy_route (policy_sid, route_sid) SELECT p.sid, r.sid FROM seed_ram s
  JOIN ram_policy p ON p.app = s.app AND p.id = s.id JOIN ram_route r ON r.app = s.app AND r.method = s.method AND r.path = s.path
  WHERE NOT EXISTS (SELECT 1 FROM ram_policy_route pr WHERE pr.policy_sid = p.sid AND pr.route_sid = r.sid);
DROP TEMPORARY TABLE seed_ram;
