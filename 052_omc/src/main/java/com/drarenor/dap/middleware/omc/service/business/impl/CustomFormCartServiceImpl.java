/*
 * Saves, reads and edits the custom form values gathered for a cart order, along with the links
 * between each saved form row and the orders it applies to. Saving replaces all of a cart order's
 * rows: the old rows and their order links are removed, then one row is written per form content
 * entry and linked to each listed order sid. Reads go through the mapper, and each content's
 * valueParameter JSON string is parsed into a List. All JSON parsing uses one shared static
 * ObjectMapper.
 */
package com.drarenor.dap.middleware.omc.service.business.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormCartVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormGoodsVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormVO;
import com.drarenor.dap.middleware.omc.entity.CustomFormCart;
import com.drarenor.dap.middleware.omc.entity.CustomFormOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.mapper.CustomFormCartMapper;
import com.drarenor.dap.middleware.omc.repository.CustomFormCartRepository;
import com.drarenor.dap.middleware.omc.repository.CustomFormOrderRepository;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.service.business.CustomFormCartService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class CustomFormCartServiceImpl implements CustomFormCartService {

    @Autowired
    private OrderRepository orderRepository;

    @Autowired
    private CustomFormCartMapper customFormCartMapper;

    @Autowired
    private CustomFormCartRepository customFormCartRepository;

    @Autowired
    private CustomFormOrderRepository customFormOrderRepository;

    /**
     * Jackson ObjectMapper instances are thread-safe for reading once they are configured, so this
     * singleton is shared across all requests.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    /**
     * 保存购物车自定义表单
     * 1.购物车订单清除表单和表单与商品的关联关系
     * 2.循环遍历购物车表单保存表单记录
     * 3.保存表单和商品的关联关系
     * @param customFormCartVO
     */
    @Override
    public void save(CustomFormCartVO customFormCartVO) {
        // The cart order must exist before anything is deleted, so an unknown sid changes nothing.
        Order order = orderRepository.findBySid(customFormCartVO.getCartOrderSid());
        if(null == order){
            throw new BusinessException(I18nError.ERROR_10001, customFormCartVO.getCartOrderSid());//购物车订单[{0}]不存在
        }
        //查询原有表单
        List<CustomFormCart> customFormCarts = customFormCartRepository.getByCartOrderSid(customFormCartVO.getCartOrderSid());
        //删除原有表单
        customFormCartRepository.deleteByCartOrderSid(customFormCartVO.getCartOrderSid());
        // The sids come from the list loaded before the delete, because the rows are gone once the
        // delete runs and their sids are still needed to drop the order links.
        List<Long> cartSids = customFormCarts.stream().map(CustomFormCart::getSid).collect(Collectors.toList());
        if(cartSids.size() > 0){
            //删除表单和原有订单的关联关系
            customFormCartMapper.deleteOrderByCartSids(cartSids);
        }
        // Flushes the pending changes of the shared persistence context, so the deletes reach the
        // database before the new rows are inserted.
        orderRepository.flush();
        List<CustomFormOrder> customFormOrders = new ArrayList<>();
        //填充表单
        customFormCartVO.getCustomForm().forEach(o -> o.getContent().forEach(j -> {
            CustomFormCart customFormCart = new CustomFormCart(customFormCartVO.getCartOrderSid(), o, j);
            EntityUtils.setCreateFields(customFormCart);
            //保存表单详细内容
            long cartSid = customFormCartRepository.save(customFormCart).getSid();
            //填充表单与商品的关联关系
            o.getOrderSid().forEach(k -> {
                CustomFormOrder customFormOrder = new CustomFormOrder(cartSid, k);
                EntityUtils.setCreateFields(customFormOrder);
                customFormOrders.add(customFormOrder);
            });
        }));
        customFormOrderRepository.saveAll(customFormOrders);
    }


    /**
     * 根据购物车SID查询收集的表单与表单内容
     * 1.查询收集的表单和表单内容
     * 2.转换表单内容的valueParameter从json字符串到对象
     * @param sid
     * @return
     */
    @Override
    public List<CustomFormVO> getCustomFromByCartSid(long sid) {
        List<CustomFormVO> customFormCarts = customFormCartMapper.findCustomFormByCartOrderSid(sid);
        customFormCarts.forEach(o -> {
            try {
                for(CustomFormContentVO contentVO : o.getContent()){
                    // A single unparsable string makes the whole call fail with a
                    // BusinessException, and no partial list is returned.
                    contentVO.setValueParameter(objectMapper.readValue(contentVO.getValueParameterStr(), List.class));
                }
            } catch (IOException e) {
                throw new BusinessException(e);
            }
        });
        return customFormCarts;
    }

    /**
     * 根据订单SID查询该订单收集的表单与表单内容
     * 1.查询收集的表单和表单内容
     * 2.转换表单内容的valueParameter从json字符串到对象
     * @param sid
     * @return
     */
    @Override
    public CustomFormVO getCustomFromByOrderSid(long sid) {
        CustomFormVO customFormCart = customFormCartMapper.findCustomFormByOrderSid(sid);
        // If no form is found the method returns null, and no parsing is attempted.
        if(null != customFormCart){
            try {
                for(CustomFormContentVO contentVO : customFormCart.getContent()){
                    contentVO.setValueParameter(objectMapper.readValue(contentVO.getValueParameterStr(), List.class));
                }
            } catch (IOException e) {
                throw new BusinessException(e);
            }
        }
        return customFormCart;
    }

    @Override
    public List<CustomFormOrderVO> getCustomFormOrderList(CustomFormOrderVO condition, int pageNum, int pageSize, String orderBy) {
        // The goods filter is split on ';', so "A;B" matches codes A and B. String.split drops
        // trailing empty parts, so "A;B;" gives the same two codes.
        if(StrUtils.isNotEmpty(condition.getGoodsContent())){
            condition.setGoodsCodes(condition.getGoodsContent().split(";"));
        }
        List<CustomFormOrderVO> customFormOrderVOList = customFormCartMapper.findCustomFormOrders(condition, pageNum, pageSize, orderBy);
        List<Long> sids = customFormOrderVOList.stream().map(CustomFormOrderVO::getOrderSid).collect(Collectors.toList());
        // The contents for every order on the page are loaded in one query and then handed out by
        // matching orderSid. This avoids running one query per order.
        List<CustomFormContentVO> customFormValueVOS = customFormCartMapper.findCustomFormContentsByOrderSid(sids);
        customFormOrderVOList.forEach(o -> o.setCustomFormContentVO(customFormValueVOS.stream().filter(c -> o.getOrderSid().equals(c.getOrderSid())).collect(Collectors.toList())));
        return customFormOrderVOList;
    }

    /**
     * 更新表单的值或者驳回的原因
     * @param customFormContentVOs
     */
    @Override
    public void update(List<CustomFormContentVO> customFormContentVOs) {
        List<CustomFormCart> customFormCarts = new ArrayList<>();
        // The checks run inside the loop, so a missing sid or an unknown row throws before
        // saveAll, and nothing in the batch is written.
        customFormContentVOs.forEach(o -> {
            Assert.notNull(o.getSid(), "sid:sid不允许为空");

            CustomFormCart customFormCart = customFormCartRepository.getBySid(o.getSid());
            if(null == customFormCart){
                throw new BusinessException(I18nError.ERROR_10012, o.getSid());//购物车表单内容[{0}]不存在
            }

            // Both value and reason are copied as given, so a null in the request overwrites the
            // stored value.
            customFormCart.setValue(o.getValue());
            customFormCart.setReason(o.getReason());
            EntityUtils.setModifyFields(customFormCart);
            customFormCarts.add(customFormCart);
        });

        customFormCartRepository.saveAll(customFormCarts);
    }


    /**
     * 查询订单内可以使用表单的商品
     * @param customFormId
     * @return
     */
    @Override
    public List<CustomFormGoodsVO> getAllGoods(String customFormId) {
        return customFormCartMapper.findUsableGoodsInOrder(customFormId);
    }
}
