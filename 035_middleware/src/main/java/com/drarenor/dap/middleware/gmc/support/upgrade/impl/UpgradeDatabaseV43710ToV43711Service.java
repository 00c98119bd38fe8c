/*
 * Converts the industry and function tags stored on each goods extra record from
 * semicolon-separated tag names to semicolon-separated tag sids. All tag contents are loaded once
 * into a name-keyed map. Every goods extra record is then scanned, each name is looked up, and the
 * rebuilt strings are written through the goods mapper by the record's sid. The input must hold
 * names: a value that is already a sid survives only if some tag is named exactly like it.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.gmc.entity.tag.TagContent;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsExtraRepository;
import com.drarenor.dap.middleware.gmc.repository.TagContentRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43711)
@Service
public class UpgradeDatabaseV43710ToV43711Service extends AbstractUpdateDatabaseService {

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private GoodsExtraRepository goodsExtraRepository;

    @Autowired
    private TagContentRepository tagContentRepository;

    @Override
    public String version() {
        return "4.37.11.0";
    }

    @Override
    public void update() {
        this.updateGoodsTag();
    }

    private void updateGoodsTag() {
        // All tags are read up front so each lookup below is a map hit rather than a query.
        List<TagContent> tagContentList = tagContentRepository.findAll();
        // 按标签名称索引，重名时取后者
        Map<String, TagContent> tagContentMap = tagContentList.stream().collect(Collectors.toMap(TagContent::getName, tagContent1 -> tagContent1, (oldVal, newVal) -> newVal));

        List<GoodsExtra> goodsExtraList = goodsExtraRepository.findAll();
        for (GoodsExtra goodsExtra : goodsExtraList) {
            String industryTag = goodsExtra.getIndustryTag();
            List<String> industryTagSidList = new ArrayList<>();
            if (StringUtils.hasText(industryTag)) {
                String[] industryTagArr = industryTag.split(";");
                for (String tag : industryTagArr) {
                    // Names with no tag are dropped. Example: "A;B;X", where A has sid 7, B has
                    // sid 9 and no tag is named X, becomes "7;9"; if no name matches, the field
                    // becomes an empty string.
                    TagContent tagContent = tagContentMap.get(tag);
                    if (!Objects.isNull(tagContent)) {
                        industryTagSidList.add(String.valueOf(tagContent.getSid()));
                    }
                }
                goodsExtra.setIndustryTag(String.join(";", industryTagSidList));
            }

            String functionTag = goodsExtra.getFunctionTag();
            List<String> functionTagSidList = new ArrayList<>();
            if (StringUtils.hasText(functionTag)) {
                String[] functionTagArr = functionTag.split(";");
                for (String tag : functionTagArr) {
                    TagContent tagContent = tagContentMap.get(tag);
                    if (!Objects.isNull(tagContent)) {
                        functionTagSidList.add(String.valueOf(tagContent.getSid()));
                    }
                }
                goodsExtra.setFunctionTag(String.join(";", functionTagSidList));
            }

            // Goods with at least one of the two tags set are written back; an unset tag keeps
            // its original value.
            if (StringUtils.hasText(industryTag) || StringUtils.hasText(functionTag)) {
                // Both current field values are passed, so a field that was blank is written back
                // as it was read.
                goodsMapper.updateTagBySid(goodsExtra.getSid(), goodsExtra.getIndustryTag(), goodsExtra.getFunctionTag());
            }
        }
    }
}
