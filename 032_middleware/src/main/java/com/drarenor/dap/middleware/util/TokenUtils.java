/*
 * Exposes fields of the signed-in user and subsystem held in the context that AppAuthContextHolder
 * returns. Each getter fetches the context again on every call. When no user or subsystem is
 * present, string values come back as null and sids as 0L. setCreateFields and setModifyFields
 * build on these getters to stamp the audit columns of a BaseEntity with the current caller and
 * time.
 */
package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

public class TokenUtils {
    /**
     * 获取Token的登入人员
     * @return
     */
    public static AuthoredUser getAuthoredUser(){
        // getContext is assumed to return a context, since its result is dereferenced without a
        // check.
        AppAuthContext context =  AppAuthContextHolder.getContext();

        if(context.getAuthoredUser() != null){
            return context.getAuthoredUser();
        }
        return null;
    }
    /**
     * 获取Token的登入子系统
     * @return
     */
    public static AuthoredSys getAuthoredSys(){
        AppAuthContext context =  AppAuthContextHolder.getContext();

        if(context.getAuthoredSys() != null){
            return context.getAuthoredSys();
        }
        return null;
    }
    /**
     * 获取Token
     * @return
     */
    public static String getToken(){
        // Null both when no user is present and when the user carries no token.
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getToken();
        }
        return null;
    }

    /**
     * 获取user的Sid
     * @return
     */
    public static long getUserSid(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getSid();
        }
        // 0L stands for no user, which callers cannot tell apart from a real sid of 0.
        return 0L;
    }
    /**
     * 获取user的Id
     * @return
     */
    public static String getUserId(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getUserId();
        }
        return null;
    }
    /**
     * 获取user的Name
     * @return
     */
    public static String getUserName(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getUserName();
        }
        return null;
    }
    /**
     * 获取tenant的Sid
     * @return
     */
    public static long getTenantSid(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getTenantSid();
        }
        return 0L;
    }
    /**
     * 获取tenant的Id
     * @return
     */
    public static String getTenantId(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getTenantId();
        }
        return null;
    }
    /**
     * 获取tenant的Name
     * @return
     */
    public static String getTenantName(){
        AuthoredUser authoredUser =  getAuthoredUser();
        if(authoredUser != null){
            return authoredUser.getTenantName();
        }
        return null;
    }
    /**
     * 获取子系统的Sid
     * @return
     */
    public static long getSysSid(){
        AuthoredSys authoredSys =  getAuthoredSys();
        if(authoredSys != null){
            return authoredSys.getSid();
        }
        return 0L;
    }
    /**
     * 获取子系统的Id
     * @return
     */
    public static String getSysId(){
        AuthoredSys authoredSys =  getAuthoredSys();
        if(authoredSys != null){
            return authoredSys.getId();
        }
        return null;
    }
    /**
     * 设定创建值
     * @param entity
     */
    public static void setCreateFields(BaseEntity entity){
        // The creator is only filled in when the caller left it unset, meaning null or 0. An
        // entity built with createBy 5 keeps 5, while modifyBy below still becomes the current
        // user's sid.
        if(entity.getCreateBy() == null || entity.getCreateBy() == 0L){
            entity.setCreateBy(TokenUtils.getUserSid());
        }
        // The same rule applies to the name: it is kept unless it is null or empty.
        if(entity.getCreateById() == null || "".equals(entity.getCreateById())){
            entity.setCreateById(TokenUtils.getUserName());
        }

        // createDate and modifyDate come from separate now() calls, so they may differ slightly.
        entity.setCreateDate(LocalDateTime.now());
        entity.setCreateProvider(getSysSid());
        // createOrg is reset to 0 unconditionally, overwriting any value the caller set.
        entity.setCreateOrg(0L);
        entity.setModifyBy(TokenUtils.getUserSid());
        entity.setModifyById(TokenUtils.getUserName());
        entity.setModifyDate(LocalDateTime.now());
        entity.setModifyProvider(getSysSid());
    }

    /**
     * 設定修改欄位值
     * @param entity
     */
    public static void setModifyFields(BaseEntity entity){
        // Only the four modify fields change here and the create fields are left untouched. With
        // no user present, modifyBy becomes 0 and modifyById becomes null.
        entity.setModifyBy(TokenUtils.getUserSid());
        entity.setModifyById(TokenUtils.getUserName());
        entity.setModifyDate(LocalDateTime.now());
        entity.setModifyProvider(getSysSid());
    }
}
