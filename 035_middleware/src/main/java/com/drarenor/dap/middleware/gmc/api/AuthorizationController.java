/*
 * Exposes create, read, update, delete and query endpoints for dealer authorizations under
 * /api/gmc/v2/authorization. The list queries share one path: getAuthorizationSearchParamVO parses
 * the optional params query string as JSON into an AuthorizationSearchParamVO. That object then
 * goes with the paging values and an orderBy expression to AuthorizationService. Save and delete
 * are transactional and guarded. Existing authorization data blocks an update or a delete, and a
 * saved goods list must be non-empty with at most one device-resource goods. Goods lookups and
 * remaining counts are handed to GoodsService and AuthorizationService.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationSearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationDataRepository;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationRepository;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationCrudService;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationService;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/gmc/v2/authorization")
public class AuthorizationController {

    /**
     * This repository is keyed by the authorization id string, the dealer contract number. Both
     * the save endpoint and the exists endpoint query it through existsById.
     */
    @Autowired
    private AuthorizationRepository authorizationRepository;
    @Autowired
    private AuthorizationService authorizationService;
    /**
     * This controller uses it only for existsByAuthorizationSid. Once data rows refer to an
     * authorization, that authorization is locked against editing and deletion.
     */
    @Autowired
    private AuthorizationDataRepository authorizationDataRepository;
    @Autowired
    private AuthorizationCrudService authorizationCrudService;
    @Autowired
    private GoodsService goodsService;
    /**
     * Counts how many of the submitted goods sids are device-resource goods.
     */
    @Autowired
    private GoodsMapper goodsMapper;

    /**
     * The default orderBy is a column expression that uses the table alias a. It is passed to the
     * service unchanged, so callers sort by naming columns of that query.
     */
    @GetMapping("/list")
    public ResponseEntity<?> getAuthorizationList(@RequestParam(name = "pageNum",defaultValue = "1") Integer pageNum,
                                                  @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                  @RequestParam(name = "orderBy", defaultValue = "a.create_date desc") String orderBy,
                                                  @RequestParam(name = "params", required = false) String params) {
        AuthorizationSearchParamVO authorizationSearchParamVO = getAuthorizationSearchParamVO(params);
        PageSerializable list = authorizationService.getAuthorizationList(authorizationSearchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(StdData.ok(list));
    }

    /**
     * The {tenantId:.+} pattern keeps dots in the path variable, which Spring would otherwise cut
     * off as a file extension. Because setTenantId runs after parsing, the path tenant replaces
     * any tenantId given inside params.
     */
    @GetMapping("/tenant/{tenantId:.+}")
    public ResponseEntity<?> getAuthorizations(@PathVariable String tenantId,
                                               @RequestParam(name = "pageNum",defaultValue = "1") Integer pageNum,
                                               @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                               @RequestParam(name = "orderBy", defaultValue = "a.create_date desc") String orderBy,
                                               @RequestParam(name = "params", required = false) String params) {
        AuthorizationSearchParamVO authorizationSearchParamVO = getAuthorizationSearchParamVO(params);
        authorizationSearchParamVO.setTenantId(tenantId);
        PageSerializable list = authorizationService.getAuthorizationList(authorizationSearchParamVO, pageNum, pageSize, orderBy);
        return ResponseEntity.ok(StdData.ok(list));
    }

    @GetMapping("/{authorizationSid}")
    public ResponseEntity<?> getAuthorizationInfo(@PathVariable long authorizationSid) {
        AuthorizationVO authorizationVO = authorizationService.getAuthorizationInfo(authorizationSid);
        return ResponseEntity.ok(StdData.ok(authorizationVO));
    }

    /**
     * One transaction covers the count check, the existence checks and the create or update.
     * rollbackFor = Exception.class also rolls back on checked exceptions, which Spring would
     * otherwise commit.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("")
    public ResponseEntity<?> saveAuthorization(@Validated @RequestBody AuthorizationVO authorizationVO) {
        //经销商授权中的商品至多有一笔为设备资源类商品
        if (authorizationVO.getAuthorizationGoods().size() == 0){
            throw new BusinessException(I18nError.ERROR_GENERAL, "经销商授权商品不能为空");
        }
        // Example: for goods sids [1, 2, 3] where 2 and 3 are device goods, counts is 2 and the
        // save is rejected. A count of one or zero passes.
        List<Long> goodsSids = authorizationVO.getAuthorizationGoods().stream().map(AuthorizationGoodsVO::getGoodsSid).collect(Collectors.toList());
        int counts = goodsMapper.countDeviceGoods(goodsSids);
        if (counts > 1) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "商品组仅能存在一笔额外设备资源类商品");
        }
        // 如果是更新经销商授权
        if (authorizationVO.getSid() != null && authorizationVO.getSid() != 0) {
            // 已经存在授权数据，不能修改
            if (authorizationDataRepository.existsByAuthorizationSid(authorizationVO.getSid())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "已经存在授权数据，不能编辑");
            }
            // 修改经销商授权
            authorizationService.update(authorizationVO);
            // An update returns the sid taken from the request. The code after the if/else runs
            // only for creates.
            return ResponseEntity.ok(StdData.ok(authorizationVO.getSid()));
        }else{
            // 添加经销商授权
            if (authorizationRepository.existsById(authorizationVO.getId())) {
                throw new BusinessException(I18nError.ERROR_GENERAL, "经销商合同单号已存在");
            }
        }
        // Reached only on the create branch, after existsById found no authorization with the same
        // id.
        long sid = authorizationService.create(authorizationVO);
        return ResponseEntity.ok(StdData.ok(sid));
    }

    /**
     * Lets a client check whether an authorization id is taken before submitting. The save
     * endpoint repeats the same existsById check for new records.
     */
    @GetMapping("/exists/{authorizationId}")
    public ResponseEntity<?> existsAuthorizationCode(@PathVariable String authorizationId) {
        if (authorizationRepository.existsById(authorizationId)) {
            return ResponseEntity.ok(StdData.ok(true));
        }
        return ResponseEntity.ok(StdData.ok(false));
    }

    /**
     * The existence check runs first, so an unknown sid gets its own not-found error. Without it,
     * an unknown sid would pass the data check and reach remove.
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping("/{authorizationSid}")
    public ResponseEntity<?> deleteAuthorization(@PathVariable long authorizationSid) {
        if (!authorizationCrudService.exists(authorizationSid)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "经销商授权数据不存在！");
        }
        // 已经存在授权数据，不能删除
        if (authorizationDataRepository.existsByAuthorizationSid(authorizationSid)) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "已经存在授权数据，不能删除");
        }
        authorizationService.remove(authorizationSid);
        // The body wraps the HttpStatus enum value itself as its data.
        return ResponseEntity.ok(StdData.ok(HttpStatus.OK));
    }

    /**
     * goodsContent is optional free text passed unchanged to GoodsService. The default ordering
     * here uses the alias g instead of a.
     */
    @GetMapping("/goods")
    public ResponseEntity<?> getAuthorizationGoodsList(@RequestParam(name = "pageNum",defaultValue = "1") Integer pageNum,
                                                       @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                       @RequestParam(name = "orderBy", defaultValue = "g.create_date desc") String orderBy,
                                                       @RequestParam(name = "goodsContent", required = false) String goodsContent) {
        return ResponseEntity.ok(StdData.ok(goodsService.getAuthorizationGoodsList(pageNum, pageSize, orderBy, goodsContent)));
    }

    @GetMapping("/goods/{code}")
    public ResponseEntity<?> getAuthorizationGoodsDealerSellingStrategy(@PathVariable String code) {
        return ResponseEntity.ok(StdData.ok(goodsService.getAuthorizationGoodsDealerSellingStrategy(code)));
    }

    /**
     * 获取经销商授权剩余数量
     * @param sid 授权sid
     */
    @GetMapping("/{sid}/remainingcount")
    public ResponseEntity<?> getAuthorizationRemainingCount(@PathVariable  long sid){
        // Handed entirely to AuthorizationService; the controller does not check beforehand that
        // the sid exists.
        return ResponseEntity.ok(StdData.ok(authorizationService.getAuthorizationRemainingCount(sid)));
    }

    /**
     * 根据params解析AuthorizationSearchParamVO
     */
    private AuthorizationSearchParamVO getAuthorizationSearchParamVO(@RequestParam(name = "params", required = false) String params) {
        // Null or empty params gives a fresh search object with no filters set. Any failure while
        // reading the JSON becomes a BusinessException with a generic params-parse message, and
        // the original exception is not attached to it.
        try {
            AuthorizationSearchParamVO authorizationSearchParamVO;
            if (StringUtils.isEmpty(params)) {
                authorizationSearchParamVO = new AuthorizationSearchParamVO();
            }else {
                authorizationSearchParamVO = JsonUtils.createObjectMapper().readValue(params,AuthorizationSearchParamVO.class);
            }
            return authorizationSearchParamVO;
        }catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }

    }
}
