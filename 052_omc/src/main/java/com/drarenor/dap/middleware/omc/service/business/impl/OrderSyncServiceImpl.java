/*
 * Prepares orders for hand-off to finance, records the hand-off result, applies payment callbacks,
 * builds tenant authorization data and sends offline-remittance mails. selectUnTossedOrder loads
 * untossed orders and adds each one's tenant customer id, detail lines and, when needed, customer
 * data. On Azure deployments it first drops orders that fail contract or invoice checks, marks the
 * passing ones in one batch update, and publishes the failures as one MQ message.
 * updateOrderTossStatus stores the finance result and triggers the success or failure mails.
 * Payment callbacks pay a single order directly, or build one payment per order for cart orders.
 */
package com.drarenor.dap.middleware.omc.service.business.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.InvoiceTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.TossStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderLogEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.InvoiceCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.dao.OrderLogCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.EsCustomer;
import com.drarenor.dap.middleware.omc.domain.EscloudOrder;
import com.drarenor.dap.middleware.omc.domain.EscloudOrderDetail;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantAuthorization;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantGoods;
import com.drarenor.dap.middleware.omc.domain.EscloudTenantProduct;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartMessage;
import com.drarenor.dap.middleware.omc.domain.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.domain.remote.MailFinanceDetail;
import com.drarenor.dap.middleware.omc.domain.remote.MailOrder;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.entity.Invoice;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.OrderLog;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderSyncMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.mapper.PaymentMapper;
import com.drarenor.dap.middleware.omc.repository.OrderRepository;
import com.drarenor.dap.middleware.omc.repository.PaymentRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderSyncService;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.service.order.PaymentService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.util.ValidationUtil;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.I18nUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class OrderSyncServiceImpl implements OrderSyncService {
	
	private static final Logger logger = LoggerFactory.getLogger(OrderSyncServiceImpl.class);
	
	@Autowired
	private EnvProperties envProperties;
	
	@Autowired
	private OrderCrudService orderCrudService;
	
	@Autowired
	private OrderQueryService orderQueryService;
	
	@Autowired
	private OrderLogCrudService orderLogCrudService;
	
	@Autowired
	private OrderSyncMapper orderSyncMapper;
	
	@Autowired
	private OrderUpdateMapper orderUpdateMapper;
	
	@Autowired
	private OrderRepository orderRepository;
	
	@Autowired
	private InvoiceCrudService invoiceCrudService;
	
	@Autowired
	private MailService mailService;
	
	@Autowired
	private PaymentService paymentService;
	
	@Autowired
	private PaymentRepository paymentRepository;
	
	@Autowired
	private PaymentMapper paymentMapper;
	
	@Autowired
	private OrderFlowService orderFlowService;
	
	@Autowired
	private CacService cacService;
	
	@Autowired
	private IamService iamService;
	
	@Autowired
	private GoodsMapper goodsMapper;
	
	@Autowired
	private OrderService orderService;
	
	@Autowired
	private ProducerService producerService;

	/**
	 * Returned by checkInvoice only when the invoice type is null or empty.
	 */
	private static final String INVOICE_TYPE_EMPTY = "發票類型不可空白";
	
	@Autowired
	private OrderDetailMapper orderDetailMapper;
	
	/**
	 * Drives two switches: the aliyun flag passed to the untossed-order query, and whether the
	 * Azure-only checks in selectUnTossedOrder run.
	 */
	@Value("${dap.middleware.deploy-area}")
	private String deployArea;

	/**
	 * Each returned order is the mapper row, modified in place. On Azure, orders rejected by
	 * filterCheckbill are left out of the result, so they are not handed to finance in this run.
	 */
	@Override
	public List<EscloudOrder> selectUnTossedOrder() {
		List<EscloudOrder> ret = new LinkedList<>();
		// Passed to the mapper together with the configured country, so the set of untossed orders
		// depends on both the region and the deploy area.
		boolean ali = DeployAreaEnum.isAliyun(deployArea);
		List<EscloudOrder> orders = orderSyncMapper.selectUnTossedOrder(envProperties.getCountry(), ali);
		// Tenants are looked up in one remote call for the whole batch. Entries with a null id or
		// customer id are filtered out because Collectors.toMap rejects null values. A repeated id
		// in the response makes toMap throw IllegalStateException.
		List<CommonVO> tenantInfoList = iamService.getTenantSimples(orders.stream().map(EscloudOrder::getUseTenantId).collect(Collectors.toList()));
		Map<String, String> tenantInfoMap = tenantInfoList.stream().filter(obj -> obj.getId() != null&& obj.getCustomerId() != null)
				.collect(Collectors.toMap(CommonVO::getId, CommonVO::getCustomerId));

		boolean isAzure = DeployAreaEnum.isAzure(deployArea);
		// sids collects the order sids that pass the Azure checks. errs maps each failing order
		// code to its message, so a later failure with the same code replaces the earlier one.
		List<Long> sids = new LinkedList<>();
		Map<String, String> errs = new HashMap<String, String>();
		for(EscloudOrder o: orders) {
			// Checks run before any enrichment, so a rejected order costs no detail query.
			if (isAzure) {
				//检查成功标脏，记录错误信息给邮箱
				if (filterCheckbill(o, sids, errs)) {
					continue;
				}
			}
			// Null when the tenant was missing from the response or was filtered out above.
			o.setUseTenantServiceCode(tenantInfoMap.get(o.getUseTenantId()));
			// orderId is a string holding the numeric order sid. A non-numeric value throws
			// NumberFormatException and aborts the whole batch.
			o.setSalesOrderDetailList(setDetails(Long.parseLong(o.getOrderId())));
			// For a non-enterprise order (enterprise == 0) with a TRIPLET invoice, the company
			// name replaces the customer name. This runs before the customer block below, so that
			// block copies the company name.
			if (o.getEnterprise() == 0 && InvoiceTypeEnum.TRIPLET.name().equals(o.getInvoiceType())) {
				o.setCustomerName(o.getCompanyName());
			}
			// A null invoice type passes both inequality checks, so such an order still gets a
			// customer record when its service code is empty.
			if (StrUtils.isEmpty(o.getServiceCode())
					&& !InvoiceTypeEnum.PERSONAL_VAT_ORDINARY_INVOICE.name().equals(o.getInvoiceType())
					&& !InvoiceTypeEnum.DUPLEX.name().equals(o.getInvoiceType())) {
				//若相对应的ai平台的客户编号不存在，需要将在esc上录入的客户信息，传给ai进行建档
				EsCustomer customer = new EsCustomer();
				customer.setAccountId(o.getTenantSid());
				customer.setUserId(o.getEmail());
				customer.setCompany(o.getCustomerName());
				customer.setBusinessNumber(o.getUniformNumbers());
				customer.setContact(o.getUserName());
				customer.sethPhone(o.getCompanyTelephone());
				customer.setmPhone(o.getPhone());
				customer.setAddress(o.getCompanyAddress());
				customer.setDeliAddress(o.getRegisterAddress());
				customer.setInvoiceAddress(o.getAddress());
				customer.setCodeOfBank(o.getBankName());
				customer.setBankAccount(o.getBankAccount());
				o.setCustomer(customer);
			}
			ret.add(o);
		}

		// Runs once after the loop, so only orders that passed every check are marked.
		if ( isAzure && !CollectionUtils.isEmpty(sids)) {
			orderService.updateOrderCheckBillBatch(sids);
		}
		if ( isAzure && !CollectionUtils.isEmpty(errs)) {
			// A send failure is only logged. The passing orders are still returned and stay
			// marked, and the failed ones are not retried here.
			try {
				//发送校验失败订单的mq消息
				producerService.msg(MessageBody.of(MailTypeEnum.OMC_CHECK_BILL_FAIL.name(), errs));
			}catch (Exception e) {
				logger.error("【取得未抛转财务的订单-发送校验失败订单邮件失败】", e);
			}
		}

		return ret;
	}

	/**
	 * Runs three checks in order and stops at the first failure: contract date needed, invoice
	 * missing, invoice fields invalid. A failure records a message under the order code and
	 * returns true. Only a passing order adds its sid to the list and returns false.
	 */
	private boolean filterCheckbill(EscloudOrder o, List<Long> list, Map<String, String> errs) {
		long sid = Long.parseLong(o.getOrderId()) ;
		String orderCode = o.getOrderCode();
		// When true, the order fails with the CODE_10003 message, read in the CHINA locale, before
		// the invoice is even loaded.
		boolean bool = goodsMapper.needContractDate(sid);
		if (bool) {
			errs.put(orderCode, I18nUtils.getMessage(I18nCode.CODE_10003.getCode(), Locale.CHINA));
			return true;
		}

		//没有发票信息
		Invoice invoice = invoiceCrudService.findByOrderSid(sid);
		if(invoice == null) {
			errs.put(orderCode, I18nUtils.getMessage(I18nCode.CODE_30001.getCode(), Locale.CHINA));
			return true;
		}

		// Reuses the public checkInvoice rules, so the batch check and any direct caller validate
		// invoices the same way.
		String error = checkInvoice(invoice);
		if(error != null) {
			errs.put(orderCode, error);
			return true;
		}

		list.add(sid);
		return false;
	}

	/**
	 * Picks the invoice part to validate by type. The first three types compare case-sensitively,
	 * while TRIPLET and DUPLEX ignore case. For example, "triplet" validates getTriplet(). A
	 * lower-case "duplex" still matches DUPLEX, but a lower-case enterprise type matches nothing
	 * and returns null. A null type fails every equals and equalsIgnoreCase, reaches the final
	 * branch, and returns INVOICE_TYPE_EMPTY. Any other non-empty unknown type returns null, which
	 * callers treat as valid.
	 */
	@Override
	public String checkInvoice(Invoice invoice) {
		String error = null;
		// 不同发票类型下，不同发票信息验证生效
		if (InvoiceTypeEnum.ENTERPRISE_VAT_TRANSFER_INVOICE.name().equals(invoice.getType())) {
			error = ValidationUtil.validate(invoice.getCompany());
		} else if (InvoiceTypeEnum.ENTERPRISE_VAT_ORDINARY_INVOICE.name().equals(invoice.getType())) {
			error = ValidationUtil.validate(invoice.getCompany1());
		} else if (InvoiceTypeEnum.PERSONAL_VAT_ORDINARY_INVOICE.name().equals(invoice.getType())) {
			error = ValidationUtil.validate(invoice.getPerson());
		} else if (InvoiceTypeEnum.TRIPLET.name().equalsIgnoreCase(invoice.getType())) {
			error = ValidationUtil.validate(invoice.getTriplet());
		} else if (InvoiceTypeEnum.DUPLEX.name().equalsIgnoreCase(invoice.getType())) {
			error = ValidationUtil.validate(invoice.getDuplex());
		} else {
			if (!StringUtils.hasLength(invoice.getType())) {
				error = INVOICE_TYPE_EMPTY;
			}
		}
		return error;
	}

	/**
	 * Runs one detail query per order after the main query, so the number of calls grows with the
	 * order count.
	 */
	@Override
	public List<EscloudOrder> selectNoInvoiceCodeOrder() {
		List<EscloudOrder> orders = orderSyncMapper.selectNoInvoiceCodeOrder();
		orders.forEach(o -> o.setSalesOrderDetailList(setDetails(Long.parseLong(o.getOrderId()))));
		return orders;
	}

	/**
	 * Turns the mapper's untossed detail rows into finance detail lines. For country TW (the
	 * country of Locale.TRADITIONAL_CHINESE), the standard price and unit price come from the
	 * no-tax price. Everywhere else they come from the total price. A null quantity leaves both
	 * quantity and unit price unset, though the standard price is still copied.
	 */
	private List<EscloudOrderDetail> setDetails(long orderSid) {
		List<MailFinanceDetail> mailFinanceDetails = orderSyncMapper.findUnTossedOrderDetailByOrderSid(orderSid);
		List<EscloudOrderDetail> salesOrderDetailList = new ArrayList<>();
		mailFinanceDetails.forEach(i-> {
			EscloudOrderDetail detail = new EscloudOrderDetail();
			detail.setItemId(i.getItemId());
			detail.setItemName(i.getItemName());
			if(i.getQuantity() != null){
				detail.setQuantity(i.getQuantity().intValue());
			}
			detail.setTaxRate(i.getTaxRate());
			detail.setDiscountPrice(i.getDiscountPrice());
			double unitPrice = 0d;
			if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
				if(i.getQuantity() != null){
					// The unit price is the line price divided by the quantity. It is rounded
					// further below only when the quantity is present.
					unitPrice = i.getNoTaxPrice()/i.getQuantity().intValue();
				}
				detail.setStandardPrice(i.getNoTaxPrice());
			}else{
				if(i.getQuantity() != null){
					unitPrice = i.getTotalPrice()/i.getQuantity().intValue();
				}
				detail.setStandardPrice(i.getTotalPrice());
			}
			if(i.getQuantity() != null){
				BigDecimal bg = BigDecimal.valueOf(unitPrice);
				//单价保留两位小数
				unitPrice = bg.setScale(2,BigDecimal.ROUND_HALF_EVEN).doubleValue();
				detail.setUnitPrice(unitPrice);
			}
			salesOrderDetailList.add(detail);
		});
		return salesOrderDetailList;
	}

	/**
	 * If the order has no invoice, nothing is updated and no error is raised.
	 */
	@Override
	public void updateInvoiceCode(long orderSid, String invoiceCode) {
		Invoice invoice = invoiceCrudService.findByOrderSid(orderSid);
		if(invoice != null){
			invoice.setInvoiceCode(invoiceCode);
			invoiceCrudService.update(invoice);
		}
	}

	/**
	 * On success, the finance order and contract codes are stored and the status is set to Y. On
	 * failure, dgwFacOrderCode carries the failure reason rather than a code. An unknown orderSid
	 * does nothing on success, but on failure the log row is still written.
	 */
	@Override
	public void updateOrderTossStatus(boolean isSucceed, long orderSid, String dgwFacOrderCode, String dgwFacContractCode) {
		if(isSucceed){
			orderRepository.findById(orderSid).ifPresent(row -> {
				row.setDgwFacOrderCode(dgwFacOrderCode);
				row.setDgwFacContractCode(dgwFacContractCode);
				row.setTossStatus(TossStatusEnum.Y.name());
				row.setTossDate(LocalDateTime.now());
				orderRepository.save(row);
				// Both mails are sent only after the save, and only when the order exists. The
				// remittance mail goes out only if a successful offline payment with a voucher
				// file is found.
				mailService.sendTossSuccess(orderSid);
				sendRemittanceEmail(row, true);
			});
		}else{
			//记录抛转失败日志后，更新抛转状态
			OrderLog orderLog = new OrderLog();
			orderLog.setOrderSid(orderSid);
			orderLog.setType(OrderLogEnum.TOSS_FINANCE.name());
			// The reason is whatever text the caller passed as dwgFacOrderCode on failure.
			orderLog.setReason(dgwFacOrderCode);
			orderLogCrudService.create(orderLog);

			orderRepository.findById(orderSid).ifPresent(row -> {
				row.setTossStatus(TossStatusEnum.E.name());
				row.setTossDate(LocalDateTime.now());
				orderRepository.save(row);
				// The failure mail is sent only for orders with shopping == 0. Cart orders get the
				// E status without a mail.
				if (row.getShopping() == 0) {
					//发送抛转失败邮件
					mailService.sendTossFail(row, dgwFacOrderCode);
				}
			});
		}
	}

	@Override
	public void dwPayCallback(DwPayCallback payCallback, long orderSid) {
		// Non-cart orders are paid singly; cart and pack orders (both keyed by the cart code) pay
		// every order in the cart with one payment record each.
		Order order = orderCrudService.findBySid(orderSid);
		if (order.getShopping() == 0) {
			Payment payment = new Payment(payCallback);
			orderService.payOrder(order.getSid(), order.getPayPrice(), payment, true);
			OrderVO orderVO = orderQueryService.getOrderByOrderCode(order.getOrderCode());
			orderFlowService.checkCallbackBaseOrder(orderVO);
		} else {
            List<OrderVO> orders = orderQueryService.getCartOrders(order.getCartCode(), Boolean.TRUE);
            List<Payment> payments = orders.stream().map(it -> {
                Payment payment = new Payment(payCallback);
                payment.setOrderSid(it.getSid());
                // When the callback carries an amount, every cart order's payment gets that same
                // amount. Otherwise each payment takes its own order's pay price.
                payment.setAmount(payment.getAmount() == null ? it.getPayPrice() : payment.getAmount());
                EntityUtils.setCreateFields(payment);
                return payment;
            }).collect(Collectors.toList());
            // Passes a fixed TRADE_SUCCESS status, whereas payCallback passes the status from the
            // trade query.
            orderService.payOrderCart(order.getCartCode(), TradeStatusEnum.TRADE_SUCCESS.name(), payments, true);
            orderFlowService.checkCallbackCartOrder(order.getSid(), order.getCartCode(), orders);
        }
	}

	@Override
	public void payCallback(TradeQueryResponse tradeQuery, long orderSid) {
		Order order = orderCrudService.findBySid(orderSid);
		if (order.getShopping() == OrderShoppingEnum.COMMON_ORDER.getValue()) {
			Payment payment = new Payment(tradeQuery);
			orderService.payOrder(order.getSid(), order.getPayPrice(), payment, true);
			OrderVO orderVO = orderQueryService.getOrderByOrderCode(order.getOrderCode());
			orderFlowService.checkCallbackBaseOrder(orderVO);
		}else{
			List<OrderVO> orders = orderQueryService.getCartOrders(order.getCartCode(),Boolean.TRUE);
			List<Payment> payments = orders.stream().map(it -> {
				Payment payment = new Payment(tradeQuery);
				payment.setOrderSid(it.getSid());
				payment.setAmount(payment.getAmount()==null?it.getPayPrice():payment.getAmount());
				EntityUtils.setCreateFields(payment);
				return payment;
			}).collect(Collectors.toList());
			// The cart is updated with the queried trade status, so a status other than success is
			// passed through unchanged.
			orderService.payOrderCart(order.getCartCode(),tradeQuery.getTrade_status().name(), payments, true);
			orderFlowService.checkCallbackCartOrder(order.getSid(),order.getCartCode(),orders);
		}
	}

	/**
	 * Returns null when the CAC service reports no authorizations. It throws BusinessException
	 * when the tenant is unknown to IAM. Otherwise it returns the tenant's products, with each
	 * module carrying its contract state, its contract dates and a sales IT code.
	 */
	@Override
	public EscloudTenantAuthorization getTenantAuthorization(String tenantId) {
		EscloudTenantAuthorization escloudTenantAuthorization = null;
			List<AuthorizationResultVO> authorizationResultVOS = cacService.queryAllAuthorization(tenantId);
			if (!CollectionUtils.isEmpty(authorizationResultVOS)) {
				List<String> tenantIds = new ArrayList<>();
				tenantIds.add(tenantId);
				List<CommonVO> tenantInfos = iamService.getTenantSimples(tenantIds);
				if (CollectionUtils.isEmpty(tenantInfos)) {
					throw new BusinessException(I18nError.ERROR_GENERAL, String.format("租户%s不存在", tenantId));
				}
				escloudTenantAuthorization = new EscloudTenantAuthorization(tenantInfos.get(0));

				List<String> goodsCodes = authorizationResultVOS.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());
				List<EscloudTenantProduct> products = orderSyncMapper.getAuthProduct(tenantId, goodsCodes);
				List<EscloudTenantGoods> businessCodes = orderSyncMapper.getBusinessCodesByOrder(tenantId, goodsCodes);
				//查询数据为空时，查询预加作品的商品模块编码
				List<String> queryCodes = businessCodes.stream().map(EscloudTenantGoods::getModuleCode).collect(Collectors.toList());
				// Business codes come first from orders. Only the goods codes not covered that way
				// are looked up in pre-orders. For example, with codes [A, B, C] and order results
				// for module A, the pre-order query runs for [B, C]. With no order results, it
				// runs for all three.
				if(CollectionUtils.isEmpty(queryCodes)){
					businessCodes.addAll(orderSyncMapper.getBusinessCodesByPreOrder(tenantId, goodsCodes));
				}else{
					// This changes goodsCodes in place. The list is not read again after this
					// block.
					goodsCodes.removeAll(queryCodes);
					if(!CollectionUtils.isEmpty(goodsCodes)){
						businessCodes.addAll(orderSyncMapper.getBusinessCodesByPreOrder(tenantId, goodsCodes));
					}
				}
				// Each module is compared against every authorization and every business-code
				// entry. When several match, the last one wins.
				products.forEach(product -> product.getProductModules().forEach(goods ->{
					authorizationResultVOS.forEach(a ->{
						if(goods.getModuleCode().equals(a.getCode())){
							String contractState;
							if(Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
								// An authorization that expired before now gives G (or G0 outside
								// TW), otherwise B (or B0). The start and expiry dates are
								// formatted as yyyyMMdd.
								contractState = a.getExpiredTime().isBefore(LocalDateTime.now()) ? "G":"B";
							}else{
								contractState = a.getExpiredTime().isBefore(LocalDateTime.now()) ? "G0":"B0";
							}
							goods.setContractState(contractState);
							goods.setContractStartDate(a.getEffectiveTime().toLocalDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
							goods.setContractExpiryDate(a.getExpiredTime().toLocalDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
						}
					});
					businessCodes.forEach(b -> {
						if(b.getModuleCode().equals(goods.getModuleCode())){
							// Only the first business code of the matching entry is used. An empty
							// list clears the field to null.
							goods.setSalesItCode(b.getBusinessCodes().isEmpty()?null:b.getBusinessCodes().get(0));
						}
					});
				}));
				escloudTenantAuthorization.setCustomerService(products);
			}
		return escloudTenantAuthorization;
	}

	@Override
	public void sendRemittanceEmail(Long orderSid, boolean hasPaid) {
		// An unknown orderSid returns silently without sending anything.
		Order order = orderRepository.findBySid(orderSid);
		if (Objects.isNull(order)){
			return;
		}
		sendRemittanceEmail(order, hasPaid);
	}

	/**
	 * Builds one mail message from the order's mail data and one payment, then sends it to
	 * finance. A common order gets a single detail line, with its business and department codes
	 * taken from the order. A cart order uses the cart's own lines, and its header fields are
	 * taken from the mail order of the first cart line. The method returns without sending if the
	 * cart data or a suitable payment is missing.
	 */
	private void sendRemittanceEmail(Order order, boolean hasPaid) {
		ShoppingCartMessage mailCartOrder = new ShoppingCartMessage();
		if (Objects.equals(OrderShoppingEnum.COMMON_ORDER.getValue(), order.getShopping())) {
			MailOrder mailOrder = mailService.getMailOrder(order.getSid());
			mailCartOrder.setCartCode(mailOrder.getCartCode());
			mailCartOrder.setTenantName(mailOrder.getTenantName());
			mailCartOrder.setTenantId(mailOrder.getTenantId());
			mailCartOrder.setTaxNo(mailOrder.getTaxNo());
			mailCartOrder.setEmail(mailOrder.getCompanyEmail());
			ShoppingCartOrderVO detail = new ShoppingCartOrderVO();
			detail.setOrderCode(mailOrder.getOrderCode());
			detail.setGoodsName(mailOrder.getGoodsName());
			detail.setStrategyName(mailOrder.getStrategyName());
			detail.setQuantity(mailOrder.getQuantity());
			detail.setUnitPrice(mailOrder.getUnitPrice());
			detail.setDiscountPrice(mailOrder.getDiscountPrice());
			detail.setPayPrice(mailOrder.getPayPrice());
			detail.setRemark(mailOrder.getRemark());
			detail.setCode(mailOrder.getCode());
			detail.setItemCode(mailOrder.getItemCode());
			detail.setBusinessCode(order.getBusinessCode());
			detail.setDepartCode(order.getDepartCode());
			mailCartOrder.setShoppingCartOrder(Collections.singletonList(detail));
		}else {
			mailCartOrder = mailService.getMailCartOrder(order.getSid());
			if (Objects.isNull(mailCartOrder) || CollectionUtils.isEmpty(mailCartOrder.getShoppingCartOrder())) {
				logger.warn("订单{}购物车信息获取失败", order.getOrderCode());
				return;
			}
			ShoppingCartOrderVO detail = mailCartOrder.getShoppingCartOrder().get(0);
			MailOrder mailOrder = mailService.getMailOrder(detail.getSid());
			mailCartOrder.setCartCode(mailOrder.getCartCode());
			mailCartOrder.setTenantName(mailOrder.getTenantName());
			mailCartOrder.setTenantId(mailOrder.getTenantId());
			mailCartOrder.setTaxNo(mailOrder.getTaxNo());
			mailCartOrder.setEmail(mailOrder.getCompanyEmail());
		}
		PaymentVO paymentVO = null;
		if (hasPaid) {
			//查询交易成功且有汇款凭证的线下付款信息
			List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(Collections.singletonList(order.getSid()), TradeStatusEnum.TRADE_SUCCESS.name());
			paymentVO = orderPayments.stream().filter(x -> PaymentTypeEnum.Offline.getId().equals(x.getPayType()) && StringUtils.hasLength(x.getRemittanceVoucherFileId())).findFirst().orElse(null);
		}else {
			//取第一条付款信息
			List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(Collections.singletonList(order.getSid()), null);
			if (!CollectionUtils.isEmpty(orderPayments)){
				paymentVO = orderPayments.get(0);
			}
		}
		if (Objects.isNull(paymentVO)) {
			logger.warn("订单{}无线下付款信息", order.getOrderCode());
			return;
		}
		mailCartOrder.setPayment(paymentVO);
		mailService.sendRemittanceEmail(MailTypeEnum.OMC_OFFLINE_REMITTANCE_finance, mailCartOrder);
	}

}
