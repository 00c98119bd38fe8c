/*
 * Spring Data JPA repository for selling strategies of goods, keyed by strategy code and goods
 * code. Native updates maintain the ismainpush flag.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface SellingStrategyRepository extends BaseEntityRepository<SellingStrategy,Long>{
    List<SellingStrategy> findAllByGoodsCode(String code);

    List<SellingStrategy> findAllByGoodsCodeIn(List<String> goodsCodes);

    void deleteByGoodsCode(String code);

    SellingStrategy getByCode(String code);

    boolean existsByCode(String code);

    boolean existsByCodeAndGoodsCode(String sellingStrategyCode,String goodsCode);

    /**
     * Returns how many strategy rows were removed for that code and goods code.
     */
    Integer deleteByCodeAndGoodsCode(String sellingStrategyCode,String goodsCode);

    /**
     * To make one strategy the only main push of its goods, call this with true and pair it with
     * setNotMainPush(false, code, goodsCode). When the strategy belongs to that goods, the two
     * updates touch separate rows, so their order does not change the result.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update sellingstrategy set ismainpush= :isMainPush where code= :code",nativeQuery = true)
    void setMainPush(@Param("isMainPush") boolean b,@Param("code") String code);

    /**
     * Every other strategy of the goods gets the flag, and the named strategy keeps its own. For
     * example, with strategies A, B and C of goods G and code B, only A and C are updated.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(value = "update sellingstrategy set ismainpush= :isMainPush where code!= :code and goodscode= :goodsCode",nativeQuery = true)
    void setNotMainPush(@Param("isMainPush") boolean b,@Param("code") String code,@Param("goodsCode") String goodsCode);

    /**
     * Filters on goods code and on the dealer flag being equal to b.
     */
    List<SellingStrategy> findAllByGoodsCodeAndDealer(String code, boolean b);
}
