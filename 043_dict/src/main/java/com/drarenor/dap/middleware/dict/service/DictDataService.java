/*
 * Service contract for dictionary data entries that DictDataController calls. Writes take a
 * DictData entity and return row counts. Lookups and listings take a DictDataDTO filter.
 */
package com.drarenor.dap.middleware.dict.service;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.github.pagehelper.PageSerializable;

import java.util.Collection;
import java.util.List;

public interface DictDataService {

  DictData selectDictDataBySid(Long sid);

  DictData selectDictData(DictDataDTO dto);

  List<DictData> selectDictDataList(DictDataDTO dto);

  /**
   * Returns one page wrapped in PageSerializable; the controller supplies dd.dict_sort when no
   * ordering is given.
   */
  PageSerializable<DictData> selectDictDataList(DictDataDTO dto,
      Integer pageNum, Integer pageSize, String orderBy);

  int insertDictData(DictData dictData);

  int updateDictData(DictData dictData);

  int deleteDictDataBySids(Collection<Long> sids);

  /**
   * The controller's /del endpoint deletes one entry through this method.
   */
  int deleteDictDataBySid(Long sid);

}
