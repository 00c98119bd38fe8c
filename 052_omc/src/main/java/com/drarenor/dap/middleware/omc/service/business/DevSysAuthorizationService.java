package com.drarenor.dap.middleware.omc.service.business;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.omc.domain.request.DevSysAuthorizationDTO;
import com.drarenor.dap.middleware.omc.domain.response.DevSysAuthorizationVO;
import com.drarenor.dap.middleware.omc.entity.DevSysAuthorization;
import com.github.pagehelper.PageSerializable;

public interface DevSysAuthorizationService {

    DevSysAuthorization save(DevSysAuthorizationDTO dto);

    /**
     * page and size are boxed. The result is PageHelper's serializable page wrapper.
     */
    PageSerializable<DevSysAuthorizationVO> getDevSysAuthorizations(Integer page, Integer size, String orderby, DevSysAuthorizationDTO example);

    String stopAuthorization(DevSysAuthorization devSysAuthorization);

    /**
     * Works from the code string plus the acting user.
     */
    Long createPreOrder(String code, AuthoredUser authoredUser);

    /**
     * The tenant is given three ways: sid, id and name.
     */
    void updateCodeUsed(Long tenantSid, String tenantId, String tenantName, DevSysAuthorization authorization);
}
