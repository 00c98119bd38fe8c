package com.drarenor.dap.middleware.gmc.service.authorization.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.entity.Authorization;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationData;
import com.drarenor.dap.middleware.gmc.entity.AuthorizationGoods;
import com.drarenor.dap.middleware.gmc.mapper.AuthorizationMapper;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationDataRepository;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationCrudService;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

@Service
public class AuthorizationServiceImpl implements AuthorizationService {

    /**
     * Status of an abolished authorization code.
     */
    private static final int DATA_ABOLISHED = 2;

    @Autowired
    private AuthorizationCrudService authorizationCrudService;

    @Autowired
    private AuthorizationGoodsRepository authorizationGoodsRepository;

    @Autowired
    private AuthorizationDataRepository authorizationDataRepository;

    @Autowired
    private AuthorizationMapper authorizationMapper;

    @Override
    public PageSerializable<AuthorizationVO> getAuthorizationList(AuthorizationSearchParamVO search, Integer pageNum,
                                                                  Integer pageSize, String orderBy) {
        List<AuthorizationVO> list = authorizationMapper.findAuthorizationVOs(search, pageNum, pageSize, orderBy);
        PageSerializable<AuthorizationVO> page = new PageSerializable<>(list);
        // fillGoods sets goods on the VO objects themselves, so it can run after the page is
        // built.
        fillGoods(list);
        return page;
    }

    @Override
    public AuthorizationVO getAuthorizationInfo(long authorizationSid) {
        AuthorizationVO vo = authorizationMapper.findAuthorizationInfo(authorizationSid);
        // An unknown sid returns null instead of throwing.
        if (vo != null) {
            fillGoods(Collections.singletonList(vo));
        }
        return vo;
    }

    /**
     * Loads the goods of all listed authorizations in one query and attaches them by sid. An
     * authorization with no goods gets an empty list, never null.
     */
    private void fillGoods(List<AuthorizationVO> list) {
        // A null or empty list skips the goods query.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Map<Long, List<AuthorizationGoodsVO>> goods = authorizationMapper
                .findAuthorizationGoods(list.stream().map(AuthorizationVO::getSid).collect(Collectors.toList()))
                .stream().collect(Collectors.groupingBy(AuthorizationGoodsVO::getAuthorizationSid));
        list.forEach(vo -> vo.setAuthorizationGoods(goods.getOrDefault(vo.getSid(), Collections.emptyList())));
    }

    @Override
    public long create(AuthorizationVO vo) {
        Authorization authorization = new Authorization();
        // The input sid is not copied, so a new sid is assigned.
        BeanUtils.copyProperties(vo, authorization, "sid");
        long sid = authorizationCrudService.create(authorization);
        // Goods are written after the authorization so they can carry its new sid.
        saveGoods(sid, vo.getAuthorizationGoods());
        return sid;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(AuthorizationVO vo) {
        // An unknown sid fails before anything is changed.
        Authorization authorization = Optional.ofNullable(authorizationCrudService.findBySid(vo.getSid()))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        // The stored sid and creation fields are kept. Every other property is overwritten from
        // the VO, nulls included.
        BeanUtils.copyProperties(vo, authorization, "sid", "createById", "createDate");
        authorizationCrudService.update(authorization);
        // The goods are replaced: delete, flush so the delete reaches the database first, then
        // insert.
        authorizationGoodsRepository.deleteByAuthorizationSid(vo.getSid());
        authorizationGoodsRepository.flush();
        saveGoods(vo.getSid(), vo.getAuthorizationGoods());
    }

    /**
     * Each row gets the given authorization sid and fresh create fields. The VO sid is not copied,
     * so every row is inserted new.
     */
    private void saveGoods(long authorizationSid, List<AuthorizationGoodsVO> goods) {
        authorizationGoodsRepository.saveAll(goods.stream().map(g -> {
            AuthorizationGoods entity = new AuthorizationGoods();
            BeanUtils.copyProperties(g, entity, "sid");
            entity.setAuthorizationSid(authorizationSid);
            EntityUtils.setCreateFields(entity);
            return entity;
        }).collect(Collectors.toList()));
    }

    @Override
    public void remove(long authorizationSid) {
        // Goods go first, so no goods row is left pointing at a removed authorization.
        authorizationGoodsRepository.deleteByAuthorizationSid(authorizationSid);
        authorizationCrudService.deleteById(authorizationSid);
    }

    @Override
    public int getAuthorizationRemainingCount(long authorizationSid) {
        Authorization authorization = Optional.ofNullable(authorizationCrudService.findBySid(authorizationSid))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
        // Every code except an abolished one uses up its sets. A code with a null count uses none.
        int used = authorizationDataRepository.findByAuthorizationSid(authorizationSid).stream()
                .filter(d -> !Objects.equals(d.getStatus(), DATA_ABOLISHED))
                .mapToInt(d -> d.getCount() == null ? 0 : d.getCount()).sum();
        // Example: a contract of 10 sets with codes of 3 and 4 sets plus an abolished code of 2
        // gives 10 - 7 = 3. A null contract count counts as 0, so the result can be negative.
        return Optional.ofNullable(authorization.getCount()).orElse(0) - used;
    }
}
