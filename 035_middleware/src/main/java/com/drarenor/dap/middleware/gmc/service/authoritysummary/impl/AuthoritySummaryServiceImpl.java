package com.drarenor.dap.middleware.gmc.service.authoritysummary.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryCondition;
import com.drarenor.dap.middleware.gmc.domain.authoritysummary.AuthoritySummaryVO;
import com.drarenor.dap.middleware.gmc.entity.AuthoritySummary;
import com.drarenor.dap.middleware.gmc.mapper.AuthoritySummaryMapper;
import com.drarenor.dap.middleware.gmc.repository.AuthoritySummaryRepository;
import com.drarenor.dap.middleware.gmc.service.authoritysummary.AuthoritySummaryService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class AuthoritySummaryServiceImpl implements AuthoritySummaryService {

    @Autowired
    private AuthoritySummaryMapper authoritySummaryMapper;

    @Autowired
    private AuthoritySummaryRepository authoritySummaryRepository;

    @Override
    public void checkChildGoods(String goodsCode) {
        // Any row naming the goods as a child means it already sits under a main goods.
        List<AuthoritySummaryVO> parents = authoritySummaryMapper.findListByChildGoodsCode(goodsCode);
        if (!CollectionUtils.isEmpty(parents)) {
            // The message names every parent, joined with commas.
            throw new BusinessException(I18nError.ERROR_GENERAL, String.format("商品[%s]已是商品[%s]的子商品", goodsCode,
                    parents.stream().map(AuthoritySummaryVO::getParentGoodsCode).collect(Collectors.joining(","))));
        }
    }

    /**
     * Replaces the children of the main goods; a child may not sit under another main goods or be
     * the main goods itself.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveAuthoritySummary(String goodsCode, List<String> childGoodsCodeList) {
        // Old children are removed first, then flushed, so the inserts below do not meet the old
        // rows.
        authoritySummaryRepository.deleteByGoodsCode(goodsCode);
        authoritySummaryRepository.flush();
        // A null or empty list leaves the main goods with no children.
        if (CollectionUtils.isEmpty(childGoodsCodeList)) {
            return;
        }
        // Duplicate child codes give one row each.
        List<AuthoritySummary> rows = childGoodsCodeList.stream().distinct().map(child -> {
            // Rejected children are the main goods itself, a goods that has children of its own,
            // and a goods under a different main goods. A link to this same main goods does not
            // count.
            if (Objects.equals(child, goodsCode) || !authoritySummaryMapper.findChildGoodsInfo(child).isEmpty()
                    || authoritySummaryMapper.findListByChildGoodsCode(child).stream()
                    .anyMatch(p -> !Objects.equals(p.getParentGoodsCode(), goodsCode))) {
                // Throwing rolls back the delete above, so the old children stay.
                throw new BusinessException(I18nError.ERROR_GENERAL, String.format("商品[%s]不可作为子商品", child));
            }
            AuthoritySummary row = new AuthoritySummary();
            row.setGoodsCode(goodsCode);
            row.setChildGoodsCode(child);
            EntityUtils.setCreateFields(row);
            return row;
        }).collect(Collectors.toList());
        authoritySummaryRepository.saveAll(rows);
    }

    @Override
    public List<AuthoritySummaryVO> getChildGoodsInfo(String goodsCode) {
        return authoritySummaryMapper.findChildGoodsInfo(goodsCode);
    }

    @Override
    public PageSerializable<AuthoritySummaryVO> searchMainGoodsByCondition(Page page, AuthoritySummaryCondition condition) {
        // startPage applies only to the next mapper query, so nothing may run between it and the
        // search.
        PageMethod.startPage(page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return new PageSerializable<>(authoritySummaryMapper.searchMainGoodsByCondition(condition));
    }
}
