/*
 * REST endpoints for dictionary items under /api/<application name>/v2/dict/data, each a POST
 * taking a JSON DictDataDTO body. Each endpoint checks its required fields with Spring Assert, so
 * a missing field becomes IllegalArgumentException before the service runs. The endpoints that
 * write convert the DTO to a DictData first. All results from DictDataService are wrapped in
 * StdData.
 */
package com.drarenor.dap.middleware.dict.api;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.domain.StdData;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/${spring.application.name}/v2/dict/data")
public class DictDataController {

    @Autowired
    private DictDataService dictDataService;

    /**
     * 保存字典数据
     */
    @PostMapping("/add")
    public StdData<Integer> saveDictData(@RequestBody DictDataDTO dto) {
        Assert.hasText(dto.getDictId(), "字典id不能为空");
        Assert.hasText(dto.getDictKey(), "字典key不能为空");
        Assert.hasText(dto.getDictValue(), "字典值不能为空");
        // The entity comes from doForward and is cast to DictData. The service then replaces its
        // sid and fills its create fields.
        return StdData.ok(dictDataService.insertDictData((DictData) dto.doForward()));
    }

    /**
     * 更新字典数据
     */
    @PostMapping("/mod")
    public StdData<Integer> updateDictData(@RequestBody DictDataDTO dto) {
        // A sid is required because the service uses it to tell a match on the row's own key from
        // a real duplicate.
        Assert.notNull(dto.getSid(), "sid不能为空");
        Assert.hasText(dto.getDictId(), "字典id不能为空");
        Assert.hasText(dto.getDictKey(), "字典项文本不能为空");
        Assert.hasText(dto.getDictValue(), "字典项值不能为空");
        return StdData.ok(dictDataService.updateDictData((DictData) dto.doForward()));
    }

    /**
     * 删除字典数据
     */
    @PostMapping("/del")
    public StdData<Integer> deleteDictData(@RequestBody DictDataDTO dto) {
        Assert.notNull(dto.getSid(), "字典数据sid不能为空");
        // The response carries the number of rows the service reports deleted.
        return StdData.ok(dictDataService.deleteDictDataBySid(dto.getSid()));
    }

    /**
     * 查询字典数据
     */
    @PostMapping("/find")
    public StdData<DictData> findDictData(@RequestBody DictDataDTO dto) {
        // A lookup needs either a sid or both dictId and dictKey. When a sid is present, this
        // check and the two after it pass whatever the other fields hold.
        Assert.isTrue(dto.getSid() != null || (StrUtils.isNotEmpty(dto.getDictId()) && StrUtils.isNotEmpty(dto.getDictKey())), "字典sid不能为空");
        Assert.isTrue(dto.getSid() != null || StrUtils.isNotEmpty(dto.getDictId()), "字典id不能为空");
        Assert.isTrue(dto.getSid() != null || StrUtils.isNotEmpty(dto.getDictKey()), "字典key不能为空");
        return StdData.ok(dictDataService.selectDictData(dto));
    }

    /**
     * 查询字典key是否存在
     */
    @PostMapping("/exists")
    public StdData<Boolean> existsDict(@RequestBody DictDataDTO dto) {
        Assert.hasText(dto.getDictId(), "字典id不能为空");
        Assert.hasText(dto.getDictKey(), "字典key不能为空");
        // The result is true when the service finds an item for this DTO and false when it returns
        // null.
        return StdData.ok(Optional.ofNullable(dictDataService.selectDictData(dto)).isPresent());
    }

    /**
     * 分页搜索字典数据
     */
    @PostMapping("/search")
    public StdData<PageSerializable<DictData>> searchDictData(@RequestBody DictDataDTO dto) {
        // The default sort here matches the service's own default. Order text that the caller
        // supplies is still checked by the service.
        return StdData.ok(dictDataService.selectDictDataList(dto, dto.getPageNum(), dto.getPageSize(), Optional.ofNullable(dto.getOrderBy()).orElse("dd.dict_sort")));
    }

    /**
     * 字典数据列表
     */
    @PostMapping("/list")
    public StdData<List<DictData>> listDictData(@RequestBody DictDataDTO dto) {
        // Returns all matching items in one list, without paging.
        return StdData.ok(dictDataService.selectDictDataList(dto));
    }

}
