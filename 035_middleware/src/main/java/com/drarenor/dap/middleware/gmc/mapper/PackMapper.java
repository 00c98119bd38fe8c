package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.pack.ExperiencePackVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackInfoVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public interface PackMapper {

    PackVO findPackVOBySid(@Param("sid") long sid);

    /**
     * Looks up by the string id, not by the numeric sid that findPackVOBySid uses.
     */
    PackVO findPackDetailById(@Param("id") String id);

    /**
     * packSid is boxed and may be null, unlike the primitive goodsSid and sellingStrategySid.
     */
    PackInfoVO findPackInfo(@Param("packSid") Long packSid, @Param("goodsSid") long goodsSid,
                            @Param("sellingStrategySid") long sellingStrategySid);

    List<ExperiencePackVO> getExperiencePacks();

    List<PackVO> findPackList(@Param("condition") PackVO condition, @Param("pageNum") Integer pageNum,
                              @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

    List<PackGoodsVO> findPackGoods(@Param("condition") PackGoodsVO condition, @Param("pageNum") Integer pageNum,
                                    @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);
}
