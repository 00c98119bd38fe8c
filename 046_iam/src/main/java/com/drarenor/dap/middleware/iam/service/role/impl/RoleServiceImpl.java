/*
 * Changes roles and their user links. addRole and modifyRole both pass a loaded or new Role
 * through createRole, which checks the catalog, rebuilds uri and urn from the org, and copies over
 * the name, remark and org. disableRole marks a role disabled only when no association refers to
 * it. batchReplaceRole moves a set of users from one role to another inside one transaction, and
 * skips users who already hold the new role.
 */
package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.repository.AssociationRepository;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl implements RoleService {

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    @Autowired
    private AssociationRepository associationRepository;

    @Autowired
    private OrgCrudService orgCrudService;

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Override
    public long addRole(RoleVO roleVO,long tenantSid) {
        // Adding an id that already exists in the tenant updates that role and does not create a
        // duplicate. Catalog sid and create fields are set only on a new role, so re-adding keeps
        // the existing catalog.
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, roleVO.getId());
        if (role == null) {
            role = new Role();
            role.setId(roleVO.getId());
            role.setTenantSid(tenantSid);
            role.setRoleCatalogSid(roleVO.getCatalogSid());
            EntityUtils.setCreateFields(role);
        }

        role = createRole(roleVO, role);

        // The role is saved through the repository directly, and the sid it returns is the stored
        // role's sid.
        return roleRepository.save(role).getSid();
    }

    @Override
    public void modifyRole(RoleVO roleVO, long tenantSid) {
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, roleVO.getId());
        // Modifying needs an existing role with the same tenant and id.
        if (role == null) {
            throw new BusinessException(I18nError.ROLE_DELETE, roleVO.getId());
        }
        role = createRole(roleVO, role);
        roleCrudService.update(role);
    }

    private Role createRole(RoleVO roleVO, Role role) {

        // The catalog is only checked here, never written to the role, so modifyRole cannot change
        // a role's catalog.
        RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndSid(role.getTenantSid(), roleVO.getCatalogSid());
        if (roleCatalog == null) {
            throw new BusinessException(I18nError.ROLE_CATALOG_NOT_EXISTED, roleVO.getCatalogSid());
        }
        // A null org sid, or one of 0 or less, clears uri and urn. The stored org sid then becomes
        // 0 or the given value.
        if(roleVO.getOrgSid() != null && roleVO.getOrgSid() > 0) {
            // Compares boxed and primitive values, so the uri and urn are rebuilt only when the
            // org or the role name changes.
            if(role.getOrgSid() != roleVO.getOrgSid() || !Objects.equals(role.getName(), roleVO.getName())) {
                Org org = orgCrudService.findBySid(roleVO.getOrgSid());
                if (org == null) {
                    throw new BusinessException(I18nError.ORG_ID_EXISTED, roleVO.getOrgSid());
                }
                // The uri ends with the role id and the urn ends with the new name. For example,
                // org uri "a:b" and role id "r1" give the uri "a:b:r1".
                role.setUri(org.getUri() + ":" + role.getId());
                role.setUrn(org.getUrn() + ":" + roleVO.getName());

            }
        } else {
            role.setUri("");
            role.setUrn("");
        }
        role.setOrgSid(roleVO.getOrgSid() == null ? 0L : roleVO.getOrgSid());
        // A null remark keeps the old one, but the name is always overwritten. It is set after the
        // comparison above so that the comparison still sees the old name.
        if(roleVO.getRemark() != null) {
            role.setRemark(roleVO.getRemark());
        }
        role.setName(roleVO.getName());

        return role;
    }

    @Override
    public void disableRole(long roleSid, long tenantSid) {
        Role role = roleCrudService.findByTenantSidAndSid(tenantSid, roleSid);
        if(role == null) {
            throw new BusinessException(I18nError.ROLE_NOT_EXIST, roleSid);
        }
        // Any association blocks disabling. This check runs before the already-disabled check, so
        // a disabled role that is still linked throws too.
        if(associationRepository.existsByTenantSidAndRoleSid(tenantSid, roleSid)) {
            throw new BusinessException(I18nError.ROLE_CANNOT_DEACTIVATE, roleSid);
        }

        if(role.isDisabled()) {
            return;
        }

        role.setDisabled(true);
        roleCrudService.update(role);

    }

    @Override
    @Transactional
    public void batchReplaceRole(BatchReplaceVO vo,long tenantSid) {
        List<Association> associations = associationRepository.findByTenantSidAndUserSidInAndRoleSid(tenantSid, vo.getUserSids(), vo.getOldSid());
        // New links are copied from the old ones before those are deleted. Each keeps its user and
        // tenant, takes the new role sid and is marked active.
        List<Association> toAdd = associations.stream().map(a -> {
            Association association = new Association();
            association.setRoleSid(vo.getNewSid());
            association.setUserSid(a.getUserSid());
            association.setTenantSid(a.getTenantSid());
            association.setStatus(Boolean.TRUE);
            return association;
        }).collect(Collectors.toList());
        // For example, with users {1,2,3} on the old role and user 2 already on the new one, all
        // three old links are deleted and only links for users 1 and 3 are added.
        associationRepository.deleteAll(associations);
        //因无法保证原有新岗位人员关系不存在新岗位，故需先判断新增同岗位人员关系是否已存在
        Set<Long> exist = associationRepository.findByTenantSidAndRoleSid(tenantSid, vo.getNewSid()).stream().map(Association::getUserSid).collect(Collectors.toSet());
        toAdd.removeIf(a -> exist.contains(a.getUserSid()));
        // Flushing pushes the deletes to the database before the new links are saved through
        // another service within the same transaction.
        associationRepository.flush();
        userInRoleCrudService.saveAll(toAdd);
    }
}
