/*
 * MyBatis query that lists authorised app views filtered by a DTO, whose fields the statement
 * reaches through the dto prefix.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.authapp.AuthAppDTO;
import com.drarenor.dap.middleware.iam.domain.authapp.AuthAppVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthAppMapper {
    /**
     * 获取授权App信息列表
     *
     * @param dto DTO
     * @return 授权App信息列表
     */
    List<AuthAppVO> list(@Param("dto") AuthAppDTO dto);
}
