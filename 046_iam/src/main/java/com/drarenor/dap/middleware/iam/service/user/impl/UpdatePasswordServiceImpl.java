/*
 * Changes a user's password after the caller proves identity with the old password or a
 * verification code. Both paths end in updatePasswordCore, which hashes and saves the new value.
 * It then hands a before/after change-log entry to deferredExecutionService to run after commit.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByIdVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UpdatePasswordService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.DeferredExecutionService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UpdatePasswordServiceImpl implements UpdatePasswordService {

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private ChangeLogService changeLogService;

    @Autowired
    private DeferredExecutionService deferredExecutionService;

    @Override
    @Transactional
    public void updatePasswordByOldPassword(UpdatePasswordByIdVO body) {
        User user;
        // A positive sid selects lookup by sid; zero or negative falls back to the id string.
        if(body.getSid()>0) {
            user = userCrudService.findBySid(body.getSid());
        } else {
            user = userCrudService.findById(body.getId());
        }

        if (user == null) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_USER_NOT_EXIST);
        }
        //校验密码
        if(Strings.isBlank(body.getOldPasswordHash1())){
            body.setOldPasswordHash1(user.getSalt()!=null?DigestUtils.md5Hex(body.getOldPassword()
                    +user.getSalt()):DigestUtils.md5Hex(body.getOldPassword()));
        }
        if (!body.getOldPasswordHash().equals(user.getPassword()) && !user.getPassword().equals(body.getOldPasswordHash1())) {
            throw new BusinessException(I18nError.PASSWORD_UPDATE_INCORRECT_ERROR);
        }
        //修改
        updatePasswordCore(user, true, body.getNewPassword());

    }

    @Override
    @Transactional
    public void updatePasswordByVerificationCode(UpdatePasswordByAccountVO userVO){
        String scene = "changepassword";

        // The one account string is tried as id, email and telephone at once, with a null type.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(userVO.getAccount(), userVO.getAccount(), userVO.getAccount(),null);
        if(user == null){
            throw new BusinessException(I18nError.ERROR_21001,userVO.getAccount());
        }
        // The code must have been issued for scene "changepassword" to this same account string.
        boolean isSuccess = remoteEMCService.checkVerificationCode(userVO.getAccount(), scene, userVO.getVerificationCode());
        if (isSuccess) {
            updatePasswordCore(user, true, userVO.getPassword());
        } else {
            throw new BusinessException(I18nError.USER_VERIFICATION_CODE_ERROR);
        }
    }

    @Override
    @Transactional
    public void updatePasswordCore(User user, Boolean changed, String passwordHash){
        // The copy taken before any change gives the change log the old state to compare with the
        // updated entity.
        User oldUser = new User();
        BeanUtils.copyProperties(user, oldUser);

        // The stored value is SHA-256 of the hash the caller passes, with pwDate now and the
        // changed flag taken from the caller.
        user.setPassword(DigestUtils.sha256(passwordHash));
        user.setPwDate(LocalDateTime.now());
        user.setChanged(changed);
        userCrudService.update(user);

        // finalUser captures the updated entity for the lambda, which is passed to runAfterCommit
        // instead of logging inline.
        User finalUser = user;
        //事务提交后再执行
        deferredExecutionService.runAfterCommit(()->{
            //日志插入
            changeLogService.updateCompareChangeLog(ChangeTypeEnum.USER_PASSWORD_UPDATE.getName(),
                    oldUser,
                    finalUser,
                    String.valueOf(finalUser.getSid()),
                    Arrays.asList("id"),
                    Arrays.asList("changed"),
                    Collections.singletonMap("passwordHash", passwordHash));
        });
    }
}
