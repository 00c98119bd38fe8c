/*
 * Serves HTTP endpoints for installment orders: paged searches, per-period authorization details,
 * stop requests and an authorization callback. The query endpoints parse the params string into a
 * condition object, add tenant or user limits from the authenticated user where needed, and hand
 * it to the query service for paging. The stop endpoint checks that the order exists and belongs
 * to the caller's tenant before recording who asked and why. The callback endpoint holds a Redis
 * lock keyed on order, period and status while it loads the orders, puts the tenant's user in the
 * auth context, sends a failure mail when needed and calls the installment service.
 */
package com.drarenor.dap.middleware.omc.api;

import cn.hutool.core.util.IdUtil;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.domain.request.ApplyStopInstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderAuthVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrderAuth;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderAuthQueryService;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderQueryService;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/omc/v2/installment")
public class InstallmentOrderController {

	@Autowired
	private InstallmentOrderQueryService installmentOrderQueryService;

	@Autowired
	private InstallmentOrderCrudService installmentOrderCrudService;

	@Autowired
	private InstallmentOrderService installmentOrderService;

	@Autowired
	private OrderQueryService orderQueryService;

	@Autowired
	private InstallmentOrderAuthQueryService installmentOrderAuthQueryService;

	@Autowired
	private MailService mailService;

	@Autowired
	private IamService iamService;

	private static final Logger logger = LoggerFactory.getLogger(InstallmentOrderController.class);

	/**
	 * Unlike the tenant endpoints, this adds no tenant or user limit to the condition. The
	 * defaults give page 1 with 10 rows, newest created first.
	 */
	@GetMapping(value = "/search")
	public StdData<?> getOrdersByCondition(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "create_date desc") String orderBy,
			@RequestParam(name = "params", required = false) String params
	){

		// 构建查询条件
		InstallmentOrderConditionVO condition = InstallmentOrderConditionVO.getSelf(params);
		List<InstallmentOrderVO> orders = installmentOrderQueryService.getOrdersByCondition(condition, pageNum, pageSize, orderBy);
		return StdData.ok(new PageSerializable<>(orders));
	}

	@GetMapping(value = "/tenant")
	public StdData<?> getOrdersByTenantId(
			@RequestParam(name = "params", required = false) String params,
			@NotNull @RequestParam(value = "pageIndex") Integer pageNum,
			@NotNull @RequestParam(value = "size") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "create_date desc") String orderBy,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		// 构建查询条件
		InstallmentOrderConditionVO orderCondition = InstallmentOrderConditionVO.getSelf(params);
		// The tenant comes from the authenticated user and overwrites any tenant value parsed from
		// params, so callers only get their own tenant's orders.
		orderCondition.setTenantIdEq(authoredUser.getTenantId());
		// Turns on the hasPeriodNo filter; how it narrows the results is decided by the query
		// service.
		orderCondition.setHasPeriodNo(true);

		List<InstallmentOrderVO> installmentOrders = installmentOrderQueryService.getOrdersByCondition(orderCondition, pageNum, pageSize, orderBy);
		return StdData.ok(PageSerializable.of(installmentOrders));
	}

	@GetMapping(value = "/tenant/user")
	public StdData<?> getOrdersByUserId(@RequestParam(name = "params", required = false) String params,
											  @NotNull @RequestParam(value = "pageIndex") Integer pageNum,
											  @NotNull @RequestParam(value = "size") Integer pageSize,
											  @RequestParam(name = "orderBy", defaultValue = "create_date desc") String orderBy,
											  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		// 构建查询条件
		InstallmentOrderConditionVO orderCondition = InstallmentOrderConditionVO.getSelf(params);
		orderCondition.setTenantIdEq(authoredUser.getTenantId());
		// Same query as the tenant endpoint, but also narrowed to the calling user's id.
		orderCondition.setUserId(authoredUser.getUserId());
		orderCondition.setHasPeriodNo(true);

		List<InstallmentOrderVO> installmentOrders = installmentOrderQueryService.getOrdersByCondition(orderCondition, pageNum, pageSize, orderBy);
		return StdData.ok(PageSerializable.of(installmentOrders));
	}

	@GetMapping(value = "/detail")
	public StdData<?> getDetailsByPeriodNo(@RequestParam(name = "params") String params) {

		OrderConditionVO orderCondition = OrderConditionVO.getSelf(params);

		InstallmentOrder installmentOrder = installmentOrderCrudService.findByPeriodNo(orderCondition.getPeriodNo());
		// An unknown period number is not an error: the response is an empty success.
		if(Objects.isNull(installmentOrder)){
			return StdData.ok().build();
		}

		List<InstallmentOrderAuth> authList = installmentOrderAuthQueryService.getOrderAuthsByPeriodNo(orderCondition.getPeriodNo());

		// 转化VO
		List<InstallmentOrderAuthVO> authVOS = Optional.ofNullable(authList).orElse(Collections.emptyList()).stream().map(e -> {
			InstallmentOrderAuthVO authVO = new InstallmentOrderAuthVO();
			authVO.doBackward(e);
			authVO.setPaidPeriod(e.getPaidPeriods());
			authVO.setPeriodAmt(installmentOrder.getPeriodAmt());
			authVO.setPayPrice(installmentOrder.getPeriodAmt());
			return authVO;
		}).collect(Collectors.toList());

		return StdData.ok(authVOS);
	}

	@PostMapping(value = "/stop")
	public StdData<?> applyStopOrder(@RequestBody @Valid ApplyStopInstallmentOrderVO stopInstallmentOrderVO,
                                 	@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){

		InstallmentOrder installmentOrder = installmentOrderCrudService.findByOrderCode(stopInstallmentOrderVO.getOrderCode());
		// A missing order or a tenant mismatch ends the request with a BusinessException before
		// any field is changed.
		if(Objects.isNull(installmentOrder)){
			throw new BusinessException("订单不存在");
		}

		if(!Objects.equals(authoredUser.getTenantId(), installmentOrder.getTenantId())){
			throw new BusinessException("没有操作权限");
		}

		// 设置申请停授取消人信息与理由
		installmentOrder.setApplyStopReason(stopInstallmentOrderVO.getStopReason());
		installmentOrder.setApplyStopUserId(authoredUser.getUserId());
		installmentOrder.setApplyStopUserName(authoredUser.getUserName());

		// The loaded entity now carries the requester's reason, id and name into the service call.
		installmentOrderService.applyStopOrder(installmentOrder);

		return StdData.ok().build();
	}

	@PostMapping(value = "/callback")
	public StdData<?> authCallback(@RequestBody InstallmentOrderCallbackVO callbackVO){

		// The key joins order number, period count and status, so orderNo "A", period 2 and status
		// true give "A2true". A repeated delivery of the same callback builds the same key, so
		// while the first run holds the lock, the repeat gets code 500 instead of running a second
		// time.
		String key = callbackVO.getOrderNo() + callbackVO.getAlreadyTimes() + callbackVO.getAuthStatus();
		if (!RedisUtils.lock(key, IdUtil.simpleUUID())) {
			return StdData.of(500, "重复执行");
		}
		try {
			return callback(callbackVO);
		} finally {
			// Released in finally so the key is freed whether callback returns or throws.
			RedisUtils.unlock(key);
		}
	}

	/**
	 * Loads the main order and the current period's order, sets up the user context, then sends a
	 * mail and updates the installment state. A missing main order throws a BusinessException,
	 * which goes back through authCallback's finally, so the lock is still released.
	 */
	private StdData<?> callback(InstallmentOrderCallbackVO callbackVO) {
		logger.info("触发回调接口,入参：{}", JsonUtils.objToJson(callbackVO));

		// 查询委托主订单
		OrderVO baseOrder = orderQueryService.findOrderByOrderCode(callbackVO.getOutTradeNo());
		if(Objects.isNull(baseOrder)){
			logger.error("委托单回调订单不存在,订单编号:{}", callbackVO.getOutTradeNo());
			throw new BusinessException("订单不存在");
		}

		// 首期使用主订单编号，其余期次使用本期订单编号
		String currentOrderCode = Objects.equals(callbackVO.getAlreadyTimes(), 1) ? callbackVO.getOutTradeNo(): callbackVO.getOrderNo();
		OrderVO currentOrder = orderQueryService.findOrderByOrderCode(currentOrderCode);

		String userToken = iamService.getUserToken(baseOrder.getTenantId());
		AuthoredUser userInfo = iamService.getUserInfo(userToken);
		// The tenant's user is placed in the auth context before the mail and service calls,
		// because this endpoint receives no authenticated user parameter of its own.
		AppAuthContextHolder.getContext().setAuthoredUser(userInfo);

		// 如果非首期授权失败，发送邮件
		if(!callbackVO.getAuthStatus() && !Objects.equals(callbackVO.getAlreadyTimes(), 1)){
			mailService.sendEmailPeriodAuthFailed(baseOrder, callbackVO);
		}

		installmentOrderService.callback(callbackVO, baseOrder, currentOrder);

		return StdData.ok().build();
	}

}
