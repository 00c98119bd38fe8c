package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDTO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteInputVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel1VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface ReleaseDescriptionMapper {
    /**
     * Filters are the fields of body, reached as body.* in the statement.
     */
    List<ReleaseDescriptionVO> queryHead(@Param("body") ReleaseDescriptionDTO body);

    /**
     * Inputs are reached as input.* in the statement.
     */
    List<ReleaseDescriptionRemoteLevel1VO> remoteQuery(@Param("input") ReleaseDescriptionRemoteInputVO input);
}
