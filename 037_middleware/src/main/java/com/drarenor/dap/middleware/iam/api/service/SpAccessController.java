/*
 * Exposes two POST checks: one decides access for a call described by an AccessUser, the other for
 * a cross-tenant call described by an AccessTenant. Each runs the body's afterPropertiesSet, asks
 * AccessSecurityService whether the request is exempt, and runs the full check only when it is
 * not.
 */
package com.drarenor.dap.middleware.iam.api.service;

import com.drarenor.dap.middleware.iam.domain.auth.AccessTenant;
import com.drarenor.dap.middleware.iam.domain.auth.AccessUser;
import com.drarenor.dap.middleware.iam.support.ram.AccessSecurityService;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/identity")
public class SpAccessController {

    private static final Logger logger = LoggerFactory.getLogger(SpAccessController.class);

    @Autowired
    private AccessSecurityService accessSecurityService;

    /*
     * @Comment: evaluation for standard api access
    */
    @PostMapping("/access/analyze")
    public ResponseEntity<?> accessUser(@Valid @RequestBody AccessUser body) throws Exception {
        // Runs before any check, so whatever afterPropertiesSet derives on the body is in place
        // when the service reads appId, method and path.
        body.afterPropertiesSet();
        //check if none scope (white list)
        boolean noneCheck = accessSecurityService.noneCheck(body.getAppId(), body.getMethod(), body.path());
        //should verify user
        if (!noneCheck) {
            accessSecurityService.serviceCheck(body);
        }
        // The body is echoed with 200 whenever the checks return without throwing, so a denial can
        // only come back as an exception.
        return ResponseEntity.ok(body);
    }

    /*
     * @Comment: evaluation for tenant trust chain
     */
    @PostMapping("/trust/analyze")
    public ResponseEntity<?> accessTenant(@Valid @RequestBody AccessTenant body) throws Exception {
        body.afterPropertiesSet();
        //check if none scope (trust list)
        boolean trust = accessSecurityService.trustChainCheck(body);
        //should verify user
        if (!trust) {
            // Reached only when trustChainCheck returns false; a trusted chain skips authCheck
            // entirely.
            accessSecurityService.authCheck(body);
        }
        return ResponseEntity.ok(body);
    }

}
