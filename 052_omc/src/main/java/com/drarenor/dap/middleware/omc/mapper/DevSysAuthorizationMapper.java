package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.request.DevSysAuthorizationDTO;
import com.drarenor.dap.middleware.omc.domain.response.DevSysAuthorizationVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Development-system authorization codes.
 */
@Mapper
public interface DevSysAuthorizationMapper {

    List<DevSysAuthorizationVO> getDevSysAuthorizations(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy, @Param("condition") DevSysAuthorizationDTO condition);
}
