package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.service.business.AuthorizeArchiveService;
import com.drarenor.dap.middleware.cac.support.validate.AuthorizeValidationService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import javax.transaction.Transactional;

/**
 * Authorizations ordered through OMC: the tenant comes with the order (v4 takes the caller's).
 */
@RestController
@RequestMapping("/api/cac/v3/authorizations")
public class V3AuthorizationsController {

    @Autowired
    private AuthorizeValidationService authorizeValidationService;
    @Autowired
    private AuthorizeArchiveService authorizeArchiveService;

    /**
     * With rollbackOn = Exception.class, checked exceptions roll back too, so validation and
     * archiving commit or fail together.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping
    public ResponseEntity<?> purchaseAuthorizations(@RequestBody TenantPurchaseVO body) {
        // Validation comes first, so a refused order archives nothing.
        authorizeValidationService.checkTenantPurchaseVO(body);
        authorizeArchiveService.purchaseAuthorization(body);
        // Answers with status 200 and HttpStatus.CREATED as the body.
        return ResponseEntity.ok(HttpStatus.CREATED);
    }
}
