/*
 * Serves POST endpoints for dictionaries under a path built from the spring.application.name
 * property. Each endpoint takes a DictDTO body, checks the fields it needs with AssertUtils and
 * calls DictService, then wraps the result in StdData. Write endpoints turn the DTO into a Dict
 * entity with doForward and return the affected row count. Read endpoints pass the DTO itself to
 * the service as the filter.
 */
package com.drarenor.dap.middleware.dict.api;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.domain.DictDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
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
@RequestMapping("/api/${spring.application.name}/v2/dict")
public class DictController {

  @Autowired
  private DictService dictService;

  @PostMapping("/add")
  public StdData<Integer> saveDict(@RequestBody DictDTO dto) {
    // A new dictionary needs both id and name; sid is not checked here.
    AssertUtils.paramHasText(dto.getId(), "id");
    AssertUtils.paramHasText(dto.getName(), "name");

    return StdData.ok(dictService.insertDict(dto.doForward()));
  }

  @PostMapping("/mod")
  public StdData<Integer> updateDict(@RequestBody DictDTO dto) {

    // Updates name the row by sid, while id and name must still carry text.
    AssertUtils.paramNotNull(dto.getSid(), "sid");
    AssertUtils.paramHasText(dto.getId(), "id");
    AssertUtils.paramHasText(dto.getName(), "name");

    return StdData.ok(dictService.updateDict(dto.doForward()));
  }

  @PostMapping("/del")
  public StdData<Integer> deleteDict(@RequestBody DictDTO dto) {

    AssertUtils.paramNotNull(dto.getSid(), "sid");

    return StdData.ok(dictService.deleteDictBySid(dto.getSid()));
  }

  @PostMapping("/find")
  public StdData<Dict> findDict(@RequestBody DictDTO dto) {

    // Either a sid or a non-empty id is enough. Only when both are missing does the check fail
    // with PARAM_ALL_EMPTY, naming both fields; for example, an empty body {} is rejected.
    AssertUtils.isTrue(dto.getSid() != null || StrUtils.isNotEmpty(dto.getId()), CommonErrorCode.PARAM_ALL_EMPTY, "sid", "id");

    return StdData.ok(dictService.selectDict(dto));
  }

  @PostMapping("/exists")
  public StdData<Boolean> existsDict(@RequestBody DictDTO dto) {

    AssertUtils.paramHasText(dto.getId(), "id");

    // Existence depends only on a lookup by id. A null result becomes false and any found Dict
    // becomes true.
    return StdData.ok(Optional.ofNullable(dictService.selectDictById(dto.getId())).isPresent());
  }

  @PostMapping("/search")
  public StdData<PageSerializable<Dict>> searchDict(@RequestBody DictDTO dto) {

    // The same DTO supplies the filter, the paging and the ordering. orderBy is passed on as
    // given, with no default.
    return StdData.ok(dictService.selectDictList(dto, dto.getPageNum(), dto.getPageSize(), dto.getOrderBy()));
  }

  @PostMapping("/list")
  public StdData<List<Dict>> listDict(@RequestBody DictDTO dto) {

    // Unlike /search, this endpoint returns every matching row without paging.
    return StdData.ok(dictService.selectDictList(dto));
  }

}
