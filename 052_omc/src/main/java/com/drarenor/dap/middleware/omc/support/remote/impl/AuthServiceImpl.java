/*
 * Authorizes and initializes purchased goods for tenants, taking regular orders, pre-orders and
 * API goods requests as input. Authorization calls iamService.purchaseApp first and then
 * cacService; on success it records the authorization on the order or pre-order detail, and on
 * failure it sends a failure email. Initialization loads the goods and the tenant's latest
 * authorization. If that authorization is already initialized it builds a TenantAuthNoticeInfoVO
 * and goes through appRenew; otherwise it fills a CacAuth and goes through appNew. Both paths end
 * in doSendNotice, which publishes a MessageBody through producerService. Several entry points put
 * a user into AppAuthContextHolder before working when no request token is available.
 */
package com.drarenor.dap.middleware.omc.support.remote.impl;

import cn.hutool.core.util.ObjectUtil;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.SourceIdEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderInitializeStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderDetailAuthorizationEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.OrderInitUpdate;
import com.drarenor.dap.middleware.omc.domain.changelog.ModifiedInfoDTO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.CacAuth;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.remote.TenantAuthNoticeInfoVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderReportVO;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderDetailMapper;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.LmcService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no per-call state of its own; all request data travels in the VOs passed in, and several
 * methods change them in place (authorization date, shouldAuthUser, effective time, goods sid,
 * strategy code).
 */
@Service
public class AuthServiceImpl implements AuthService {
	private static final Logger logger = LoggerFactory.getLogger(AuthServiceImpl.class);

	/**
	 * Shared static mapper, used only by appAuthChangeLogs to turn AuthorizationVO objects into
	 * maps for the change-log comparison.
	 */
	private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

	@Autowired
	private IamService iamService;

	@Autowired
	private CacService cacService;

	@Autowired
	private MailService mailService;

	@Autowired
	private GoodsMapper goodsMapper;

	@Autowired
	private OrderUpdateMapper orderUpdateMapper;

	@Autowired
	private PreOrderDetailMapper preOrderDetailMapper;

	@Autowired
	private LmcService lmcService;

	@Autowired
	private EnvProperties envProperties;

    /**
     * Every notice built in this class is published through this producer, in doSendNotice.
     */
    @Autowired
    private ProducerService producerService;

	/**
	 * Entry point for callers without a request token: it fetches a token for the order's tenant,
	 * sets the matching user into the auth context, and passes the token on. Because a token is
	 * now supplied, authorization takes its non-empty branch, which only swaps the token for
	 * dealer orders.
	 */
	@Override
	public ResponseResult addAuthorizationDefault(OrderVO orderVO) {
		String userToken = iamService.getUserToken(orderVO.getTenantId());
		AppAuthContextHolder.getContext().setAuthoredUser(iamService.getUserInfo(userToken));

		return authorization(orderVO, userToken);
	}

	/**
	 * Uses the token of the current request; if it is empty, authorization fetches one itself and
	 * sets the context user.
	 */
	@Override
	public ResponseResult addAuthorization(OrderVO orderVO) {
		return authorization(orderVO, UserUtils.getToken());
	}


	/**
	 * Chooses the token to act with, defaults the authorization date and delegates to the private
	 * addAuthorization. Any exception is logged and turned into a failed result with the message
	 * 授权失败, so callers never see the exception.
	 */
	@Override
	public ResponseResult authorization(OrderVO orderVO, String userToken) {
		try {
			// No token given: the dealer's use-tenant token is used only when the dealer flag is
			// exactly true and both use-tenant id and name are non-empty; otherwise the order
			// tenant's token is used. The context user is set from whichever token was chosen.
			if (ObjectUtils.isEmpty(userToken)) {
				// 没有token时才根据情形获取不同的token和userInfo

				// app授权后，才需要使用经销商的名称和tenantId进行所有操作
				if (Objects.equals(true, orderVO.getTenantDealer())
						&& !ObjectUtils.isEmpty(orderVO.getUseTenantId())
						&& !ObjectUtils.isEmpty(orderVO.getUseTenantName())) {
					userToken = iamService.getUserToken(orderVO.getUseTenantId());
				} else {
					userToken = iamService.getUserToken(orderVO.getTenantId());
				}

				AppAuthContextHolder.getContext().setAuthoredUser(iamService.getUserInfo(userToken));

			} else {
				// token存在的情况，直接在参数判断时设定
				if (Objects.equals(true, orderVO.getTenantDealer())
						&& !ObjectUtils.isEmpty(orderVO.getUseTenantId())
						&& !ObjectUtils.isEmpty(orderVO.getUseTenantName())) {
					// Token given: only the dealer case replaces it, and the context user is left
					// unchanged here.
					userToken = iamService.getUserToken(orderVO.getUseTenantId());
				}
			}

			// A missing authorization date becomes now; initializeGoods and renewNotice later pass
			// this date on as the effective date of the renewal notice.
			if (null == orderVO.getAuthorizationDate()) {
				orderVO.setAuthorizationDate(LocalDateTime.now());
			}

			return addAuthorization(orderVO, userToken);
		} catch (Exception e) {
			logger.error("授权失败", e);
			return new ResponseResult(false, "授权失败");
		}
	}

	/**
	 * Looks only at the first detail. A voided detail returns failure 已作废 without any remote call.
	 * Otherwise a missing effective time is set to now before delegating. This overload has no
	 * try/catch, so exceptions reach the caller.
	 */
	@Override
	public ResponseResult authorization(PreOrderVO preOrderVO, String userToken) {
		PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();
		if (PreOrderDetailAuthorizationEnum.VOIDED.getValue().equals(dtl.getAuthorization())) {
			return new ResponseResult(false, "已作废");
		} else {
			if (null == dtl.getEffectiveDateTime()) {
				dtl.setEffectiveDateTime(LocalDateTime.now());
			}

			return addAuthorization(preOrderVO, userToken);
		}
	}


	/**
	 * An OPENED detail returns success 已经授权 with no remote calls and no authInfo. For apps, the
	 * tenant's authorization is read before purchasing, so it captures the state before this
	 * grant. It then serves as the origin of the change log and is returned as authInfo.
	 */
	private ResponseResult addAuthorization(PreOrderVO preOrderVO, String userToken) {
		ResponseResult responseResult;
		PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();

		if (PreOrderDetailAuthorizationEnum.OPENED.getValue().equals(dtl.getAuthorization())) {
			responseResult = new ResponseResult(true, "已经授权");
		} else {
			AuthorizationVO authorizationVO = null;
			if (GoodsCategoryEnum.isApp(dtl.getCategoryId())) {
				authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(preOrderVO.getTenantId(), dtl.getGoodsCode());
			}

			// CAC authorization is attempted only after a successful purchase. If either step
			// fails, its message goes into the failure email.
			responseResult = iamService.purchaseApp(preOrderVO, userToken);

			if (responseResult.isSuccess()) {
				responseResult = cacService.authorization(preOrderVO);
			}

			if (responseResult.isSuccess()) {
				// Mail is sent only for manual-authorization pre-orders whose sendEmail is
				// Boolean.TRUE; a null flag sends nothing.
				boolean sendEmail = PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(preOrderVO.getOrderType()) && Boolean.TRUE.equals(preOrderVO.getSendEmail());
				if (sendEmail) {
					mailService.sendGoodsToEnableEmail(preOrderVO);
				}

				// The pre-order detail is updated by the pre-order sid, and only after both remote
				// steps have succeeded.
				preOrderDetailMapper.updateOrderAuthorization(preOrderVO.getSid());

				if (GoodsCategoryEnum.isApp(dtl.getCategoryId())) {
					// The change log compares the pre-grant authorization with a fresh read done
					// inside appAuthChangeLogs.
					this.appAuthChangeLogs(preOrderVO, authorizationVO);
				}
			}else{
				mailService.sendEmailAuthFail(preOrderVO, responseResult.getMessage());
			}
			// Attached on success and on failure; it is null for goods that are not apps.
			responseResult.setAuthInfo(authorizationVO);
		}

		return responseResult;
	}

	/**
	 * Only an authorization flag of Boolean true short-circuits; null or false goes on to
	 * authorize.
	 */
	private ResponseResult addAuthorization(OrderVO orderVO, String userToken) {
		if (null != orderVO.getAuthorization() && orderVO.getAuthorization())
			return new ResponseResult(true, "已经授权");

		AuthorizationVO authorizationVO = null;
		// The old authorization is read under the same tenant rule as the token choice in
		// authorization: the use-tenant for qualifying dealer orders, otherwise the order tenant.
		if (GoodsCategoryEnum.isApp(orderVO.getFirstOrderDetail().getCategoryId())) {
			// app授权后，才需要使用经销商的名称和tenantId进行所有操作
			if (Objects.equals(true, orderVO.getTenantDealer())
					&& !ObjectUtils.isEmpty(orderVO.getUseTenantId())
					&& !ObjectUtils.isEmpty(orderVO.getUseTenantName())) {
				authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(orderVO.getUseTenantId(), orderVO.getFirstOrderDetail().getGoodsCode());
			} else {
				authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(orderVO.getTenantId(), orderVO.getFirstOrderDetail().getGoodsCode());
			}
		}

		// The purchase happens before shouldAuthUser is computed, but its result is checked only
		// afterwards.
		ResponseResult responseResult = iamService.purchaseApp(orderVO, userToken);

		// Computed after the old authorization is read: user authorization is requested only when
		// no prior authorization existed for a new app order from DrarenorCloud. The flag must be
		// set on the order before CAC is called.
		boolean shouldAuthUser = authorizationVO == null
				&& OrderSourceEnum.DrarenorCloud.name().equals(orderVO.getOrderSource())
				&& OrderTypeEnum.APP_NEW.getValue() == orderVO.getOrderType()
				&& GoodsCategoryEnum.isApp(orderVO.getCategoryId());
		// The flag is stored on the order even when the purchase failed; only
		// cacService.authorization reads the order after this point.
		orderVO.setShouldAuthUser(shouldAuthUser);
		logger.info("准备授权，参数:{}", JsonUtils.objToJson(orderVO));

		if (responseResult.isSuccess()) {
			responseResult = cacService.authorization(orderVO);
		}
		// The pre-grant authorization is returned with both successful and failed results.
		responseResult.setAuthInfo(authorizationVO);	// 旧的授权信息

		if (responseResult.isSuccess()) {
			// After the order is marked authorized, updateExpiredDateTime may adjust service
			// expiry; this runs only on success.
			orderUpdateMapper.updateOrderAuthorization(orderVO.getSid());
			updateExpiredDateTime(orderVO);
		}else{
			// Orders pass only their sid to the failure mail, while pre-orders pass the whole VO.
			mailService.sendEmailAuthFail(orderVO.getSid(), responseResult.getMessage());
		}

		return responseResult;
	}


	/**
	 * An initialize value of 1 returns success 已经初始化 without work; null or any other value goes
	 * on. When the request has no token, the context user is loaded for the order's tenant.
	 * Exceptions become a failed result with the message 初始化失败.
	 */
	@Override
	public ResponseResult initGoods(OrderVO orderVO, AuthorizationVO oldAuthInfo) {
		try {
			if (orderVO.getInitialize() != null && orderVO.getInitialize() == 1) {
				return ResponseResult.ok("已经初始化");
			} else {
				if (ObjectUtil.isEmpty(UserUtils.getToken())) {
					AppAuthContextHolder.getContext().setAuthoredUser(
							iamService.getUserInfo(iamService.getUserToken(orderVO.getTenantId()))
					);
				}

				return initializeGoods(orderVO, oldAuthInfo);
			}
		} catch (Exception e) {
			logger.error("初始化失败", e);
			return ResponseResult.fail("初始化失败");
		}
	}

	/**
	 * The pre-order variant has no initialize-flag check and no context-user setup; it only wraps
	 * initializeGoods in the same exception handling.
	 */
	@Override
	public ResponseResult initGoods(PreOrderVO orderVO, AuthorizationVO oldAuthInfo) {
		try {
			return initializeGoods(orderVO, oldAuthInfo);
		} catch (Exception e) {
			logger.error("初始化失败", e);
			return ResponseResult.fail("初始化失败");
		}
	}

	/**
	 * The API path looks goods up by code (the appId), not by sid. Three outcomes follow: an
	 * initialized app that needs init goes to appRenew; goods that do not need init and are not a
	 * service return success without work; everything else falls through to appNew.
	 */
	@Override
	public ResponseResult initGoods(GoodsAuthDO goodsAuthDO, AuthorizationVO oldAuthInfo) {
		try {
			Goods goods = goodsMapper.findGoodsByCode(goodsAuthDO.getAppId());
			if (goods == null) {
				return ResponseResult.fail(String.format("商品[%s]不存在", goodsAuthDO.getAppId()));
			}

			if (goods.getNeedInit()) {
				if (GoodsCategoryEnum.needInit(goods.getCategoryId())) {
                    // 查询该应用最新的一次授权信息
                    AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(goodsAuthDO.getTenantId()
                            , goodsAuthDO.getAppId());

                    // The source of oldAuthInfo has this precedence: the argument, then the
                    // request's own old authorization when validateOldAuth is set, then the latest
                    // authorization just read.
                    if (oldAuthInfo == null) {
                        if (goodsAuthDO.getValidateOldAuth()) {
                            oldAuthInfo = goodsAuthDO.getOldAuthInfo();
                        } else {
                            oldAuthInfo = authorizationVO;
                        }
                    }

                    // retryInit is false here, so isInitialize checks only the initialize state
                    // and never queries CAC records.
                    if (this.isInitialize(false, null, oldAuthInfo)) {
                        // When no current authorization exists, userNumber fills all three counts.
                        // For example, userNumber "50" with no authorization gives total usage,
                        // user count and remaining usage of "50" each.
                        String totalUsage = null != authorizationVO ? String.valueOf(authorizationVO.getTotalUsage()) : goodsAuthDO.getUserNumber();
                        String totalUserCount = null != authorizationVO ? String.valueOf(authorizationVO.getTotalUserCount()) : goodsAuthDO.getUserNumber();
                        String remainingUsage = null != authorizationVO ? String.valueOf(authorizationVO.getRemainingUsage()) : goodsAuthDO.getUserNumber();

                        // An API request has no order, so the sid is 0 and the order code is null,
                        // with order type API.
                        TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO = new TenantAuthNoticeInfoVO(
                                0L,
                                null,
                                OrderInitUpdate.OrderType.API,
                                goodsAuthDO.getTenantId(),
                                goodsAuthDO.getTenantName(),
                                goodsAuthDO.getTenantSid(),
                                goodsAuthDO.getCustomerServiceCode(),
                                goodsAuthDO.getPotentialCustomerId(),
                                goodsAuthDO.getAppId(),
                                Long.valueOf(goods.getId()),
								goodsAuthDO.getStrategyCode(),
                                oldAuthInfo.getExpiredTime(),
                                goodsAuthDO.getEffectiveDateTime(),
                                goodsAuthDO.getExpiredDateTime(),
                                "",
                                totalUserCount,
                                totalUsage,
                                remainingUsage,
                                goodsAuthDO.getSourceId()
                        );

                        return this.appRenew(tenantAuthNoticeInfoVO);
                    }
                }
			} else if (!GoodsCategoryEnum.isService(goods.getCategoryId())) {
				logger.info(String.format("应用[%s]不需初始化", goodsAuthDO.getAppId()));
				return ResponseResult.ok(String.format("应用[%s]不需初始化", goodsAuthDO.getAppId()));
			}

			// The strategy is applied to the goods using the request's userNumber and dates; the
			// final argument is passed as null.
			cacService.setGoodsStrategy(goods, goodsAuthDO.getStrategyCode(), goodsAuthDO.getUserNumber(), goodsAuthDO.getEffectiveDateTime(),
					goodsAuthDO.getExpiredDateTime(), null);

			CacAuth cacAuth = new CacAuth();
			cacAuth.getAuthorizations().add(goods);
			cacAuth.setTenantSid(goodsAuthDO.getTenantSid());
			cacAuth.setTenantId(goodsAuthDO.getTenantId());
			cacAuth.setTenantName(goodsAuthDO.getTenantName());
			cacAuth.setUserIds(goodsAuthDO.getUserIds());
			cacAuth.setUserNames(goodsAuthDO.getUserNames());
			cacAuth.setPotentialCustomerId(goodsAuthDO.getPotentialCustomerId());
			cacAuth.setCustomerServiceCode(goodsAuthDO.getCustomerServiceCode());
			cacAuth.setSourceId(goodsAuthDO.getSourceId());

			// The goods carry the current CAC effective and expired times into appNew, read after
			// the strategy has been set.
			AuthorizationVO authorizationResultVO = cacService.queryAuthorizationByTenantAndApp(goodsAuthDO.getTenantId(), goods.getCode(), null, null);
			goods.setEffectiveTime(authorizationResultVO.getEffectiveTime());
			goods.setExpiredTime(authorizationResultVO.getExpiredTime());

			// API initializations are reported with sid 0 and type API.
			return appNew(0L, OrderInitUpdate.OrderType.API, goodsAuthDO.getTenantSid(), goodsAuthDO.getTenantId(), goods.getCode(), goods.getCategoryId(), goods.getBackUri(), cacAuth);
		} catch (Exception e) {
			logger.error("初始化失败", e);
			return ResponseResult.fail("初始化失败");
		}
	}

	/**
	 * Only APP (case-insensitive) and PLATFORM (case-sensitive) categories are handled. The method
	 * returns silently when the tenant has no authorization, and renews only when the
	 * authorization is already initialized. Failures are logged without the exception and nothing
	 * is returned to the caller.
	 */
	@Override
	public void renewNotice(OrderVO orderVO) {
		try {
			OrderDetailVO orderDetailVO = orderVO.getFirstOrderDetail();
			if (GoodsCategoryEnum.APP.name().equalsIgnoreCase(orderDetailVO.getCategoryId())
					|| GoodsCategoryEnum.PLATFORM.name().equals(orderDetailVO.getCategoryId())) {

				// 获取最新的授权信息
				AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(orderVO.getTenantId(), orderDetailVO.getGoodsCode());
				if (null == authorizationVO)
					return;

				// These are the same initialize values, 1 and 3, that isInitialize accepts.
				if (1 == authorizationVO.getInitialize() || 3 == authorizationVO.getInitialize()) {
					// 获取已经初始化了
					logger.info("【续约通知】:租户{}已经初始化应用{}", orderVO.getTenantId(), orderDetailVO.getGoodsCode());

					String totalUsage = String.valueOf(authorizationVO.getTotalUsage());
					String totalUserCount = String.valueOf(authorizationVO.getTotalUserCount());
					String remainingUsage = String.valueOf(authorizationVO.getRemainingUsage());

					// Both the old and the new expiry are the current expiry. appRenew then
					// overwrites the expiry with a fresh CAC read, and the result of the
					// past-expiry test decides between add-purchase only and add-purchase plus
					// renew.
					TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO = new TenantAuthNoticeInfoVO(
							orderVO.getSid(),
							orderVO.getOrderCode(),
							OrderInitUpdate.OrderType.ORDER,
							orderVO.getTenantId(),
							orderVO.getTenantName(),
							orderVO.getTenantSid(),
							orderVO.getCustomerId(),
							orderVO.getPotentialCustomerId(),
							orderDetailVO.getGoodsCode(),
							orderDetailVO.getGoodsSid(),
							orderDetailVO.getStrategyCode(),
							authorizationVO.getExpiredTime(),
							orderVO.getAuthorizationDate(),
							authorizationVO.getExpiredTime(),
							"",
							totalUserCount,
							totalUsage,
							remainingUsage,
							SourceIdEnum.OrderPayment.name()
					);

					// The renewal result is ignored; this is a notification only.
					this.appRenew(tenantAuthNoticeInfoVO);
				}
			}
		} catch (Exception e) {
			logger.error("排程启用通知失败");
		}
	}

	@Override
	public ResponseResult authAndNoticeAndPlatform(GoodsAuthDO goodsAuthDO) {
		logger.info("1.API注册应用{}授权开始，授权信息:{}", goodsAuthDO.getAppId(), JsonUtils.writeValue(goodsAuthDO));
		ResponseResult responseResult = new ResponseResult(true);

		// Action 1 purchases without initializing, action 2 only initializes, and any other value
		// does both. With action 2 the starting result is success without authInfo, so initGoods
		// receives null and picks the old authorization itself.
		if (goodsAuthDO.getAction() != 2) {	// 2 表示只做初始化，不再添加购买
			// 授权
			responseResult = iamService.purchaseApp(goodsAuthDO.getAppId(), iamService.getUserToken(goodsAuthDO.getTenantId()));

			if (responseResult.isSuccess()) {
				responseResult = cacService.purchaseAuth(goodsAuthDO);
			}
		}

		// 初始化
		if (null != responseResult && Boolean.TRUE.equals(responseResult.isSuccess()) && 1 != goodsAuthDO.getAction()) {
			responseResult = this.initGoods(goodsAuthDO, responseResult.getAuthInfo());
		}

		return responseResult;
	}

	/**
	 * Goods are loaded by the detail's goods sid. expiredDateTime stays null unless the goods need
	 * init and an authorization exists; that value becomes the goods expiry given to
	 * setGoodsStrategy.
	 */
	private ResponseResult initializeGoods(OrderVO orderVO, AuthorizationVO oldAuthInfo) {
		OrderDetailVO orderDetailVO = orderVO.getFirstOrderDetail();

		// 初始化使用应用实际的
		Goods goods = goodsMapper.findGoodsBySid(orderVO.getFirstOrderDetail().getGoodsSid());
		if (goods == null) {
			return ResponseResult.fail(String.format("商品[%s]不存在", orderVO.getFirstOrderDetail().getGoodsCode()));
		}

		LocalDateTime expiredDateTime = null;
		if (goods.getNeedInit()) {
			// The category test here uses the order's category, while the pre-order path tests the
			// goods' category.
			if (GoodsCategoryEnum.needInit(orderVO.getCategoryId())) {
				// 查询该应用最新的一次授权信息
				AuthorizationVO authInfo = cacService.getAuthorizationVoByTenantIdAndGoodCode(orderVO.getTenantId(), orderDetailVO.getGoodsCode());
				expiredDateTime = null == authInfo ? null : authInfo.getExpiredTime();

				if (oldAuthInfo == null) {
					oldAuthInfo = authInfo;
				}

				// On retry, the order code decides whether this order is renewed or initialized
				// anew; see isInitialize.
				if (this.isInitialize(orderVO.getRetryInit(), orderVO.getOrderCode(), oldAuthInfo)) {
					String totalUsage = String.valueOf(authInfo.getTotalUsage());
					String totalUserCount = String.valueOf(authInfo.getTotalUserCount());
					String remainingUsage = String.valueOf(authInfo.getRemainingUsage());

					// A strategy sid that is present and non-zero wins, written as a string;
					// otherwise the code is used. For example, sid 42 gives "42" and sid 0 gives
					// the strategy code. appAddPurchase resolves either form.
					String strategyCode = !ObjectUtils.isEmpty(orderDetailVO.getStrategySid()) && 0 != orderDetailVO.getStrategySid() ?
							String.valueOf(orderDetailVO.getStrategySid()) : orderDetailVO.getStrategyCode();

					TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO = new TenantAuthNoticeInfoVO(
							orderVO.getSid(),
							orderVO.getOrderCode(),
							OrderInitUpdate.OrderType.ORDER,
							orderVO.getTenantId(),
							orderVO.getTenantName(),
							orderVO.getTenantSid(),
							orderVO.getCustomerId(),
							orderVO.getPotentialCustomerId(),
							orderDetailVO.getGoodsCode(),
							orderDetailVO.getGoodsSid(),
							strategyCode,
							oldAuthInfo.getExpiredTime(),
							orderVO.getAuthorizationDate(),
							authInfo.getExpiredTime(),
							"",
							totalUserCount,
							totalUsage,
							remainingUsage,
							SourceIdEnum.OrderPayment.name()
					);
					// On retry, the order's initialize status is passed to appRenew, which sends a
					// renew notice even before expiry when the status equals RENEW_FAILED.
					if (Boolean.TRUE.equals(orderVO.getRetryInit())) {
						tenantAuthNoticeInfoVO.setInitialize(orderVO.getInitialize());
					}

					return this.appRenew(tenantAuthNoticeInfoVO);
				}
			}
		} else if (!GoodsCategoryEnum.isService(goods.getCategoryId())) {
			return ResponseResult.fail(String.format("应用[%s]不需初始化", orderDetailVO.getGoodsCode()));
		}
		// 为设定方案提供商品失效时间
		goods.setExpiredTime(expiredDateTime);
		cacService.setGoodsStrategy(orderVO, goods);

		CacAuth cacAuth = new CacAuth();

		cacAuth.getAuthorizations().add(goods);

		cacAuth.setOrderCode(orderVO.getOrderCode());	//订单号，配合对应 订单类型:orderType.
		cacAuth.setTenantSid(orderVO.getTenantSid());
		cacAuth.setTenantId(orderVO.getTenantId());
		cacAuth.setTenantName(orderVO.getTenantName());
		cacAuth.setCustomerServiceCode(orderVO.getCustomerId());
		cacAuth.setUserId(orderVO.getUserId());
		cacAuth.setUserName(orderVO.getUserName());
		cacAuth.setSourceId(SourceIdEnum.OrderPayment.name());
		cacAuth.setCreateDate(orderVO.getCreateDate());
		// With a bnpl object the price is multiplied by its total count; for example, payPrice 100
		// with totalCount 12 gives 1200. Without one, payPrice is used as is.
		cacAuth.setPayPrice(null == orderVO.getBnpl() ? orderVO.getPayPrice() : orderVO.getPayPrice().multiply(BigDecimal.valueOf(orderVO.getBnpl().getTotalCount())));
		cacAuth.setCredentialFileId(orderVO.getCredentialFileId());
		cacAuth.setOrderStatus(orderVO.getOrderStatus());

		cacAuth.setPurchaseUserId(orderVO.getUserId());
		cacAuth.setPurchaseUserName(orderVO.getUserName());
		cacAuth.setOrderSource(orderVO.getOrderSource());
		cacAuth.setBpnl(null != orderVO.getBnpl());
		cacAuth.setCloudDevices(orderVO.getCloudDevices());
		cacAuth.setComment(orderVO.getComment());

		// Orders report with their own sid and type ORDER, so the callback notice identifies this
		// order.
		return appNew(orderVO.getSid(), OrderInitUpdate.OrderType.ORDER, orderVO.getTenantSid(), orderVO.getTenantId(), goods.getCode(), goods.getCategoryId(), goods.getBackUri(), cacAuth);
	}

	private ResponseResult initializeGoods(PreOrderVO preOrderVO, AuthorizationVO oldAuthInfo) {
		PreOrderDetailVO dtl = preOrderVO.getFirstOrderDetail();

		String sourceId;
		// The order type is checked before the order source, so an app-changes pre-order gets
		// ApplicationChanges whatever its source; all remaining cases fall back to
		// ManualAuthorization.
		if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(preOrderVO.getOrderType())) {
			sourceId = SourceIdEnum.ApplicationChanges.name();
		} else if (PreOrderSourceEnum.SaaSShipmentAuthorization.name().equals(preOrderVO.getOrderSource())) {
			sourceId = SourceIdEnum.SaasShipmentAuthorization.name();
		} else {
			sourceId = SourceIdEnum.ManualAuthorization.name();
		}

		Goods goods = goodsMapper.findGoodsBySid(preOrderVO.getFirstOrderDetail().getGoodsSid());
		if (goods == null) {
			return ResponseResult.fail(String.format("商品[%s]不存在", preOrderVO.getFirstOrderDetail().getGoodsCode()));
		}

		if (goods.getNeedInit()) {
			if (GoodsCategoryEnum.needInit(goods.getCategoryId())) {
				AuthorizationVO authorizationVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(preOrderVO.getTenantId(), dtl.getGoodsCode());

				if (oldAuthInfo == null) {
					oldAuthInfo = authorizationVO;
				}

				if (this.isInitialize(preOrderVO.getRetryInit(), preOrderVO.getOrderCode(), oldAuthInfo)) {
					// The detail's goods sid is replaced by the goods id before the notice is
					// built. appRenew and appAddPurchase use that sid to look the goods up and
					// report them.
					dtl.setGoodsSid(Long.valueOf(goods.getId()));

					String totalUsage = String.valueOf(authorizationVO.getTotalUsage());
					String totalUserCount = String.valueOf(authorizationVO.getTotalUserCount());
					String remainingUsage = String.valueOf(authorizationVO.getRemainingUsage());

					TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO = new TenantAuthNoticeInfoVO(
							preOrderVO.getSid(),
							preOrderVO.getOrderCode(),
							OrderInitUpdate.OrderType.PRE_ORDER,
							preOrderVO.getTenantId(),
							preOrderVO.getTenantName(),
							preOrderVO.getTenantSid(),
							preOrderVO.getCustomerId(),
							preOrderVO.getPotentialCustomerId(),
							dtl.getGoodsCode(),
							dtl.getGoodsSid(),
							dtl.getStrategyCode(),
							oldAuthInfo.getExpiredTime(),
							dtl.getEffectiveDateTime(),
							dtl.getExpiredDateTime(),
							preOrderVO.getRemark(),
							totalUserCount,
							totalUsage,
							remainingUsage,
							sourceId
					);
					// On retry, the status comes from the first detail row stored for this
					// pre-order. If there are no rows, the status is left unset, so appRenew sends
					// a renew notice only when the authorization is past expiry.
					if (Boolean.TRUE.equals(preOrderVO.getRetryInit())) {
						List<PreOrderDetailVO> orders = preOrderDetailMapper.getPreOrderDetails(preOrderVO.getSid());
						Optional<Integer> initializeState = orders.stream().map(PreOrderDetailVO::getInitialize).findFirst();
						if (initializeState.isPresent()) {
							tenantAuthNoticeInfoVO.setInitialize(initializeState.get());
						} else {
							logger.error("获取人工授权[{}]的初始化状态失败", preOrderVO.getOrderCode());
						}
					}

					return this.appRenew(tenantAuthNoticeInfoVO);
				} else if (null != oldAuthInfo && ObjectUtils.isEmpty(dtl.getStrategyCode())) {
					dtl.setStrategyCode(oldAuthInfo.getLastStrategyId());
				}
			}
		} else if (!GoodsCategoryEnum.isService(goods.getCategoryId())) {
			return ResponseResult.fail(String.format("应用[%s]不需初始化", dtl.getGoodsCode()));
		}

		// Unlike the order path, a failed strategy check stops here and is returned before any
		// notice is sent.
		ResponseResult checkStrategyResult = cacService.setGoodsStrategy(preOrderVO, goods);
		if (!checkStrategyResult.isSuccess()) {
			return checkStrategyResult;
		}

		CacAuth cacAuth = new CacAuth();

		cacAuth.getAuthorizations().add(goods);
		cacAuth.setOrderCode(preOrderVO.getOrderCode());

		cacAuth.setTenantSid(preOrderVO.getTenantSid());
		cacAuth.setTenantId(preOrderVO.getTenantId());
		cacAuth.setTenantName(preOrderVO.getTenantName());

		cacAuth.setCreateDate(preOrderVO.getCreateDate());
		cacAuth.setCustomerServiceCode(preOrderVO.getCustomerId());
		cacAuth.setPotentialCustomerId(preOrderVO.getPotentialCustomerId());
		cacAuth.setRemark(preOrderVO.getRemark());
		cacAuth.setSourceId(sourceId);

		// The acting user comes from the current context, not from the pre-order.
		cacAuth.setUserId(UserUtils.getUserId());
		cacAuth.setUserName(UserUtils.getUserName());

		cacAuth.setCloudDevices(preOrderVO.getCloudDevices());

		return appNew(preOrderVO.getSid(), OrderInitUpdate.OrderType.PRE_ORDER, preOrderVO.getTenantSid(), preOrderVO.getTenantId(), goods.getCode(), goods.getCategoryId(), goods.getBackUri(), cacAuth);
	}


	/**
	 * Builds a ModifiedInfoDTO that tells the log service which authorization fields to diff and
	 * how to key them. The editor is the context user, or else the pre-order creator id used for
	 * both id and name. The current authorization is read again and compared with the old one (an
	 * empty map when none); nothing is sent when no current authorization exists.
	 */
	private void appAuthChangeLogs(PreOrderVO preOrderVO, AuthorizationVO oldAuthVO) {
		AuthoredUser authoredUser = UserUtils.getAuthoredUser();
		ModifiedInfoDTO dto = new ModifiedInfoDTO();
		dto.setActionId("update");
		if (authoredUser != null) {
			dto.setEditUserId(authoredUser.getUserId());
			dto.setEditUserName(authoredUser.getUserName());
		}
		else {
			dto.setEditUserId(preOrderVO.getCreateById());
			dto.setEditUserName(preOrderVO.getCreateById());
		}
		// Six fields are diffed, including the nested expiry of each enabled module via a dotted
		// path.
		List<Map<String, String>> logFieldList = new ArrayList<>();
		String fieldName = "fieldName";
		String displayName = "displayName";
		Map<String, String> map;
		map = new HashMap<>();
		map.put(fieldName, "remainingUsage");
		map.put(displayName, "剩余次数");
		logFieldList.add(map);
		map = new HashMap<>();
		map.put(fieldName, "totalUsage");
		map.put(displayName, "总使用数量");
		logFieldList.add(map);
		map = new HashMap<>();
		map.put(fieldName, "expiredTime");
		map.put(displayName, "到期时间");
		logFieldList.add(map);
		map = new HashMap<>();
		map.put(fieldName, "effectiveTime");
		map.put(displayName, "授权开通日");
		logFieldList.add(map);
		map = new HashMap<>();
		map.put(fieldName, "enabledModules");
		map.put(displayName, "变更模组");
		logFieldList.add(map);
		map = new HashMap<>();
		map.put(fieldName, "enabledModules.expiredTime");
		map.put(displayName, "授权到期时间");
		logFieldList.add(map);
		dto.setLogFieldList(logFieldList);
		// The root record is keyed by purchaseId; enabledModules entries are matched by id and
		// shown by name.
		List<Map<String, String>> primaryKeyList = new ArrayList<>();
		map = new HashMap<>();
		map.put("path", "");
		map.put("keyName", "purchaseId");
		primaryKeyList.add(map);
		map = new HashMap<>();
		map.put("path", "enabledModules");
		map.put("keyName", "id");
		map.put("showField", "name");
		primaryKeyList.add(map);
		dto.setPrimaryKeyList(primaryKeyList);
		// The remark is the memo when present, otherwise the display name of the pre-order type.
		dto.setRemark(StrUtils.isEmpty(preOrderVO.getMemo())?PreOrderTypeEnum.getName(preOrderVO.getOrderType()):preOrderVO.getMemo());
		dto.setSource("CAC");
		dto.setTableName("purchase");
		AuthorizationVO authVO = cacService.getAuthorizationVoByTenantIdAndGoodCode(preOrderVO.getTenantId(),
				preOrderVO.getFirstOrderDetail().getGoodsCode());
		if (authVO != null) {
			// The effective time is overwritten with the detail's effective time before
			// conversion, so the new side shows the pre-order's date.
			authVO.setEffectiveTime(preOrderVO.getFirstOrderDetail().getEffectiveDateTime());
			dto.setPrimaryKey(authVO.getPurchaseId());
			dto.setModifyJson(objectMapper.convertValue(authVO, Map.class));
			dto.setOriginJson(oldAuthVO != null ? objectMapper.convertValue(oldAuthVO, Map.class) : new HashMap<>());
			lmcService.dataComparison(dto, UserUtils.getToken(), preOrderVO.getTenantId());
		}
	}

	/**
	 * Acts only on SERVICE goods (case-insensitive) whose maintainServiceStatus is exactly FALSE;
	 * a null value skips the update. Missing goods are only logged, and the authorization already
	 * recorded stands.
	 */
	private void updateExpiredDateTime(OrderVO orderVO) {
		Goods goods = goodsMapper.findGoodsBySid(orderVO.getFirstOrderDetail().getGoodsSid());

		if (null == goods) {
			logger.error("停用服务或者课程的过期时间失败，商品[{}]不存在", orderVO.getFirstOrderDetail().getGoodsSid());
		} else {
			if (GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(goods.getCategoryId())
					&& Boolean.FALSE.equals(goods.getMaintainServiceStatus())) {

				cacService.updateExpiredDateTime(new ProductTypeVO(orderVO.getTenantId(), orderVO.getOrderCode(), orderVO.getRemark()));
			}
		}
	}

	/**
	 * 判断是否成功初始化
	 *
	 * @param retryInit 重试初始化
	 * @param orderCode 订单号
	 * @param authInfo  授权信息
	 * @return true 为初始化，false 未初始化或者 再次初始化
	 */
	private boolean isInitialize(Boolean retryInit, String orderCode, AuthorizationVO authInfo) {
		// Because && binds tighter than ||, the last clause means "neither 1 nor 3". No
		// authorization, a null state or any other value returns false, and the caller then takes
		// the appNew path.
		if (authInfo == null || authInfo.getInitialize() == null
				|| authInfo.getInitialize() != 1 && authInfo.getInitialize() != 3) {
			return false;
		}

		// 这儿如果是本次单据初始化的，在此处需再做一次初始化
		if (Boolean.TRUE.equals(retryInit)) {
			PreOrderRelateCodeVO relateCodeVO = new PreOrderRelateCodeVO();
			relateCodeVO.setTenantId(authInfo.getTenantId());
			relateCodeVO.setAppId(authInfo.getCode());
			List<PreOrderReportVO> authRecords = cacService.queryCacRecordCode(relateCodeVO);
			if (!CollectionUtils.isEmpty(authRecords)) {
				List<PreOrderReportVO> sortedAuthRecords = authRecords.stream()
						.sorted(Comparator.comparing(PreOrderReportVO::getCreateDate)).collect(Collectors.toList());

				if (StringUtils.hasText(orderCode)
						&& orderCode.equals(sortedAuthRecords.get(0).getOrderCode())) {
					// 判断当前的初始化状态是不是最新的，如果是，则不做初始化工作，直接返回结果
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Adds the tenant's team, cost department, cost employee and origin from the IAM tenant lookup
	 * to the CacAuth; an unknown tenant gets an empty CommonVO, leaving these fields null. Service
	 * goods send SERVICE_NEW with their back URI, and all other goods send APP_NEW with none.
	 * Success here means only that the notice was published.
	 */
	private ResponseResult appNew(long sid,
								  OrderInitUpdate.OrderType type,
								  Long tenantSid,
								  String tenantId,
								  String goodsCode,
								  String categoryId,
								  String backUri,
								  CacAuth cacAuth) {

		// 获取中台租户服务上租户信息
		Map<String, CommonVO> tenantSimplesMap = iamService
				.getTenantSimplesMap(Collections.singletonList(cacAuth.getTenantId()));
		CommonVO tenantInfo = tenantSimplesMap.getOrDefault(cacAuth.getTenantId(), new CommonVO());
		cacAuth.setTeamId(tenantInfo.getTeamId());
		cacAuth.setCostDeptId(tenantInfo.getCostDeptId());
		cacAuth.setCostDeptName(tenantInfo.getCostDeptName());
		cacAuth.setCostEmpId(tenantInfo.getCostEmpId());
		cacAuth.setCostEmpName(tenantInfo.getCostEmpName());
		cacAuth.setComeFrom(tenantInfo.getComeFrom());

		if (GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(categoryId)) {
			this.doSendNotice(sid, SysNoticeEnum.SERVICE_NEW.name(), type, tenantSid, tenantId, goodsCode, backUri, cacAuth);
		} else {
			this.doSendNotice(sid, SysNoticeEnum.APP_NEW.name(), type, tenantSid, tenantId, goodsCode, null, cacAuth);
		}

		return ResponseResult.ok("已经初始化，请稍后查看结果");
	}

	/**
	 * A null old expiry fails as a missing authorization. Otherwise modules, expiry and total
	 * counts are refreshed from CAC, while remaining usage stays as passed in. An old expiry
	 * before now sends add-purchase and then renew; a later one sends add-purchase only, plus
	 * renew when the initialize status is RENEW_FAILED. For example, an expiry of yesterday is
	 * renewed, while an expiry of next month with a null status returns 尚未过期，不用续期.
	 */
	private ResponseResult appRenew(TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO) {
		if (tenantAuthNoticeInfoVO.getOldExpiredTime() == null) {
			return ResponseResult.fail(String.format("租户%s下的应用%s授权不存在", tenantAuthNoticeInfoVO.getTenantId(), tenantAuthNoticeInfoVO.getGoodsCode()));
		} else {
			AuthorizationVO authorizationResultVO = cacService.queryAuthorizationByTenantAndApp(tenantAuthNoticeInfoVO.getTenantId(),
					tenantAuthNoticeInfoVO.getGoodsCode(),
					null, null);
			tenantAuthNoticeInfoVO.setEnabledModules(authorizationResultVO.getEnabledModules());
			tenantAuthNoticeInfoVO.setExpiredTime(authorizationResultVO.getExpiredTime());
			tenantAuthNoticeInfoVO.setTotalCount(String.valueOf(authorizationResultVO.getTotalUserCount()));
			tenantAuthNoticeInfoVO.setTotalUsage(String.valueOf(authorizationResultVO.getTotalUsage()));

			if (tenantAuthNoticeInfoVO.getOldExpiredTime().isBefore(LocalDateTime.now())) {
				// A goods sid with no row fails here, before either notice is sent.
				Goods goods = goodsMapper.findGoodsBySid(tenantAuthNoticeInfoVO.getGoodsSid());
				if (goods == null)
					return ResponseResult.fail(String.format("商品%s不存在", tenantAuthNoticeInfoVO.getGoodsSid()));

				// Add-purchase is always published before the renew notice.
				this.appAddPurchase(tenantAuthNoticeInfoVO);

				this.sendAppRenew(tenantAuthNoticeInfoVO);

				return ResponseResult.ok("已经续期，请稍后查看结果");
			} else {
				this.appAddPurchase(tenantAuthNoticeInfoVO);

				// 如果是初始化重试，需要有续期通知让应用做初始化
				if (OrderInitializeStatusEnum.RENEW_FAILED.getValue().equals(tenantAuthNoticeInfoVO.getInitialize())) {
					this.sendAppRenew(tenantAuthNoticeInfoVO);

					return ResponseResult.ok("已经续期，请稍后查看结果");
				}

				return ResponseResult.ok("尚未过期，不用续期");
			}
		}
	}

	/**
	 * Sends a flat parameter map as APP_ADD_PURCHASE with no back URI; the effective time comes
	 * from the author date. The strategy is looked up by code first and then by the code parsed as
	 * a sid. sellingStrategy is added only when one of the lookups finds a strategy.
	 */
	private void appAddPurchase(TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO) {
		// params
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("tenantSid", tenantAuthNoticeInfoVO.getTenantSid());
		mapParams.put("tenantId", tenantAuthNoticeInfoVO.getTenantId());
		mapParams.put("tenantName", tenantAuthNoticeInfoVO.getTenantName());
		mapParams.put("customerId", tenantAuthNoticeInfoVO.getCustomerId());
		mapParams.put("potentialCustomerId", tenantAuthNoticeInfoVO.getPotentialCustomerId());
		mapParams.put("appId", tenantAuthNoticeInfoVO.getGoodsCode());
		mapParams.put("goodsSid", tenantAuthNoticeInfoVO.getGoodsSid());
		mapParams.put("orderCode", tenantAuthNoticeInfoVO.getOrderCode());
		mapParams.put("effectiveTime", tenantAuthNoticeInfoVO.getAuthorDate());
		mapParams.put("expiredTime", tenantAuthNoticeInfoVO.getExpiredTime());
		mapParams.put("remark", tenantAuthNoticeInfoVO.getRemark());
		mapParams.put("totalCount", tenantAuthNoticeInfoVO.getTotalCount());
		mapParams.put("totalUsage", tenantAuthNoticeInfoVO.getTotalUsage());
		mapParams.put("remainingUsage", tenantAuthNoticeInfoVO.getRemainingUsage());
		mapParams.put("sourceId", tenantAuthNoticeInfoVO.getSourceId());
		mapParams.put("enabledModules", tenantAuthNoticeInfoVO.getEnabledModules());

		GoodsStrategy strategy = goodsMapper.findStrategyByCode(tenantAuthNoticeInfoVO.getStrategyCode());
		if(null == strategy){
			try{
				// A numeric string such as "42" is looked up as sid 42, which matches the string
				// form produced in initializeGoods. A non-numeric or null code throws and is
				// caught here, leaving the strategy null.
				strategy = goodsMapper.findStrategyBySid(Long.parseLong(tenantAuthNoticeInfoVO.getStrategyCode()));
			}catch (Exception ex){
				logger.error("销售方案{}不存在", tenantAuthNoticeInfoVO.getStrategyCode());
			}
			logger.error("销售方案{}不存在", tenantAuthNoticeInfoVO.getStrategyCode());
		}
		if(null != strategy){
			mapParams.put("sellingStrategy", strategy.showJson());
		}

		this.doSendNotice(tenantAuthNoticeInfoVO.getSid(), SysNoticeEnum.APP_ADD_PURCHASE.name(), tenantAuthNoticeInfoVO.getType(), tenantAuthNoticeInfoVO.getTenantSid(), tenantAuthNoticeInfoVO.getTenantId(), tenantAuthNoticeInfoVO.getGoodsCode(), null, mapParams);
	}

	/**
	 * Unlike add-purchase, this payload is nested under "params". tenantSid is wrapped in a
	 * one-element list, and a one-element "tenants" list carries the tenant fields. The customer
	 * id fills both customerServiceCode and customerId.
	 */
	private void sendAppRenew(TenantAuthNoticeInfoVO tenantAuthNoticeInfoVO) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		HashMap<String, Object> mapParams = new HashMap<String, Object>();

		mapParams.put("tenantSid", Collections.singletonList(tenantAuthNoticeInfoVO.getTenantSid()));
		mapParams.put("appId", tenantAuthNoticeInfoVO.getGoodsCode());
		mapParams.put("effectiveTime", tenantAuthNoticeInfoVO.getAuthorDate());
		mapParams.put("expiredTime", tenantAuthNoticeInfoVO.getExpiredTime());
		mapParams.put("totalUsage", tenantAuthNoticeInfoVO.getTotalUsage());
		mapParams.put("totalCount", tenantAuthNoticeInfoVO.getTotalCount());

		mapParams.put("remark", tenantAuthNoticeInfoVO.getRemark());

		Map<String, Object> tenantMap = new HashMap<>();
		tenantMap.put("tenantSid", tenantAuthNoticeInfoVO.getTenantSid());
		tenantMap.put("tenantId", tenantAuthNoticeInfoVO.getTenantId());
		tenantMap.put("customerServiceCode", tenantAuthNoticeInfoVO.getCustomerId());
		tenantMap.put("customerId", tenantAuthNoticeInfoVO.getCustomerId());
		tenantMap.put("potentialCustomerId", tenantAuthNoticeInfoVO.getPotentialCustomerId());
		tenantMap.put("tenantName", tenantAuthNoticeInfoVO.getTenantName());
		mapParams.put("tenants", Collections.singletonList(tenantMap));
		mapParams.put("sourceId", tenantAuthNoticeInfoVO.getSourceId());
		mapParams.put("enabledModules", tenantAuthNoticeInfoVO.getEnabledModules());

		mapData.put("params", mapParams);

		this.doSendNotice(tenantAuthNoticeInfoVO.getSid(), SysNoticeEnum.APP_RENEW.name(), tenantAuthNoticeInfoVO.getType(), tenantAuthNoticeInfoVO.getTenantSid(), tenantAuthNoticeInfoVO.getTenantId(), tenantAuthNoticeInfoVO.getGoodsCode(), null, mapData);
	}

	/**
	 * The MessageBody carries the operation type, the payload, the tenant, and the goods code as
	 * sysId. The notice data holds the source sid, goods code, tenant and order type, sent with a
	 * callback URI made from the configured OMC URI plus the APP_CALLBACK path. The back URI is
	 * set only for service initialization.
	 */
	private void doSendNotice(long sid, String opType, OrderInitUpdate.OrderType type, Long tenantSid, String tenantId, String goodsCode, String backUri, Object data) {
		MessageBody messageBody = new MessageBody();
		messageBody.setOpType(opType);
		messageBody.setData(data);
		messageBody.setTenantSid(tenantSid);
		messageBody.setTenantId(tenantId);
		messageBody.setSysId(goodsCode);

		OrderInitUpdate.OrderInfo noticeData = new OrderInitUpdate.OrderInfo();
		noticeData.setSid(sid);
		noticeData.setGoodsCode(goodsCode);
		noticeData.setTenantId(tenantId);
		noticeData.setType(type);

		messageBody.setNoticeUri(envProperties.getOmcUri() + SysNoticeEnum.APP_CALLBACK.path());
		messageBody.setNoticeData(noticeData);
		messageBody.setBackUri(backUri);

		producerService.sys(messageBody);
	}
}
