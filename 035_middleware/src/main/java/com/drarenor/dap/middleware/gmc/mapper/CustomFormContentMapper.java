package com.drarenor.dap.middleware.gmc.mapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 自定义表单内容Mapper 接口
 */
@Repository
public interface CustomFormContentMapper {

    /**
     * Get customFormContentID by prefix
     *
     * @return
     */
    long findMaxCustomFormContentID(@Param("prefix") String prefix);

}
