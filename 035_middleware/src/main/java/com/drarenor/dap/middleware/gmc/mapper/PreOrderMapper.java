package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface PreOrderMapper {
    /**
     * Filters are the fields of preOrderDTO, reached as preOrderDTO.* in the statement.
     */
    List<PreOrderVO> getPreOrders(@Param("preOrderDTO") PreOrderDTO preOrderDTO);
}
