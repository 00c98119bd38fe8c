package com.drarenor.dap.middleware.gmc.service.pack.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.pack.PackDetailVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.gmc.entity.GoodsResource;
import com.drarenor.dap.middleware.gmc.entity.PackDetail;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.PackMapper;
import com.drarenor.dap.middleware.gmc.repository.BundleRelationRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsResourceRepository;
import com.drarenor.dap.middleware.gmc.repository.PackDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goodsextra.GoodsExtraCrudService;
import com.drarenor.dap.middleware.gmc.service.pack.PackQueryService;
import com.drarenor.dap.middleware.gmc.service.pack.PackService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Serves both the pack writes and checks (PackService) and the pack list queries
 * (PackQueryService).
 */
@Service
public class PackServiceImpl implements PackService, PackQueryService {

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private GoodsCrudService goodsCrudService;

    @Autowired
    private GoodsExtraCrudService goodsExtraCrudService;

    @Autowired
    private PackDetailRepository packDetailRepository;

    @Autowired
    private GoodsResourceRepository goodsResourceRepository;

    @Autowired
    private SellingStrategyRepository sellingStrategyRepository;

    @Autowired
    private BundleRelationRepository bundleRelationRepository;

    @Autowired
    private PackMapper packMapper;

    @Override
    public long savePack(PackVO pack) {
        Goods goods = pack.generatePack(pack);
        // Read before the goods is written, so an existing extra row is updated instead of a
        // second one being added.
        GoodsExtra extra = goodsExtraCrudService.findByGoodsCode(pack.getCode());
        // Sid 0 marks a new pack. Any other sid must belong to stored goods.
        if (pack.getSid() == 0L) {
            // The code of a new pack must not be used by any goods.
            if (goodsRepository.existsByCode(pack.getCode())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "商品" + pack.getCode() + "已存在");
            }
            goodsCrudService.create(goods);
        } else {
            Goods stored = goodsCrudService.findBySid(pack.getSid());
            if (stored == null) {
                throw new BusinessException(I18nError.GMC_GOODS_NOT_EXISTED, pack.getCode());
            }
            // Creation fields are copied from the stored row so the update keeps them.
            goods.setCreateBy(stored.getCreateBy());
            goods.setCreateById(stored.getCreateById());
            goods.setCreateDate(stored.getCreateDate());
            goodsCrudService.update(goods);
        }
        // Extra is written for both new and updated packs, reusing the stored row when there is
        // one.
        goodsExtraCrudService.saveAll(Collections.singletonList(extra == null ? pack.toExtra() : pack.toExtra(extra)));
        return goods.getSid();
    }

    @Override
    public int savePackDetail(List<PackDetailVO> details, long packSid) {
        // Members are replaced wholesale: every old row is deleted, then the list is inserted
        // anew.
        packDetailRepository.deleteByPackSid(packSid);
        // The flush sends the delete before the inserts.
        packDetailRepository.flush();
        List<PackDetail> rows = details.stream().map(vo -> {
            PackDetail detail = vo.generatePackDetail(vo);
            // The sid is reset to 0, the same new-row marker savePack uses, so ids carried in the
            // VOs are not reused.
            detail.setSid(0L);
            detail.setPackSid(packSid);
            EntityUtils.setCreateFields(detail);
            return detail;
        }).collect(Collectors.toList());
        packDetailRepository.saveAll(rows);
        // An empty list deletes all members and returns 0.
        return rows.size();
    }

    @Override
    public boolean deletePack(long packSid) {
        Goods pack = goodsCrudService.findBySid(packSid);
        // An unknown sid gives false rather than an exception.
        if (pack == null) {
            return false;
        }
        // A pack on sale cannot be deleted. onSale holds the ordinal of a GoodsStatus value.
        if (Objects.equals(GmcConstant.GoodsStatus.OnSale.ordinal(), pack.getOnSale())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "组合商品已上架，不可删除");
        }
        packDetailRepository.deleteByPackSid(packSid);
        goodsRepository.deleteBySid(packSid);
        return true;
    }

    @Override
    public String checkDeletableResourceGoods(String categoryId, String goodsCode, boolean throwError) {
        // Only resource goods are checked. Any other category passes, and the category comparison
        // ignores case.
        if (!GoodsCategoryEnum.RESOURCE.id().equalsIgnoreCase(categoryId)) {
            return null;
        }
        // Each linking goods code appears once in the message.
        List<String> linked = goodsResourceRepository.findByResourceCode(goodsCode).stream()
                .map(GoodsResource::getCode).distinct().collect(Collectors.toList());
        if (linked.isEmpty()) {
            return null;
        }
        String message = String.format("资源商品[%s]已关联商品[%s]，请先取消关联", goodsCode, String.join(",", linked));
        // The same message is either thrown or returned, depending on throwError.
        if (throwError) {
            throw new BusinessException(message);
        }
        return message;
    }

    @Override
    public void checkAuditResourceGoods(long packSid) {
        // Every member that is resource goods must be on sale, and the first one that is not stops
        // the audit. Members whose goods no longer exists are skipped.
        for (PackDetail detail : packDetailRepository.findByPackSid(packSid)) {
            Goods goods = goodsCrudService.findBySid(detail.getGoodsSid());
            if (goods != null && GoodsCategoryEnum.RESOURCE.id().equalsIgnoreCase(goods.getCategoryId())
                    && !Objects.equals(GmcConstant.GoodsStatus.OnSale.ordinal(), goods.getOnSale())) {
                throw new BusinessException(I18nError.GOODS_ONSALE_PACKAGE_GOODS_ERROR, goods.getDisplayName());
            }
        }
    }

    @Override
    public void checkDeletableResourceGoodsStrategy(String sellingStrategyCode) {
        SellingStrategy strategy = sellingStrategyRepository.getByCode(sellingStrategyCode);
        // An unknown strategy code passes.
        if (strategy == null) {
            return;
        }
        // A strategy used by a pack member or as a bundle child cannot be deleted. The pack check
        // runs first.
        checkDeletablePackStrategy(strategy.getSid());
        if (bundleRelationRepository.existsByChildStrategySid(strategy.getSid())) {
            throw new BusinessException(String.format("销售方案[%s]已被捆绑商品使用，不可删除", sellingStrategyCode));
        }
    }

    @Override
    public void checkDeletablePackStrategy(long strategySid) {
        // Any pack detail that references the strategy blocks deletion.
        if (!CollectionUtils.isEmpty(packDetailRepository.findByStrategySid(strategySid))) {
            throw new BusinessException(String.format("销售方案[%s]已被组合商品使用，不可删除", strategySid));
        }
    }

    @Override
    public void checkDeletablePackGoods(long goodsSid) {
        // Any pack detail that references the goods blocks deletion.
        if (!CollectionUtils.isEmpty(packDetailRepository.findByGoodsSid(goodsSid))) {
            throw new BusinessException(String.format("商品[%s]已被组合商品使用，不可删除", goodsSid));
        }
    }

    @Override
    public List<PackGoodsVO> getPackGoodsByCondition(PackGoodsVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        // The mapper does the paging from pageNum, pageSize and orderBy.
        return packMapper.findPackGoods(condition, pageNum, pageSize, orderBy);
    }

    @Override
    public List<PackVO> getPackListByCondition(PackVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        return packMapper.findPackList(condition, pageNum, pageSize, orderBy);
    }
}
