/*
 * Drives a user's real-name verification against a remote e-sign service and keeps one
 * UserCertification record per user in step with it. An authentication URL is requested first,
 * which stores the e-sign account id on the record; the remote service's callback later looks the
 * record up by that account id, merges the returned identity fields into it and may copy the
 * verified name onto the User. A second route marks a user as verified once an emailed
 * verification code checks out. Reading the info re-syncs any record that has an account id but
 * has not yet passed.
 */
package com.drarenor.dap.middleware.iam.service.authentication.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationTwUserInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.UserCertificationVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.iam.service.authentication.UserAuthenticationService;
import com.drarenor.dap.middleware.iam.service.authentication.UserCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonalAuthResult;
import com.drarenor.dap.middleware.iam.support.remote.authentication.service.RemoteESignService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Service
public class UserAuthenticationServiceImpl implements UserAuthenticationService {
    
    private static final Logger log = LoggerFactory.getLogger(UserAuthenticationServiceImpl.class);
    
    @Autowired
    private EnvProperties envProperties;
    
    @Autowired
    private UserCrudService userCrudService;
    
    @Autowired
    private RemoteEMCService remoteEMCService;
    
    @Autowired
    private RemoteESignService remoteESignService;
    
    @Autowired
    private UserCertificationCrudService userCertificationCrudService;
    
    /**
     * Reuses the user's e-sign account if the remote service already has one for the user id,
     * otherwise creates it. The certification is upserted with passed=false before the URL is
     * requested, so a failed URL request still leaves the reset record behind.
     */
    @Override
    public Map<String, String> getUserAuthenticationUrl(User user,String redirectUrl) {
        PersonAccountInfo personAccountInfo=new PersonAccountInfo(user.getId());
        String accountId=remoteESignService.getAccountId(user.getId());
        if(accountId==null){
            accountId= remoteESignService.createPersonAccount(personAccountInfo);
        }
        // Assert.hasText throws IllegalArgumentException when the created account id is null or
        // blank, before any certification row is touched.
        Assert.hasText(accountId, String.format("用户[%s]创建个人账号失败！",user.getId()));
        
        // Upsert keyed by user sid: an earlier passed=true is reset to false here, because a new
        // verification round is starting.
        UserCertification userCertification=userCertificationCrudService.findByUserSid(user.getSid());
        if(userCertification==null){
            userCertification=new UserCertification();
            userCertification.setAccountId(accountId);
            userCertification.setUserSid(user.getSid());
            userCertification.setPassed(false);
            userCertificationCrudService.create(userCertification);
        } else {
            userCertification.setAccountId(accountId);
            userCertification.setUserSid(user.getSid());
            userCertification.setPassed(false);
            userCertificationCrudService.update(userCertification);
        }
        
        PersonalAuthParameter parameterVO=new PersonalAuthParameter();
        parameterVO.setAccountId(accountId);
        // The remote service calls this endpoint back when verification finishes, which leads to
        // authenticationCallback with the same account id.
        parameterVO.setNotifyUrl(envProperties.getNotifyUri() + "/api/iam/v2/authentication/user/callback");
        parameterVO.setRedirectUrl(redirectUrl);
    
        Map<String,String> reponseBody=remoteESignService.getPersonalAuthUrl(parameterVO);
        // Only a response carrying a "url" entry counts as success; a null map or a map without it
        // raises REAL_NAME_AUTHENTICATION_FAILED with the user id.
        if(reponseBody!=null&&reponseBody.get("url")!=null){
            return reponseBody;
        } else {
            throw new BusinessException(I18nError.REAL_NAME_AUTHENTICATION_FAILED, new Object[]{user.getId()});
        }
    
    }
    
    /**
     * Returns null without calling the remote service when no certification has this account id.
     * When the remote result or its information is missing, it only logs and returns the stored
     * record unchanged. Otherwise the user's name is updated before the certification is saved.
     */
    @Override
    public UserCertification authenticationCallback(String accountId, String serviceId) {
        UserCertification userCertificationDB =userCertificationCrudService.findByAccountId(accountId);
        if(userCertificationDB!=null) {
            PersonalAuthResult personalAuthResult = remoteESignService.getPersonalAuthenticationResult(accountId,serviceId);
            if(personalAuthResult!=null&&personalAuthResult.getInformation()!=null) {
                // User Certification Information
                BeanUtils.mergeDifferentTypeObject(personalAuthResult.getInformation(),userCertificationDB);
                // passed comes from the remote result and not from the merged information, so it
                // overrides whatever the merge may have set.
                userCertificationDB.setPassed(personalAuthResult.getPassed());
                User user= userCrudService.findBySid(userCertificationDB.getUserSid());
                // Syncs the name only when the merged information set one.
                if(null!=user&&userCertificationDB.getName()!=null&&!userCertificationDB.getName().equals(user.getName())){
                    // sync name
                    user.setName(userCertificationDB.getName());
                    userCrudService.update(user);
                }
                userCertificationCrudService.update(userCertificationDB);
            } else {
                log.error("获取个人[{}]实名认证信息失败！",accountId);
            }
        }
        return userCertificationDB;
    }
    
    /**
     * Never throws on a wrong code: the outcome is reported in the returned map as "passed"
     * (boolean) plus a "msg" text, and the certification is written only on success.
     */
    @Override
    public Map<String, Object> authenticationTwUser(User user, AuthenticationTwUserInfoVO body) {
        // Scene name passed to the EMC code check alongside the email and code.
        String scene="authentication";
        // Sized for the two entries every branch puts.
        Map<String, Object> result = new HashMap<>(2);
        // 验证验证码
        if(remoteEMCService.checkVerificationCode(body.getEmail(),scene,body.getVerificationCode())) {
            //更新认证信息
            UserCertification userCertification = userCertificationCrudService.findByUserSid(user.getSid());
            if(userCertification==null) {
                userCertification = new UserCertification();
                userCertification.setUserSid(user.getSid());
                userCertification.setEmail(body.getEmail());
                userCertification.setMobile(body.getMobile());
                // Code check alone marks the user verified; no e-sign account id is set on this
                // route.
                userCertification.setPassed(true);
                userCertificationCrudService.create(userCertification);
            } else {
                userCertification.setUserSid(user.getSid());
                userCertification.setEmail(body.getEmail());
                userCertification.setMobile(body.getMobile());
                userCertification.setPassed(true);
                userCertificationCrudService.update(userCertification);
            }
            
            result.put("passed",true);
            result.put("msg","验证成功！");
        } else {
            result.put("passed",false);
            result.put("msg","验证码错误！");
        }
        return result;
    }
    
    /**
     * An unverified record that has an account id is refreshed through authenticationCallback
     * first, so the returned data reflects the latest remote result. The address is always taken
     * from the User, not from the certification.
     */
    @Override
    public AuthenticationInfoVO getAuthenticationInfo(long userSid){
        AuthenticationInfoVO authenticationInfoVO= new AuthenticationInfoVO();
        User user= userCrudService.findBySid(userSid);
        UserCertification userCertification=userCertificationCrudService.findByUserSid(userSid);
        // Records without an account id, such as those made by authenticationTwUser, or records
        // already passed, are returned as stored without a remote call.
        if(userCertification!=null&&!StringUtils.isEmpty(userCertification.getAccountId())
                &&!userCertification.isPassed()){
            // sync authentication info
           userCertification= authenticationCallback(userCertification.getAccountId(), userCertification.getServiceId());
        }
        UserCertificationVO userCertificationVO=new UserCertificationVO();
        BeanUtils.mergeDifferentTypeObject(userCertification,userCertificationVO);
        userCertificationVO.setAddress(user.getAddress());
        authenticationInfoVO.setUserCertification(userCertificationVO);
        return authenticationInfoVO;
    }
    

}
