/*
 * Serves POST endpoints for the data entries of dictionaries, under the dict path followed by
 * /data. Each endpoint reads a DictDataDTO, checks the fields it needs with AssertUtils and calls
 * DictDataService, then wraps the result in StdData. Writes convert the DTO with doForward and
 * return row counts. Lookups, existence checks and listings hand the DTO to the service as the
 * filter.
 */
package com.drarenor.dap.middleware.dict.api;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/${spring.application.name}/v2/dict/data")
public class DictDataController {

  @Autowired
  private DictDataService dictDataService;

  @PostMapping("/add")
  public StdData<Integer> saveDictData(@RequestBody DictDataDTO dto) {

    // An entry must name its dictionary, its key and its value before it is converted and
    // inserted.
    AssertUtils.paramHasText(dto.getDictId(), "dictId");
    AssertUtils.paramHasText(dto.getDictKey(), "dictKey");
    AssertUtils.paramHasText(dto.getDictValue(), "dictValue");

    return StdData.ok(dictDataService.insertDictData(dto.doForward()));
  }

  @PostMapping("/mod")
  public StdData<Integer> updateDictData(@RequestBody DictDataDTO dto) {

    // sid picks the row to change; dictId, dictKey and dictValue must be present just as for /add.
    AssertUtils.paramNotNull(dto.getSid(), "sid");
    AssertUtils.paramHasText(dto.getDictId(), "dictId");
    AssertUtils.paramHasText(dto.getDictKey(), "dictKey");
    AssertUtils.paramHasText(dto.getDictValue(), "dictValue");

    return StdData.ok(dictDataService.updateDictData(dto.doForward()));
  }

  @PostMapping("/del")
  public StdData<Integer> deleteDictData(@RequestBody DictDataDTO dto) {

    // Deletion works by a single sid only.
    AssertUtils.paramNotNull(dto.getSid(), "sid");

    return StdData.ok(dictDataService.deleteDictDataBySid(dto.getSid()));
  }

  @PostMapping("/find")
  public StdData<DictData> findDictData(@RequestBody DictDataDTO dto) {

    // A lookup is allowed with a sid, or with both dictId and dictKey non-empty. For example, a
    // body with only dictId "a" fails here with PARAM_EMPTY, and the error names sid.
    AssertUtils.isTrue(dto.getSid() != null || (StrUtils.isNotEmpty(dto.getDictId()) && StrUtils.isNotEmpty(dto.getDictKey())), CommonErrorCode.PARAM_EMPTY, "sid");

    AssertUtils.isTrue(dto.getSid() != null || StrUtils.isNotEmpty(dto.getDictId()), CommonErrorCode.PARAM_EMPTY, "id");
    AssertUtils.isTrue(dto.getSid() != null || StrUtils.isNotEmpty(dto.getDictKey()), CommonErrorCode.PARAM_EMPTY, "key");

    return StdData.ok(dictDataService.selectDictData(dto));
  }

  @PostMapping("/exists")
  public StdData<Boolean> existsDict(@RequestBody DictDataDTO dto) {

    AssertUtils.paramHasText(dto.getDictId(), "dictId");
    AssertUtils.paramHasText(dto.getDictKey(), "dictKey");

    // Existence uses the same service lookup as /find, with the whole DTO as the filter. A null
    // result gives false.
    return StdData.ok(Optional.ofNullable(dictDataService.selectDictData(dto)).isPresent());
  }

  @PostMapping("/search")
  public StdData<PageSerializable<DictData>> searchDictData(@RequestBody DictDataDTO dto) {

    // When the body has no orderBy, sorting falls back to dd.dict_sort. Any non-null value, even
    // an empty string, is passed through unchanged.
    return StdData.ok(dictDataService.selectDictDataList(dto, dto.getPageNum(), dto.getPageSize(),
        Optional.ofNullable(dto.getOrderBy()).orElse("dd.dict_sort")));
  }

  @PostMapping("/list")
  public StdData<List<DictData>> listDictData(@RequestBody DictDataDTO dto) {

    // Returns every matching entry without paging.
    return StdData.ok(dictDataService.selectDictDataList(dto));
  }

}
