package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 商品辅导咨询 Mapper 接口
 */
@Repository
public interface GoodsCounselMapper {

    /**
     * 查询
     *
     * @return
     */
    List<GoodsCounselResultVO> findGoodsCounsel(@Param("params") SearchGoodsCounselVO goodsCounselParams, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

    /**
     * 查询
     *
     * @return
     */
    List<GoodsCounselResultVO> findGoodsCounsel(@Param("params") SearchGoodsCounselVO goodsCounselParams, @Param("orderBy") String orderBy);

    /**
     * 查询商品辅导讯息
     *
     * @param strategySid
     * @return
     */
    Long findGoodsSidByStrategySid(@Param("strategySid") long strategySid);

    /**
     * 单一辅导咨询查询
     *
     * @param sid
     * @return
     */
    GoodsCounselResultVO findGoodsCounselBySid(@Param("sid") long sid);

    /**
     * 辅导编号更新
     *
     * @param goodsCounselList
     */
    void batchUpdateCounselIdAndStatus(@Param("goodsCounselList") List<GoodsCounselResultVO> goodsCounselList);

    /**
     * 查询上一次创建的辅导编号
     *
     * @param counselType
     * @param date
     * @return
     */
    GoodsCounselResultVO queryLastCounselIdByDate(String counselType, String date);

    /**
     * 更新已经被获取的信息
     *
     * @param sidList
     */
    void updateExpiredNotifyBySidIn(List<Long> sidList);

}
