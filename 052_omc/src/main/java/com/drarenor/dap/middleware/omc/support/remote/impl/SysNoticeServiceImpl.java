/*
 * Publishes an APP_PACK_NEW notice through ProducerService.sys when a batch of orders or
 * pre-orders contains a pack purchase. pushPackOrder picks the pack order by its shopping value of
 * 2 and takes the pack code and name from the goods record. pushPackPreOrder picks the pre-order
 * whose source is BossMultiGoods and takes them from that pre-order's first detail. Each method
 * then lists one item per contributing order and sends nothing when no order matches.
 */
package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.domain.gmc.PackNoticeItemVO;
import com.drarenor.dap.middleware.omc.domain.gmc.PackNoticeVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDetailDTO;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.support.remote.SysNoticeService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysNoticeServiceImpl implements SysNoticeService {

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private ProducerService producerService;

    @Override
    public void pushPackOrder(List<OrderVO> orders) {
        // Only the first order with shopping value 2 is used; further ones are ignored, and an
        // empty list sends no message.
        Optional<OrderVO> packOrder = orders.stream().filter(o -> o.getShopping() == 2).findFirst();
        packOrder.ifPresent(pack -> {
            MessageBody messageBody = new MessageBody();
            messageBody.setOpType(SysNoticeEnum.APP_PACK_NEW.name());
            messageBody.setSysId(pack.getGoodsCode());
            // The pack code and display name come from this goods record, not from the order
            // itself.
            Goods goods = goodsMapper.findGoodsByCode(pack.getGoodsCode());
            PackNoticeVO packNoticeVO = new PackNoticeVO();
            packNoticeVO.setTenantSid(pack.getTenantSid());
            packNoticeVO.setTenantId(pack.getTenantId());
            packNoticeVO.setTenantName(pack.getTenantName());
            packNoticeVO.setPackCode(goods.getCode());
            packNoticeVO.setPackName(goods.getDisplayName());
            packNoticeVO.setOrderDate(pack.getCreateDate());
            // Only orders with shopping value 0 become items, each from its first detail; for
            // shopping values [2, 0, 0, 1] the notice lists two goods.
            List<PackNoticeItemVO> items = orders.stream().filter(o -> o.getShopping() == 0)
                    .map(o -> new PackNoticeItemVO(o.getFirstOrderDetail().getGoodsCode(), o.getFirstOrderDetail().getGoodsName())).collect(Collectors.toList());
            packNoticeVO.setGoods(items);
            messageBody.setData(packNoticeVO);
            producerService.sys(messageBody);
        });
    }

    @Override
    public void pushPackPreOrder(List<PreOrderDTO> orders) {
        Optional<PreOrderDTO> preOrderDTO = orders.stream()
                .filter(o -> PreOrderSourceEnum.BossMultiGoods.name().equals(o.getOrderSource())).findFirst();
        if (preOrderDTO.isPresent()) {
            PreOrderDTO preOrder = preOrderDTO.get();
            // The matched pre-order's details must not be empty, or get(0) throws before anything
            // is sent.
            PreOrderDetailDTO preOrderDetail = preOrder.getDetails().get(0);
            MessageBody messageBody = new MessageBody();
            messageBody.setOpType(SysNoticeEnum.APP_PACK_NEW.name());
            messageBody.setSysId(preOrderDetail.getPackCode());
            PackNoticeVO packNoticeVO = new PackNoticeVO();
            packNoticeVO.setTenantSid(preOrder.getTenantSid());
            packNoticeVO.setTenantId(preOrder.getTenantId());
            packNoticeVO.setTenantName(preOrder.getTenantName());
            packNoticeVO.setPackCode(preOrderDetail.getPackCode());
            packNoticeVO.setPackName(preOrderDetail.getPackName());
            // The notice uses the current time here, whereas pushPackOrder uses the order's
            // creation date.
            packNoticeVO.setOrderDate(LocalDateTime.now());
            // Every pre-order in the list becomes an item, including the matched pack pre-order,
            // each from its first detail; there is no filter here as there is in pushPackOrder.
            List<PackNoticeItemVO> items = orders.stream().map(o -> new PackNoticeItemVO(o.getDetails().get(0).getGoodsCode(), o.getDetails().get(0).getGoodsName())).collect(Collectors.toList());
            packNoticeVO.setGoods(items);
            messageBody.setData(packNoticeVO);
            producerService.sys(messageBody);
        }
    }

}
