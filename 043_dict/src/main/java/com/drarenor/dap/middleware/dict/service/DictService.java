/*
 * Service contract behind DictController. Lookups take a sid, an id or a DictDTO filter, while
 * writes take a Dict entity and return row counts.
 */
package com.drarenor.dap.middleware.dict.service;

import com.drarenor.dap.middleware.dict.domain.DictDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.github.pagehelper.PageSerializable;

import java.util.Collection;
import java.util.List;

public interface DictService {

  Dict selectDictBySid(Long sid);

  /**
   * The /exists endpoint treats a null result as no dictionary with that id.
   */
  Dict selectDictById(String id);

  Dict selectDict(DictDTO dto);

  List<Dict> selectDictList(DictDTO dto);

  /**
   * Paging arguments are primitive int, so callers must unbox them before calling.
   */
  PageSerializable<Dict> selectDictList(DictDTO dto, int pageNum, int pageSize, String orderBy);

  int insertDict(Dict dict);

  int updateDict(Dict dict);

  int deleteDictByIds(Collection<Long> sids);

  int deleteDictBySid(Long sid);

}
