package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixConditionVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.PromotionMixVO;
import com.drarenor.dap.middleware.gmc.entity.PromotionMix;
import com.drarenor.dap.middleware.gmc.entity.PromotionMixGoods;
import com.drarenor.dap.middleware.gmc.mapper.PromotionMixMapper;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.PromotionMixService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.github.pagehelper.PageSerializable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class PromotionMixServiceImpl implements PromotionMixService {

    @Autowired
    private PromotionMixRepository promotionMixRepository;

    @Autowired
    private PromotionMixGoodsRepository promotionMixGoodsRepository;

    @Autowired
    private PromotionMixMapper promotionMixMapper;

    @Override
    public long save(PromotionMixVO vo) {
        // A taken id rejects the save before anything is written.
        if (promotionMixRepository.existsById(vo.getId())) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "促销组合ID已存在");
        }
        PromotionMix mix = new PromotionMix();
        // The sid is not copied, so the new row gets its own.
        BeanUtils.copyProperties(vo, mix, "sid");
        EntityUtils.setCreateFields(mix);
        // Flushed so the row and its sid exist before the goods are written with that sid.
        long sid = promotionMixRepository.saveAndFlush(mix).getSid();
        // A mix saved without goods has none until updateGoods is called.
        if (!CollectionUtils.isEmpty(vo.getGoods())) {
            updateGoods(sid, vo.getGoods());
        }
        return sid;
    }

    @Override
    public long update(PromotionMixVO vo) {
        PromotionMix mix = promotionMixRepository.findBySid(vo.getSid());
        if (mix == null) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }
        // The sid, id and creation date stay as first stored. Goods are not touched by update.
        BeanUtils.copyProperties(vo, mix, "sid", "id", "createDate");
        EntityUtils.setModifyFields(mix);
        promotionMixRepository.save(mix);
        return mix.getSid();
    }

    @Override
    public PageSerializable<PromotionMixVO> getList(PromotionMixConditionVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        return new PageSerializable<>(promotionMixMapper.findList(condition, pageNum, pageSize, orderBy));
    }

    @Override
    public void delete(long sid) {
        // Goods go first, so none are left pointing at the removed mix.
        promotionMixGoodsRepository.deleteByPromotionMixSid(sid);
        promotionMixRepository.deleteBySid(sid);
    }

    @Override
    public void updateGoods(long sid, List<PromotionMixGoodsVO> goods) {
        // The call replaces all goods of the mix. An empty list just clears them.
        promotionMixGoodsRepository.deleteByPromotionMixSid(sid);
        // Flushed so the deletes reach the database before the new rows are inserted.
        promotionMixGoodsRepository.flush();
        promotionMixGoodsRepository.saveAll(goods.stream().map(vo -> {
            PromotionMixGoods entity = new PromotionMixGoods();
            // Any sid or mix sid in the VO is ignored, and every row is tied to this mix.
            BeanUtils.copyProperties(vo, entity, "sid", "promotionMixSid");
            entity.setPromotionMixSid(sid);
            EntityUtils.setCreateFields(entity);
            return entity;
        }).collect(Collectors.toList()));
    }

    @Override
    public List<PromotionMixGoodsVO> getGoods(long sid) {
        return promotionMixMapper.findGoods(sid);
    }

    /**
     * The running promotion of the goods (and strategy when given), or null.
     */
    @Override
    public PromotionMixVO getPromotionMix(String goodsCode, Long strategySid) {
        List<PromotionMixVO> running = promotionMixMapper.findRunningByGoods(goodsCode, strategySid);
        if (running.isEmpty()) {
            return null;
        }
        // When several promotions run, the first one the mapper returns is taken, and goods are
        // loaded for it only.
        PromotionMixVO mix = running.get(0);
        mix.setGoods(getGoods(mix.getSid()));
        return mix;
    }
}
