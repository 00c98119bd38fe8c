/*
 * Gives CRUD access to UserCertification records: the base class's generic create, update and
 * delete work on the repository returned by getRepository, and the finder methods pass straight to
 * that repository's lookups by account id or by user sid.
 */
package com.drarenor.dap.middleware.iam.service.authentication.impl;

import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.iam.repository.UserCertificationReporsitory;
import com.drarenor.dap.middleware.iam.service.authentication.UserCertificationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class UserCertificationCrudServiceImpl extends BaseEntityManagerService<UserCertification> implements UserCertificationCrudService {
    
    @Autowired
    private UserCertificationReporsitory userCertificationReporsitory;
    
    /**
     * Supplies the repository that the inherited generic CRUD operations use.
     */
    @Override
    protected JpaRepository getRepository() {
        return userCertificationReporsitory;
    }
    
    /**
     * Used by the e-sign callback to find the record that a remote account id belongs to.
     */
    @Override
    public UserCertification findByAccountId(String accountId) {
        return userCertificationReporsitory.findByAccountId(accountId);
    }
    
    @Override
    public UserCertification findByUserSid(long userSid) {
        return userCertificationReporsitory.findByUserSid(userSid);
    }
    
    @Override
    public boolean existsByUserSid(long userSid){
        return userCertificationReporsitory.existsByUserSid(userSid);
    }
    
}
