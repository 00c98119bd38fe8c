package com.drarenor.dap.middleware.dict.service.impl;

import com.drarenor.dap.middleware.dict.domain.DictDTO;
import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.mapper.DictDataMapper;
import com.drarenor.dap.middleware.dict.mapper.DictMapper;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.github.pagehelper.PageSerializable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class DictServiceImpl implements DictService {

    @Autowired
    private DictMapper dictMapper;
    @Autowired
    private DictDataMapper dictDataMapper;

    @Override
    public Dict selectDictBySid(Long sid) {
        // Only the sid is set, so no other field filters the lookup.
        DictDTO dto = new DictDTO();
        dto.setSid(sid);
        return dictMapper.selectDict(dto);
    }

    @Override
    public Dict selectDictById(String id) {
        DictDTO dto = new DictDTO();
        dto.setId(id);
        return dictMapper.selectDict(dto);
    }

    @Override
    public Dict selectDict(DictDTO dto) {
        return dictMapper.selectDict(dto);
    }

    @Override
    public List<Dict> selectDictList(DictDTO dto) {
        // A null condition means no filter: all dictionaries.
        return dictMapper.selectDictList(Optional.ofNullable(dto).orElse(new DictDTO()));
    }

    @Override
    public PageSerializable<Dict> selectDictList(DictDTO dto, int pageNum, int pageSize, String orderBy) {
        return PageSerializable.of(dictMapper.selectDictList(Optional.ofNullable(dto).orElse(new DictDTO()), pageNum, pageSize, orderBy));
    }

    @Override
    public int insertDict(Dict dict) {
        // A taken id makes Assert throw IllegalArgumentException before any sid is made.
        Assert.isNull(selectDictById(dict.getId()), String.format("字典[%s]已存在", dict.getId()));
        EntityUtils.setCreateFields(dict);
        // The sid is always new, replacing any sid the caller set.
        dict.setSid(SnowFlake.getInstance().newId());
        return dictMapper.insertDict(dict);
    }

    @Override
    public int updateDict(Dict dict) {
        Dict exists = selectDictById(dict.getId());
        // Allowed when the id is free or belongs to this same row; a null sid fails whenever the
        // id already exists.
        Assert.isTrue(exists == null || Objects.equals(dict.getSid(), exists.getSid()), String.format("字典[%s]已存在", dict.getId()));
        EntityUtils.setModifyFields(dict);
        return dictMapper.updateDict(dict);
    }

    /**
     * The entries of each deleted dictionary go with it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteDictByIds(Collection<Long> sids) {
        // Each header is read before the headers are deleted, because its entries are found
        // through its id; unknown sids are skipped.
        for (Long sid : sids) {
            Optional.ofNullable(selectDictBySid(sid)).ifPresent(d -> dictDataMapper.deleteDictDataByDictId(d.getId()));
        }
        // Returns the number of headers deleted, not entries; the transaction rolls back the entry
        // deletes if this fails.
        return dictMapper.deleteDictBySids(sids);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteDictBySid(Long sid) {
        // Delegating keeps the entry cleanup for a single delete too.
        return deleteDictByIds(Collections.singletonList(sid));
    }

}
