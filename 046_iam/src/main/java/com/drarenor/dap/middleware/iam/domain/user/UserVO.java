/*
 * Extends the User entity with a Boolean userType flag and a list of mapping results, and offers
 * two ways to build one from a User. The static generate copies a fixed set of fields and can drop
 * contact data. The single-argument constructor hands the copy to
 * BeanUtils.mergeDifferentTypeObject.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

public class UserVO extends User{

    private Boolean userType;

    /**
     * 要设置的 userMappings
     */
    private List<UserMappingQueryResultVO> userMappings;
    public UserVO() {
        super();
    }

    /**
     * excludeSensitiveData must be non-null because the negation unboxes it. When it is true,
     * email, telephone, phone and wechat stay unset; for example, generate(u, true) returns the
     * profile without any contact fields. userType and userMappings are never filled here.
     */
    public static UserVO generate(User user, Boolean excludeSensitiveData) {
        UserVO userVO = new UserVO();
        userVO.setSid(user.getSid());
        userVO.setId(user.getId());
        userVO.setName(user.getName());
        userVO.setAliasId(user.getAliasId());
        userVO.setRemark(user.getRemark());
        userVO.setHeadImageUrl(user.getHeadImageUrl());
        userVO.setNickname(user.getNickname());
        userVO.setType(user.getType());
        userVO.setAgreeAgreement(user.getAgreeAgreement());
        userVO.setConfirm(user.isConfirm());
        userVO.setVisible(user.isVisible());
        userVO.setReadonly(user.isReadonly());
        userVO.setChanged(user.isChanged());
        userVO.setDoubleCheck(user.getDoubleCheck());
        userVO.setDueDate(user.getDueDate());
        userVO.setPwDate(user.getPwDate());
        if (!excludeSensitiveData) {
            userVO.setEmail(user.getEmail());
            userVO.setTelephone(user.getTelephone());
            userVO.setPhone(user.getPhone());
            userVO.setWechat(user.getWechat());
        }
        return userVO;
    }
    /**
     * 用户信息
     *
     * @param user 用户信息
     */
    public UserVO(final User user) {
        BeanUtils.mergeDifferentTypeObject(user, this);
    }

    /**
     * @return userType
     */
    public Boolean getUserType() {
        return userType;
    }

    /**
     * @param userType 要设置的 userType
     */
    public void setUserType(Boolean userType) {
        this.userType = userType;
    }

    public List<UserMappingQueryResultVO> getUserMappings() {
        return userMappings;
    }

    public void setUserMappings(List<UserMappingQueryResultVO> userMappings) {
        this.userMappings = userMappings;
    }

}
