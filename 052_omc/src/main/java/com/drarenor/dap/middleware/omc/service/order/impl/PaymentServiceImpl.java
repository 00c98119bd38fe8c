/*
 * Records and reads payment rows for orders, and talks to the remote pay service to start or check
 * a trade. The createPayment and getPayment overloads build a Payment, whether from a fixed
 * amount, a remote trade query, trade info or a callback, and store it through paymentCrudService.
 * The DTO-based create and update methods apply one manual payment to every order that shares the
 * cart code, unless the order is a common order. getPayUri and payCheck reject a missing order or
 * one with status 1, then call DwPayService with the order code. cancelCartPayment and
 * sendPaymentEmail act on a whole cart: one cancels its payments and updates its orders, the other
 * sends one remittance email per order line.
 */
package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentMethodEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.dao.PaymentCrudService;
import com.drarenor.dap.middleware.omc.domain.LanguageResource;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartMessage;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.request.PaymentDTO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.LanguageMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.mapper.PaymentMapper;
import com.drarenor.dap.middleware.omc.repository.PaymentRepository;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 支付服务实现
 */
@Service
public class PaymentServiceImpl implements PaymentService {

	@Autowired
	private PaymentMapper paymentMapper;

	@Autowired
	private OrderCrudService orderCrudService;

	@Autowired
	private PaymentRepository paymentRepository;

	@Autowired
	private OrderUpdateMapper orderUpdateMapper;

	@Autowired
	private PaymentCrudService paymentCrudService;

	@Autowired
	private InstallmentOrderCrudService installmentOrderCrudService;

	@Autowired
	private OrderDetailCrudService orderDetailCrudService;

	@Autowired
	private LanguageMapper languageMapper;

	@Autowired
	private DwPayService dwPayService;

	@Autowired
	private MailService mailService;

	@Autowired
	private OrderQueryService orderQueryService;
	
	@Autowired
    private OrderDetailMapper orderDetailMapper;

	@Override
	public long createPayment(long orderSid, BigDecimal amount) {
		// Defaults the pay type to Free, so both the stored pay type and pay method become the
		// name of Free.
		return createPayment(orderSid, amount, PaymentTypeEnum.Free);
	}

	@Override
	public long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType) {
		// Before inserting, calls the mapper's delete for this order and the TRADE_SUCCESS status,
		// with its boolean flag set to true. The next two overloads follow the same
		// delete-then-create order.
		paymentMapper.deleteByOrderSidAndTradeStatus(orderSid, TradeStatusEnum.TRADE_SUCCESS.name(), true);
		return paymentCrudService.create(getPayment(orderSid, amount, payType));
	}
	
	@Override
	public long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, String payMethod) {
		paymentMapper.deleteByOrderSidAndTradeStatus(orderSid, TradeStatusEnum.TRADE_SUCCESS.name(), true);
		return paymentCrudService.create(getPayment(orderSid, amount, payType, payMethod));
	}
	
	@Override
	public long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, Payment payment) {
		paymentMapper.deleteByOrderSidAndTradeStatus(orderSid, TradeStatusEnum.TRADE_SUCCESS.name(), true);
		return paymentCrudService.create(getPayment(orderSid, amount, payType, payment));
	}

	@Override
	public long createPayment(long orderSid, BigDecimal amount, TradeQueryResponse tradeQuery) {
		// Unlike the Free-type overloads above, nothing is deleted first, so the new row is added
		// beside any existing ones for the order.
		Payment payment = new Payment(tradeQuery);
		payment.setOrderSid(orderSid);
		// The remote response may carry its own amount, and if so it wins. For example, a response
		// with 80 stores 80 even when amount is 100. A response without an amount stores 100.
		payment.setAmount(Objects.isNull(payment.getAmount()) ? amount : payment.getAmount());
		return paymentCrudService.create(payment);
	}
	
	@Override
	public long createPayment(long orderSid, BigDecimal amount, TradeInfo trade) {
		Payment payment = new Payment(trade);
		payment.setOrderSid(orderSid);
		// Same fallback as for the trade query: the amount from the trade info wins, and the
		// caller's amount is used only when the trade info has none.
		payment.setAmount(Objects.isNull(payment.getAmount()) ? amount : payment.getAmount());
		return paymentCrudService.create(payment);
	}

	@Override
	public long createPayment(long orderSid, BigDecimal amount, DwPayCallback callback) {
		Payment payment = new Payment(callback);
		payment.setOrderSid(orderSid);
		// Same fallback for the callback: the caller's amount is used only when the callback has
		// no amount.
		payment.setAmount(Objects.isNull(payment.getAmount()) ? amount : payment.getAmount());
		return paymentCrudService.create(payment);
	}

	@Override
	@Transactional
	public void createPayment(PaymentDTO dto) {
		Order order = orderCrudService.findBySid(dto.getOrderSid());
		if (Objects.isNull(order)) {
			return;
		}
		// A common order is paid alone, while any other shopping value pulls in every order with
		// the same cart code. For example, a cart of three orders yields three payment rows.
		List<Order> orders = OrderShoppingEnum.COMMON_ORDER.getValue() == order.getShopping() ?
				Collections.singletonList(order) :
				orderCrudService.findByCartCode(order.getCartCode());
		List<Payment> payments = orders.stream().map(ord -> {
			Payment payment = new Payment();
			payment.setOrderSid(ord.getSid());
			payment.setBankNo(dto.getBankNo());
			payment.setBankCode(dto.getBankCode());
			// Each row gets the full DTO amount rather than a share. With a DTO of 300 and three
			// cart orders, each row stores 300.
			payment.setAmount(dto.getAmount());
			payment.setPayDate(dto.getPayDate());
			payment.setPayer(dto.getPayer());
			payment.setRemittanceVoucherFileId(dto.getRemittanceVoucherFileId());
			payment.setPayType(dto.getPayType());
			payment.setPayMethod(dto.getPayMethod());
			payment.setTradeStatus(dto.getTradeStatus());
			return payment;
		}).collect(Collectors.toList());
		// The whole list is saved inside this transaction, so either every order in the cart gets
		// its row or, if the save fails, none does.
		paymentCrudService.saveAll(payments);
	}

	@Override
	@Transactional
	public void updatePayment(PaymentDTO dto) {
		Order order = orderCrudService.findBySid(dto.getOrderSid());
		if (Objects.isNull(order)) {
			return;
		}
		List<Order> orders = OrderShoppingEnum.COMMON_ORDER.getValue() == order.getShopping() ?
				Collections.singletonList(order) :
				orderCrudService.findByCartCode(order.getCartCode());
		// Only existing rows whose pay type and pay method both equal the DTO's are updated. If
		// none match, the list is empty and nothing changes. Pay type, method and trade status
		// keep their stored values.
		List<Payment> payments = paymentRepository.findByOrderSidInAndPayTypeAndPayMethod(orders.stream().map(Order::getSid).collect(Collectors.toList()),
				dto.getPayType(), dto.getPayMethod());
		payments.forEach(payment -> {
			payment.setBankNo(dto.getBankNo());
			payment.setBankCode(dto.getBankCode());
			payment.setAmount(dto.getAmount());
			payment.setPayDate(dto.getPayDate());
			payment.setPayer(dto.getPayer());
			payment.setRemittanceVoucherFileId(dto.getRemittanceVoucherFileId());
		});
		paymentCrudService.saveAll(payments);
	}

	@Override
	public StdData getPayUri(long orderSid, String backUrl, Boolean app) {
		Order order = orderCrudService.findBySid(orderSid);
		// Order status 1 is handled the same way as a missing order and returns CODE_10001, with
		// the sid as the message argument.
		if (Objects.isNull(order) || order.getOrderStatus().intValue() == 1) {
			return StdData.of(I18nCode.CODE_10001.getId(), I18nCode.CODE_10001.getMessage(orderSid));
		}
		InstallmentOrder installmentOrder = installmentOrderCrudService.findByOrderSid(orderSid);
		// An installment record for the order switches to the period-payment request instead of a
		// single trade.
		if (!Objects.isNull(installmentOrder)) {
			// 分期订单
			List<OrderDetail> orderDetails = orderDetailCrudService.findByOrderSid(orderSid);
			// Only the first order detail is used, so the order must have at least one detail.
			Long goodsSid = orderDetails.get(0).getGoodsSid();
			String goodsName = orderDetails.get(0).getGoodsName();
			List<LanguageResource> goodsNameList = languageMapper.findByDataSidInAndFieldName(Collections.singletonList(goodsSid), "goodsName");
			// Keeps translated names that have text and whose language equals the current locale's
			// language tag. If two rows match for the goods, the merge function keeps the first.
			Map<Long, String> goodsNameMap = goodsNameList.stream().filter(a -> StringUtils.hasText(a.getContent()) && a.getLanguage().equals(LocaleContextHolder.getLocale().toLanguageTag()))
					.collect(Collectors.toMap(LanguageResource::getDataSid, LanguageResource::getContent, (k1, k2) -> k1));
			if (goodsNameMap.containsKey(goodsSid)) {
				goodsName = goodsNameMap.get(goodsSid);
			}
			// The goods code is appended in parentheses. For example, name Widget and code G01
			// give the subject Widget(G01).
			String subject = goodsName + "(" + installmentOrder.getGoodsCode() + ")";
			// Passes the per-period amount and the total number of periods, with null for the
			// fifth argument and backUrl last.
			return dwPayService.queryPeriodPay(order.getOrderCode(), subject,
					installmentOrder.getPeriodAmt(), installmentOrder.getTotalPeriods(), null, backUrl);
		}
		// An order without an installment record is paid in one trade for its pay price, with the
		// app flag passed on.
		return dwPayService.tradePay(order.getOrderCode(), order.getPayPrice(), backUrl, app);
	}

	@Override
	public StdData payCheck(long orderSid) {
		Order order = orderCrudService.findBySid(orderSid);
		if (Objects.isNull(order) || order.getOrderStatus().intValue() == 1) {
			return StdData.of(I18nCode.CODE_10001.getId(), I18nCode.CODE_10001.getMessage(orderSid));
		}
		TradeInfo entity = dwPayService.queryPayInfo(order.getOrderCode());
		// No trade info from the pay service is reported as OK.
		if (entity == null) {
			return StdData.ok().build();
		}
		// While the buyer has not paid, a non-mpg payment type returns OK. An mpg payment with
		// method VACC returns CODE_40002, and any other mpg method returns CODE_40003. Both
		// comparisons ignore case.
		if (TradeStatusEnum.WAIT_BUYER_PAY.name().equals(entity.getTradeStatus())) {
			if (!"mpg".equalsIgnoreCase(entity.getPaymentType())) {
				return StdData.ok().build();
			}
			if ("VACC".equalsIgnoreCase(entity.getPayMethod())) {
				return StdData.of(I18nCode.CODE_40002.getId(), I18nCode.CODE_40002.getMessage());
			}
			return StdData.of(I18nCode.CODE_40003.getId(), I18nCode.CODE_40003.getMessage());
		}
		// A closed trade returns CODE_40006 only when the type is mpg and the method is CREDIT.
		if (TradeStatusEnum.TRADE_CLOSED.name().equals(entity.getTradeStatus()) && "mpg".equalsIgnoreCase(entity.getPaymentType()) && "CREDIT".equalsIgnoreCase(entity.getPayMethod())) {
			return StdData.of(I18nCode.CODE_40006.getId(), I18nCode.CODE_40006.getMessage());
		}
		// Every other status, TRADE_SUCCESS included, ends here with CODE_10001. Unlike the check
		// above, this message uses the order code rather than the sid.
		return StdData.of(I18nCode.CODE_10001.getId(), I18nCode.CODE_10001.getMessage(order.getOrderCode()));
	}
	
	/**
	 * Builds an unsaved row marked TRADE_SUCCESS and paid now, with create audit fields set. Both
	 * pay type and pay method take the enum's name.
	 */
	@Override
	public Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType) {
		Payment payment = new Payment();
		payment.setOrderSid(orderSid);
		payment.setTradeStatus(TradeStatusEnum.TRADE_SUCCESS.name());
		payment.setAmount(amount);
		payment.setPayDate(LocalDateTime.now());
		payment.setPayType(payType.name());
		payment.setPayMethod(payType.name());
		EntityUtils.setCreateFields(payment);
		return payment;
	}

	@Override
	public Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, Payment payment) {
		// With no payment given, a fresh row is filled from the arguments and gets create audit
		// fields. A given row keeps its own order sid, amount, date, type and method, and only
		// gets modify fields, so the first three arguments are ignored.
		if (payment == null) {
			payment = new Payment();
			payment.setOrderSid(orderSid);
			payment.setAmount(amount);
			payment.setPayDate(LocalDateTime.now());
			payment.setPayType(payType.name());
			payment.setPayMethod(payType.name());
			EntityUtils.setCreateFields(payment);
		} else {
			EntityUtils.setModifyFields(payment);
		}
		// Both paths force the status to TRADE_SUCCESS, even for a row passed in with another
		// status.
		payment.setTradeStatus(TradeStatusEnum.TRADE_SUCCESS.name());
		return payment;
	}

	@Override
	public Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, String payMethod) {
		Payment payment = new Payment();
		payment.setOrderSid(orderSid);
		payment.setTradeStatus(TradeStatusEnum.TRADE_SUCCESS.name());
		payment.setAmount(amount);
		payment.setPayDate(LocalDateTime.now());
		payment.setPayType(payType.name());
		// The pay method comes from the caller as given, while the pay type still comes from the
		// enum's name.
		payment.setPayMethod(payMethod);
		EntityUtils.setCreateFields(payment);
		return payment;
	}

	@Override
	public void cancelCartPayment(String cartCode, String remark) {
		// Payments are cancelled by cart code first, then every order of that cart gets the remark
		// and a new state through the update mapper.
		paymentMapper.cancelPayment(cartCode);
		orderUpdateMapper.updateCartOrderRemarkAndState(remark, cartCode);
	}

	@Override
	public void sendPaymentEmail(Long orderSid) {
		Order order = orderCrudService.findBySid(orderSid);
		if (Objects.isNull(order)) {
			return;
		}
		ShoppingCartMessage mailCartOrder = new ShoppingCartMessage();
		// A common order copies the single mail order into a one-item cart message, while any
		// other order loads the full cart message from the mail service.
		if (OrderShoppingEnum.COMMON_ORDER.getValue() == order.getShopping()) {
			MailOrder mailOrder = mailService.getMailOrder(orderSid);
			mailCartOrder.setCartCode(mailOrder.getCartCode());
			mailCartOrder.setTenantName(mailOrder.getTenantName());
			mailCartOrder.setTenantId(mailOrder.getTenantId());
			ShoppingCartOrderVO detail = new ShoppingCartOrderVO();
			detail.setOrderCode(mailOrder.getOrderCode());
			detail.setGoodsName(mailOrder.getGoodsName());
			detail.setStrategyName(mailOrder.getStrategyName());
			detail.setQuantity(mailOrder.getQuantity());
			detail.setUnitPrice(mailOrder.getUnitPrice());
			detail.setDiscountPrice(mailOrder.getDiscountPrice());
			detail.setPayPrice(mailOrder.getPayPrice());
			detail.setPayRemark(mailOrder.getPayRemark());
			detail.setCode(mailOrder.getCode());
			detail.setItemCode(mailOrder.getItemCode());
			detail.setBusinessCode(mailOrder.getBusinessCode());
			detail.setDepartCode(mailOrder.getDepartCode());
			mailCartOrder.setShoppingCartOrder(Collections.singletonList(detail));
		} else {
			mailCartOrder = mailService.getMailCartOrder(orderSid);
		}

	    //根据订单id查询订单的支付信息
        List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(Collections.singletonList(orderSid), null);

		//设置线下汇款支付信息
		PaymentVO paymentVO = orderPayments.stream()
				.filter(x -> PaymentTypeEnum.Offline.getId().equals(x.getPayType()) && PaymentMethodEnum.Remittance.getId().equals(x.getPayMethod()))
				.findFirst()
				.orElse(null);
		// The first payment whose type id is Offline and method id is Remittance is attached, or
		// null when there is none. Only orderSid is passed to the query, with null as its second
		// argument.
		mailCartOrder.setPayment(paymentVO);
		
		// 线下汇款-发送给运营人员
		for (ShoppingCartOrderVO vo : mailCartOrder.getShoppingCartOrder()) {
			// The same message object is reused for each line, with its code overwritten before
			// each send. A cart with two lines sends two emails, each carrying that line's code.
			mailCartOrder.setCode(vo.getCode());
			mailService.sendRemittanceEmail(MailTypeEnum.OMC_OFFLINE_REMITTANCE_PM, mailCartOrder);
		}
	}
}
