package com.drarenor.dap.middleware.gmc.service.goodscounsel.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCounselStatusEnum;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselMapper;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselCrudService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

@Service
public class GoodsCounselServiceImpl implements GoodsCounselService {

    @Autowired
    private GoodsCounselCrudService goodsCounselCrudService;

    @Autowired
    private GoodsCounselMapper goodsCounselMapper;

    /**
     * Saves the consultation as pending, with an id of its type, day and a daily sequence, such
     * as 2-20240101-0003; the goods is found from its strategy when only that is given.
     */
    @Override
    public synchronized long addGoodsCounsel(GoodsCounselDTO dto) {
        // The entity comes from the DTO. Its sid is reset below so any sid in the DTO is not kept.
        GoodsCounsel counsel = dto.doForward();
        counsel.setSid(0L);
        // The DTO code fills the goods code only when the entity has none.
        if (StringUtils.hasText(dto.getCode()) && !StringUtils.hasText(counsel.getGoodsCode())) {
            counsel.setGoodsCode(dto.getCode());
        }
        // A goods sid of 0 counts as unset. If the strategy lookup finds nothing, it stays 0.
        if (counsel.getGoodsSid() == 0 && counsel.getStrategySid() > 0) {
            Optional.ofNullable(goodsCounselMapper.findGoodsSidByStrategySid(counsel.getStrategySid())).ifPresent(counsel::setGoodsSid);
        }
        String type = String.valueOf(counsel.getBusinessType());
        // yyyyMMdd in the server's default zone, e.g. 20240101.
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        GoodsCounselResultVO last = goodsCounselMapper.queryLastCounselIdByDate(type, day);
        // Next number is the last id's suffix plus one, e.g. 2-20240101-0003 gives 4. With no id
        // for the type and day, it starts at 1. A suffix that is not a number throws
        // NumberFormatException.
        int next = last == null || last.getCounselId() == null ? 1
                : Integer.parseInt(last.getCounselId().substring(last.getCounselId().lastIndexOf('-') + 1)) + 1;
        // %04d pads to four digits. A 10000th consultation in one day gets five.
        counsel.setCounselId(String.format("%s-%s-%04d", type, day, next));
        // New consultations start pending with both notification flags cleared.
        counsel.setCounselStatus(GoodsCounselStatusEnum.PENDING.getCode());
        counsel.setNotified(false);
        counsel.setExpireNotify(false);
        return goodsCounselCrudService.create(counsel);
    }

    @Override
    public void saveGoodsCounselReply(GoodsCounselVO vo, String userName) {
        GoodsCounsel counsel = find(vo.getSid());
        counsel.setReply(vo.getReply());
        counsel.setReplyUser(userName);
        counsel.setReplyTime(LocalDateTime.now());
        counsel.setCounselStatus(StringUtils.hasText(vo.getCounselStatus()) ? vo.getCounselStatus() : GoodsCounselStatusEnum.COMPLETED.getCode());
        goodsCounselCrudService.update(counsel);
    }

    @Override
    public void updateGoodsCounselReplyType(Long sid, String counselTypeId) {
        GoodsCounsel counsel = find(sid);
        // counselTypeId must be an integer string. Anything else, null included, throws
        // NumberFormatException.
        counsel.setBusinessType(Integer.valueOf(counselTypeId));
        goodsCounselCrudService.update(counsel);
    }

    /**
     * Throws the data-not-existed BusinessException when no row has the sid.
     */
    private GoodsCounsel find(Long sid) {
        return Optional.ofNullable(goodsCounselCrudService.findBySid(sid))
                .orElseThrow(() -> new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED));
    }
}
