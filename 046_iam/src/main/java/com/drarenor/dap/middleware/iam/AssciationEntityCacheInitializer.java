/*
 * On context refresh, passes a fixed set of entity relations to two services, as the existing
 * class comment states. AssociationEntityService takes direct parent-to-child links, each given as
 * parent entity, child entity, the child's column holding the parent key, and a flag.
 * RelationAssociationEntityService takes links that go through userrelationwithtenant. The add*
 * helpers share only the two injected services and run in the fixed order set in
 * onApplicationEvent: tenant and user first, then metadata, role and organisation, then sys,
 * module, action and the policies, and last service authorization codes.
 */
package com.drarenor.dap.middleware.iam;

import com.drarenor.dap.middleware.service.AssociationEntityService;
import com.drarenor.dap.middleware.service.RelationAssociationEntityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 项目启动时，设置实体之间关系。
 */
@Order(1)
@Component
public class AssciationEntityCacheInitializer implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private AssociationEntityService associationEntityService;

    @Autowired
    private RelationAssociationEntityService relationAssociationEntityService;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        // Only the root context has no parent; a child context also publishes
        // ContextRefreshedEvent to listeners in its parent, and without this check every relation
        // would be passed to the services again for each child context.
        if (event.getApplicationContext().getParent() == null) {
            //需要初始化的缓存代码...
            addTenant();
            addUser();
            addUserToken();
            addUserRelationWithTenant();

            addMetadataColumn();
            addRole();
            addRoleCatalog();
            addOrgCatalog();
            addOrgAspect();
            addOrgType();
            addOrgTagCatalog();
            addOrgTag();
            addOrg();

            addSys();
            addModule();
            addAction();
            addPolicy();
            addDataPolicy();

            addServiceAuthorizationCode();
        }

    }


    /**
     * Links usertoken to usertokenonapp by user_token_sid; addUser separately links user to
     * usertoken, so the two calls form a user, token, per-app chain.
     */
    private void addUserToken() {
        associationEntityService.addAssociationEntities("usertoken","usertokenonapp","user_token_sid",true);
    }

    /**
     * Every child of tenant keeps the tenant key in a column named tenant_sid, whatever the child
     * table is called.
     */
    private void addTenant() {

        associationEntityService.addAssociationEntities("tenant", "userrelationwithtenant", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "tenantcertification", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "tenantmetadata", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "sysintenant", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "servicer", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "certification", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "service_authorization_code", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "metadatacolumn", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "rolecatalog", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "orgcatalog", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "usermapping", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "datapolicy", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "invoice", "tenant_sid", true);

        associationEntityService.addAssociationEntities("tenant", "policy", "tenant_sid", true);
        associationEntityService.addAssociationEntities("tenant", "invoiceinfo", "tenant_sid", true);

    }

    /**
     * userrelationwithtenant and usermapping are children of both user here and tenant in
     * addTenant, each keyed by that parent's own *_sid column.
     */
    private void addUser() {
        associationEntityService.addAssociationEntities("user", "usertoken", "user_sid", true);
        associationEntityService.addAssociationEntities("user", "metadata", "user_sid", true);
        associationEntityService.addAssociationEntities("user", "association", "user_sid", true);

        associationEntityService.addAssociationEntities("user", "userintag", "user_sid", true);
        associationEntityService.addAssociationEntities("user", "userinorg", "user_sid", true);

        associationEntityService.addAssociationEntities("user", "usermapping", "user_sid", true);
        associationEntityService.addAssociationEntities("user", "userrelationwithtenant", "user_sid", true);
        associationEntityService.addAssociationEntities("user", "usercertification", "user_sid", true);

    }

    /**
     * The key column need not follow the parent's name: metadata points at metadatacolumn through
     * column_sid, not metadatacolumn_sid.
     */
    private void addMetadataColumn() {
        associationEntityService.addAssociationEntities("metadatacolumn", "metadata", "column_sid", true);
    }

    private void addRoleCatalog() {
        associationEntityService.addAssociationEntities("rolecatalog", "role", "rolecatalog_sid", true);
    }

    private void addRole() {
        associationEntityService.addAssociationEntities("role", "association", "role_sid", true);

    }

    private void addOrgCatalog() {
        associationEntityService.addAssociationEntities("orgcatalog", "orgaspect", "orgcatalog_sid", true);
        associationEntityService.addAssociationEntities("orgcatalog", "orgtype", "orgcatalog_sid", true);
    }

    private void addOrgAspect() {
        associationEntityService.addAssociationEntities("orgaspect", "org", "orgaspect_sid", true);
    }

    private void addOrgType() {
        associationEntityService.addAssociationEntities("orgtype", "org", "orgtype_sid", true);
        // orgtype is its own child through parent_sid, giving a tree of types; addOrg and
        // addAction repeat this for org and action.
        associationEntityService.addAssociationEntities("orgtype", "orgtype", "parent_sid", true);
    }

    private void addOrgTagCatalog() {
        // The orgtag child uses tagcatalog_sid, and addOrgTag's children use tag_sid, so the
        // column names are shorter than the parent entity names.
        associationEntityService.addAssociationEntities("orgtagcatalog", "orgtag", "tagcatalog_sid", true);
    }

    private void addOrgTag() {
        associationEntityService.addAssociationEntities("orgtag", "orgintag", "tag_sid", true);
        associationEntityService.addAssociationEntities("orgtag", "userintag", "tag_sid", true);
    }

    private void addOrg() {
        associationEntityService.addAssociationEntities("org", "userinorg", "org_sid", true);
        associationEntityService.addAssociationEntities("org", "org", "parent_sid", true);
    }

    private void addSys() {
        // For the same parent, the key column can differ by child: module stores the sys key as
        // app_sid, while sysintenant uses sys_sid.
        associationEntityService.addAssociationEntities("sys", "module", "app_sid", true);
        associationEntityService.addAssociationEntities("sys", "sysintenant", "sys_sid", true);

    }

    private void addModule() {
        associationEntityService.addAssociationEntities("module", "action", "module_sid", true);
    }

    private void addAction() {
        associationEntityService.addAssociationEntities("action", "condition", "action_sid", true);
        associationEntityService.addAssociationEntities("action", "action", "parent_sid", true);
    }

    private void addPolicy() {
        associationEntityService.addAssociationEntities("policy","policyconditionvalue","policy_sid",true);
    }


    /**
     * All five children hold the data policy key in policy_sid, the same column name that
     * policyconditionvalue uses for policy in addPolicy; the two parents are told apart only by
     * child table.
     */
    private void addDataPolicy() {
        associationEntityService.addAssociationEntities("datapolicy", "datastatement", "policy_sid", true);
        associationEntityService.addAssociationEntities("datapolicy", "datapolicyonuser", "policy_sid", true);
        associationEntityService.addAssociationEntities("datapolicy", "datapolicyonrole", "policy_sid", true);
        associationEntityService.addAssociationEntities("datapolicy", "datapolicyonaction", "policy_sid", true);
        associationEntityService.addAssociationEntities("datapolicy", "datapolicyonorg", "policy_sid", true);
    }

    /**
     * Each call passes, in order, the relation table, a child table, two parent entities each
     * followed by the child's column for it, the tenant column, and a flag. For example, the first
     * call ties datapolicyonuser through userrelationwithtenant to user by user_sid and to
     * datapolicy by policy_sid within tenant_sid.
     */
    private void addUserRelationWithTenant() {
        relationAssociationEntityService.addAssociationEntities("userrelationwithtenant", "datapolicyonuser", "user", "user_sid", "datapolicy", "policy_sid", "tenant_sid", false);
        relationAssociationEntityService.addAssociationEntities("userrelationwithtenant", "userintag", "user", "user_sid", "orgtag", "tag_sid", "tenant_sid", false);
        relationAssociationEntityService.addAssociationEntities("userrelationwithtenant", "userinorg", "user", "user_sid", "org", "org_sid", "tenant_sid", false);
        relationAssociationEntityService.addAssociationEntities("userrelationwithtenant", "association", "user", "user_sid", "role", "role_sid", "tenant_sid", false);
        // Only this link passes true as the final flag; its second parent, metadatacolumn by
        // column_sid, matches the direct link declared in addMetadataColumn.
        relationAssociationEntityService.addAssociationEntities("userrelationwithtenant", "metadata", "user", "user_sid", "metadatacolumn", "column_sid", "tenant_sid", true);
    }

    private void addServiceAuthorizationCode(){
        // The child's linking column here is code rather than a *_sid column.
        associationEntityService.addAssociationEntities("service_authorization_code","service_authorization_record","code",true);

    }

}
