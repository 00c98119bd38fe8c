/*
 * Serves the boss-side HTTP API for dealer records tied to tenants: paged search, create or edit,
 * delete, detail, status change and a paged appraisee search. Writes go through DealerCrudService
 * and then keep the tenant's dealer flag in step through TenantCrudService. A tenant is marked as
 * a dealer on creation, unmarked on deletion, and marked only while its dealer status is 1. Reads
 * go through DealerService with page number, size and an order-by clause. Each of the three write
 * endpoints runs in one transaction that rolls back on any exception, checked ones included.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerDelRequest;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerQueryRequest;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerSaveRequest;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerSearchCondition;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerStatusUpdateRequest;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerVO;
import com.drarenor.dap.middleware.iam.entity.Dealer;
import com.drarenor.dap.middleware.iam.service.dealer.DealerCrudService;
import com.drarenor.dap.middleware.iam.service.dealer.DealerService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.github.pagehelper.PageSerializable;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/boss/v1/dealer")
public class DealerController {

    @Autowired
    private DealerService dealerService;

    @Autowired
    private DealerCrudService dealerCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private GmcService gmcService;

    @GetMapping("/query")
    public StdData<?> query(Page page, DealerQueryRequest request) {
        // A blank order-by gets a default that lists the newest create_date first and breaks ties
        // by sid descending.
        if (!StringUtils.hasText(page.getOrderBy())) {
            page.setOrderByOrDefault(" d.create_date desc ,d.sid desc ");
        }

        // The request is turned into a search condition; paging values come from Page, not from
        // the request.
        DealerSearchCondition condition = request.toCondition();
        PageSerializable<DealerVO> result = dealerService.query(condition, page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return StdData.ok(result);
    }

    @PostMapping("/save")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> save(@RequestBody DealerSaveRequest request) {
        long sid = 0;
        Dealer dealer;
        // A null sid means create. A tenant may have only one dealer, so an existing dealer for
        // the tenant ends the request with an error before anything is written.
        if (Objects.isNull(request.getSid())) {
            dealer = dealerCrudService.findByTenantSid(request.getTenantSid());
            if (!Objects.isNull(dealer)) {
                throw new BusinessException(I18nError.IAM_USER_MAPPING_EXIST_ERROR);
            }

            dealer = new Dealer();
            dealer.setRemark(request.getRemark());
            dealer.setTenantSid(request.getTenantSid());
            // New dealers start with status 1, the same value updateStatus treats as marking the
            // tenant as a dealer.
            dealer.setStatus(1);
            // create returns the new sid, which is the value sent back to the caller.
            sid = dealerCrudService.create(dealer);
            // This runs after the insert inside the same transaction, so if it throws, the new
            // dealer row is rolled back too.
            tenantCrudService.updateDealerBySid(true, dealer.getTenantSid());
        } else {
            // In the edit path only the remark changes. Tenant and status keep their stored
            // values, so the tenant flag needs no update here.
            sid = request.getSid();
            dealer = dealerCrudService.findBySid(sid);
            if (dealer == null) {
                throw new BusinessException(I18nError.IAM_DATA_NOT_EXIST);
            }

            dealer.setRemark(request.getRemark());
            dealerCrudService.update(dealer);
        }

        return StdData.ok(sid);
    }

    @PostMapping("/del")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> del(@RequestBody DealerDelRequest request) {
        request.validate();

        // The dealer is loaded before deletion because its tenant sid is needed afterwards to
        // clear the tenant flag and remove that tenant's coupons.
        Dealer dealer = dealerCrudService.findBySid(request.getSid());
        if (dealer == null) {
            throw new BusinessException(I18nError.IAM_DATA_NOT_EXIST);
        }

        dealerCrudService.deleteById(request.getSid());
        tenantCrudService.updateDealerBySid(false, dealer.getTenantSid());
        gmcService.deleteCouponByTenantSid(dealer.getTenantSid());
        return StdData.ok().build();
    }

    @GetMapping("/detail")
    public StdData<?> detail(@RequestParam(name = "sid") Long sid) {
        DealerVO dealer = dealerService.findBySid(sid);
        return StdData.ok(dealer);
    }

    @PostMapping("/status/update")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> updateStatus(@RequestBody DealerStatusUpdateRequest request) {
        request.validate();

        Dealer dealer = dealerCrudService.findBySid(request.getSid());
        if (dealer == null) {
            throw new BusinessException(I18nError.IAM_DATA_NOT_EXIST);
        }
        dealer.setStatus(request.getStatus());
        dealerCrudService.update(dealer);
        // The tenant flag follows the new status: status 1 gives true, and any other value, such
        // as 0 or 2, gives false.
        tenantCrudService.updateDealerBySid(dealer.getStatus() == 1, dealer.getTenantSid());
        return StdData.ok().build();
    }

    @GetMapping("/appraisees/query")
    public StdData<?> queryAppraisees(Page page,
                                      @RequestParam(name = "tenantContent", required = false) String tenantContent) {
        // This uses the same default ordering as query when no order-by is given; tenantContent is
        // optional and passed through unchanged.
        if (!StringUtils.hasText(page.getOrderBy())) {
            page.setOrderByOrDefault(" d.create_date desc ,d.sid desc ");
        }

        return StdData.ok(dealerService.queryAppraisees(tenantContent, page.getPageNum(), page.getPageSize(), page.getOrderBy()));
    }

}
