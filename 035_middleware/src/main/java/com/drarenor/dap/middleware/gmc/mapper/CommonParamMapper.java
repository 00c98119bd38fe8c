package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.commonparam.CommonParamDTO;
import com.drarenor.dap.middleware.gmc.entity.CommonParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 公用参数Mapper 接口
 */
@Repository
public interface CommonParamMapper {

    /**
     * 查询公用参数
     * @return
     */
    List<CommonParam> findCommonParams(@Param("dto") CommonParamDTO commonParamDTO,@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

}
