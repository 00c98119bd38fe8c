/*
 * Declares the MyBatis queries and updates for dictionaries, which are picked up by the
 * @MapperScan in DictConfiguration. The SQL reaches arguments through their @Param names.
 */
package com.drarenor.dap.middleware.dict.mapper;

import com.drarenor.dap.middleware.dict.domain.DictDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DictMapper {

  Dict selectDict(@Param("dto") DictDTO dto);

  List<Dict> selectDictList(@Param("dto") DictDTO dto);

  /**
   * Here pageNum and pageSize are primitive int, unlike the Integer arguments in DictDataMapper.
   */
  List<Dict> selectDictList(@Param("dto") DictDTO dto,
      @Param("pageNum") int pageNum, @Param("pageSize") int pageSize,
      @Param("orderBy") String orderBy);

  int insertDict(Dict dict);

  int updateDict(Dict dict);

  /**
   * Deletes by a collection of sids and returns the number of rows removed.
   */
  int deleteDictBySids(Collection<Long> sids);

}
