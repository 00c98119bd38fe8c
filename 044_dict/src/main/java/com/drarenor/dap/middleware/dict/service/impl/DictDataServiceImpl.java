/*
 * Service layer for dictionary items. Reads go straight to DictDataMapper. Insert and update first
 * confirm through DictService that the parent dictionary exists, and that the dictId plus dictKey
 * pair is not held by another item, then stamp audit fields before writing. Deleting one item
 * reuses the batch delete path.
 */
package com.drarenor.dap.middleware.dict.service.impl;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.mapper.DictDataMapper;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.util.SqlSafeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class DictDataServiceImpl implements DictDataService {

    @Autowired
    private DictDataMapper dictDataMapper;
    @Autowired
    private DictService dictService;

    @Override
    public DictData selectDictDataBySid(Long sid) {
        return dictDataMapper.selectDictData(new DictDataDTO(sid));
    }

    @Override
    public DictData selectDictData(DictDataDTO dto) {
        return dictDataMapper.selectDictData(dto);
    }

    @Override
    public List<DictData> selectDictDataList(DictDataDTO dto) {
        // A null filter becomes an empty DTO, so the mapper never receives null.
        return dictDataMapper.selectDictDataList(Optional.ofNullable(dto).orElse(new DictDataDTO()));
    }

    @Override
    public PageSerializable<DictData> selectDictDataList(DictDataDTO dto, Integer pageNum, Integer pageSize, String orderBy) {
        // With no order given, items are sorted by their dict_sort column.
        String sort = Optional.ofNullable(orderBy).orElse("dd.dict_sort");
        // Any sort text that SqlSafeUtil flags is rejected here, before it reaches the query, by
        // throwing IllegalArgumentException.
        Assert.isTrue(!SqlSafeUtil.check(sort), String.format("排序字段[%s]不合法", sort));
        return PageSerializable.of(dictDataMapper.selectDictDataList(Optional.ofNullable(dto).orElse(new DictDataDTO()), pageNum, pageSize, sort));
    }

    @Override
    public int insertDictData(DictData dictData) {
        // The parent dictionary must exist; otherwise Assert throws and nothing is written.
        Dict dict = dictService.selectDictById(dictData.getDictId());
        Assert.notNull(dict, String.format("字典[%s]不存在", dictData.getDictId()));
        // Uniqueness is per dictId plus dictKey, so the same key under another dictionary does not
        // block the insert.
        DictData exists = dictDataMapper.selectDictData(new DictDataDTO(dictData.getDictId(), dictData.getDictKey()));
        Assert.isNull(exists, String.format("字典[%s]key[%s]已存在", dictData.getDictId(), dictData.getDictKey()));
        EntityUtils.setCreateFields(dictData);
        // The primary key is assigned here, so any sid sent by the caller is overwritten.
        dictData.setSid(SnowFlake.getInstance().newId());
        return dictDataMapper.insertDictData(dictData);
    }

    @Override
    public int updateDictData(DictData dictData) {
        Dict dict = dictService.selectDictById(dictData.getDictId());
        Assert.notNull(dict, String.format("字典[%s]不存在", dictData.getDictId()));
        DictData exists = dictDataMapper.selectDictData(new DictDataDTO(dictData.getDictId(), dictData.getDictKey()));
        // A key match passes only when it is the row being updated. For example, sid 5 keeping its
        // own key finds sid 5 and passes, but giving sid 6 the key held by sid 5 fails.
        Assert.isTrue(exists == null || Objects.equals(dictData.getSid(), exists.getSid()), String.format("字典[%s]key[%s]已存在", dictData.getDictId(), dictData.getDictKey()));
        EntityUtils.setModifyFields(dictData);
        return dictDataMapper.updateDictData(dictData);
    }

    @Override
    public int deleteDictDataBySids(Collection<Long> sids) {
        return dictDataMapper.deleteDictDataBySids(sids);
    }

    @Override
    public int deleteDictDataBySid(Long sid) {
        // The single sid is wrapped in a one-element list so it goes through the batch delete.
        return dictDataMapper.deleteDictDataBySids(Collections.singletonList(sid));
    }

}
