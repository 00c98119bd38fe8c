package com.drarenor.dap.middleware.gmc.service.copy.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyRequestVO;
import com.drarenor.dap.middleware.gmc.domain.copy.GoodsCopyVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goodsalias.GoodsAliasDTO;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.MultiLanguageResourceCopyVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsAlias;
import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.GoodsOnPlatformMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.MultiLanguageResourceRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.copy.GoodsCopyService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsMappingService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsOnPlatformService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyService;
import com.drarenor.dap.middleware.gmc.service.goodsalias.GoodsAliasCrudService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

@Service
public class GoodsCopyServiceImpl implements GoodsCopyService {

    @Autowired
    private GoodsService goodsService;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private SellingStrategyService sellingStrategyService;

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;

    @Autowired
    private GoodsAliasCrudService goodsAliasCrudService;

    @Autowired
    private MultiLanguageResourceRepository multiLanguageResourceRepository;

    @Autowired
    private GoodsOnPlatformMapper goodsOnPlatformMapper;

    @Autowired
    private GoodsOnPlatformService goodsOnPlatformService;

    @Autowired
    private GoodsMappingService goodsMappingService;

    @Autowired
    private IamService iamService;

    @Override
    public GoodsCopyVO exportGoods(GoodsCopyRequestVO request) {
        // A missing goods stops the export, with its code in the error.
        GoodsVO goods = goodsService.getGoodsDetailByCode(request.getGoodsCode(), true, null);
        if (goods == null) {
            throw new BusinessException(I18nError.GMC_GOODS_NOT_EXISTED, request.getGoodsCode());
        }
        GoodsCopyVO copy = new GoodsCopyVO();
        copy.setGoods(goods);
        GoodsAliasDTO aliasQuery = new GoodsAliasDTO();
        aliasQuery.setGoodsCode(goods.getCode());
        List<GoodsAlias> aliases = goodsAliasCrudService.findGoodsAliasList(aliasQuery);
        // Aliases are grouped by language into one DTO each, the shape that import saves back.
        copy.setAlias(aliases.stream().collect(Collectors.groupingBy(GoodsAlias::getLanguage)).entrySet().stream().map(e -> {
            GoodsAliasDTO dto = new GoodsAliasDTO();
            dto.setGoodsCode(goods.getCode());
            dto.setLanguage(e.getKey());
            dto.setGoodsAliases(e.getValue());
            return dto;
        }).collect(Collectors.toList()));
        // Texts are stored against a sid but exported with the owner's code, because import finds
        // the owner by code.
        copy.setMultiLanguages(texts(goods.getId(), goods.getCode()));
        List<MultiLanguageResourceCopyVO> strategyTexts = new ArrayList<>();
        // Strategy texts are tagged with each strategy's own code.
        goods.getSellingStrategys().forEach(s -> strategyTexts.addAll(texts(s.getId(), s.getCode())));
        copy.setStrategyMultiLanguages(strategyTexts);
        copy.setPlatforms(goodsOnPlatformMapper.getPlatformCodeByGoodsCode(goods.getCode()));
        copy.setMappings(goodsMappingService.getMappings(goods.getCode()));
        copy.setSysNotice(iamService.getSysNotice(goods.getCode()));
        return copy;
    }

    private List<MultiLanguageResourceCopyVO> texts(Long dataSid, String code) {
        return multiLanguageResourceRepository.findByDataSid(dataSid).stream().map(r -> {
            MultiLanguageResourceCopyVO vo = new MultiLanguageResourceCopyVO();
            vo.setCode(code);
            vo.setFieldName(r.getFieldName());
            vo.setLanguage(r.getLanguage());
            vo.setContent(r.getContent());
            return vo;
        }).collect(Collectors.toList());
    }

    /**
     * Creates the goods or overwrites the one with its code (which must be of the same category),
     * then its strategies by code and everything that hangs on them.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void importGoods(GoodsCopyVO copy) {
        GoodsVO goodsVO = copy.getGoods();
        // The goods is matched by code, not by the exported id.
        Goods stored = goodsRepository.findByCode(goodsVO.getCode());
        // Overwriting is refused when the stored goods has a different category.
        if (stored != null && !Objects.equals(stored.getCategoryId(), goodsVO.getCategoryId())) {
            throw new BusinessException(I18nError.GMC_GOODS_IMPORT_CATEGORY_NOT_SAME);
        }
        // The exported id is replaced with the local sid, or cleared so that a new goods is
        // created.
        goodsVO.setId(stored == null ? null : stored.getSid());
        long goodsSid = goodsService.saveGoods(goodsVO, stored, stored == null);
        // Local strategies keyed by code. toMap throws if two of them share a code.
        Map<String, SellingStrategy> strategies = sellingStrategyRepository.findAllByGoodsCode(goodsVO.getCode()).stream()
                .collect(Collectors.toMap(SellingStrategy::getCode, Function.identity()));
        // Local strategies missing from the copy are left as they are.
        if (!CollectionUtils.isEmpty(goodsVO.getSellingStrategys())) {
            for (SellingStrategyVO strategy : goodsVO.getSellingStrategys()) {
                SellingStrategy same = strategies.get(strategy.getCode());
                strategy.setGoodsCode(goodsVO.getCode());
                // Cleared so that no sid from the source environment reaches the save.
                strategy.setDeletedItemSid(null);
                if (same == null) {
                    strategy.setId(null);
                    // Item sids are zeroed so that no source sid is carried into the created
                    // items.
                    strategy.getMultipleItems().forEach(item -> item.setSid(0L));
                    sellingStrategyService.create(strategy);
                } else {
                    // An existing strategy keeps its local sid and is updated in place.
                    strategy.setId(same.getSid());
                    sellingStrategyService.update(strategy);
                }
            }
        }
        // Local aliases are replaced only when the copy carries some.
        if (!CollectionUtils.isEmpty(copy.getAlias())) {
            // Sids are zeroed before the old aliases are deleted and the copied ones saved.
            copy.getAlias().forEach(alias -> alias.getGoodsAliases().forEach(a -> a.setSid(0L)));
            goodsAliasCrudService.deleteByCodesCode(goodsVO.getCode());
            copy.getAlias().forEach(alias -> goodsAliasCrudService.saveAll(alias.getGoodsAliases()));
        }
        // Every goods text belongs to the goods just saved, whatever code it carries.
        saveTexts(copy.getMultiLanguages(), code -> goodsSid);
        // Runs after the strategies are saved, so newly created ones resolve by code. Texts whose
        // code has no local strategy are skipped.
        saveTexts(copy.getStrategyMultiLanguages(), code -> {
            SellingStrategy strategy = sellingStrategyRepository.getByCode(code);
            return strategy == null ? null : strategy.getSid();
        });
        // A null platform list leaves the platforms untouched. An empty list is still passed on.
        if (copy.getPlatforms() != null) {
            goodsOnPlatformService.save(goodsVO.getCode(), copy.getPlatforms());
        }
        // Mappings are saved platform by platform. A null or empty list leaves them untouched.
        if (!CollectionUtils.isEmpty(copy.getMappings())) {
            copy.getMappings().forEach(m -> goodsMappingService.saveGoodsMappings(goodsVO.getCode(), m.getPlatform(), m.getDatas()));
        }
    }

    /**
     * For each owner, only the fields present in the copy are replaced, in all their languages.
     * Other fields keep their texts.
     */
    private void saveTexts(List<MultiLanguageResourceCopyVO> texts, Function<String, Long> owner) {
        if (CollectionUtils.isEmpty(texts)) {
            return;
        }
        texts.stream().collect(Collectors.groupingBy(MultiLanguageResourceCopyVO::getCode)).forEach((code, list) -> {
            Long dataSid = owner.apply(code);
            // With no local owner, that code's texts are dropped.
            if (dataSid == null) {
                return;
            }
            list.stream().map(MultiLanguageResourceCopyVO::getFieldName).distinct()
                    .forEach(field -> multiLanguageResourceRepository.deleteByDataSidAndFieldName(dataSid, field));
            // The deletes reach the database before the inserts for the same fields.
            multiLanguageResourceRepository.flush();
            multiLanguageResourceRepository.saveAll(list.stream()
                    .map(t -> new MultiLanguageResource(dataSid, t.getFieldName(), t.getContent(), t.getLanguage()))
                    .collect(Collectors.toList()));
        });
    }
}
