/*
 * Declares the MyBatis operations on dictionary data entries, which the @MapperScan in
 * DictConfiguration registers as a bean. The @Param names dto, pageNum, pageSize and orderBy are
 * how the mapped SQL refers to each argument.
 */
package com.drarenor.dap.middleware.dict.mapper;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DictDataMapper {

  DictData selectDictData(@Param("dto") DictDataDTO dto);

  List<DictData> selectDictDataList(@Param("dto") DictDataDTO dto);

  /**
   * The paged overload takes Integer arguments, so callers may pass null paging values through.
   */
  List<DictData> selectDictDataList(@Param("dto")DictDataDTO dto,
      @Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize,
      @Param("orderBy") String orderBy);

  int insertDictData(DictData dictData);

  int updateDictData(DictData dictData);

  /**
   * Removes entries by their owning dictionary's id, not by sid.
   */
  int deleteDictDataByDictId(String dictId);

  int deleteDictDataBySids(Collection<Long> sids);

}
