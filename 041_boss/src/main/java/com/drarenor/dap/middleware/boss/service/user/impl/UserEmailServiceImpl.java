/*
 * Looks up super admin emails for one tenant or for many through BossUserMapper and returns only
 * the entries that contain "@". The single-tenant form first turns the tenant id into its sid
 * through TenantCrudService, while the list form passes the ids straight to the mapper.
 */
package com.drarenor.dap.middleware.boss.service.user.impl;

import com.drarenor.dap.middleware.boss.mapper.BossUserMapper;
import com.drarenor.dap.middleware.boss.service.user.UserEmailService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.val;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserEmailServiceImpl implements UserEmailService {

    @Autowired
    private BossUserMapper bossUserMapper;

    @Autowired
    private TenantCrudService tenantCrudService;


    /**
     * A null list returns an empty mutable list without querying; otherwise entries keep the
     * mapper's order, and the same email appearing in several rows is kept each time.
     */
    @Override
    public List<String> getSuperAdminEmail(List<String> tenantIds) {
        List<String> emailList = new ArrayList<>();
        if (tenantIds == null) return emailList;

        val superAdminEmails = this.bossUserMapper.getTenantIdsSuperAdminEmails(tenantIds);

        for (String superAdminEmail : superAdminEmails) {
            Set<String> emails = new HashSet<>();
            // Entries are kept only when they contain "@", so "admin" is dropped and "a@b" is
            // kept.
            if(superAdminEmail.contains("@")){
                emails.add(superAdminEmail);
            }
            emailList.addAll(emails);
        }

        return emailList;
    }

    @Override
    public List<String> getSuperAdminEmail(String tenantId) {
        List<String> emailList = new ArrayList<>();
        // A null or empty tenant id returns an empty list before the sid lookup and the query.
        if (StringUtils.isEmpty(tenantId)) return emailList;
        val tenantSid = this.tenantCrudService.getSidById(tenantId);

        val superAdminEmails = this.bossUserMapper.getTenantIdSuperAdminEmails(tenantSid);

        for (String superAdminEmail : superAdminEmails) {
            Set<String> emails = new HashSet<>();
            if(superAdminEmail.contains("@")){
                emails.add(superAdminEmail);
            }
            emailList.addAll(emails);
        }

        return emailList;
    }
}
