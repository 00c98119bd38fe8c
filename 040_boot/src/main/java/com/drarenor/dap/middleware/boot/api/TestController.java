/*
 * Exposes three GET endpoints under /api/boot/v2. One looks up a policy by sid through the cached
 * policy service. One returns the current time under a cache lock annotation. The third echoes
 * back the user and application objects that earlier request processing stored as request
 * attributes.
 */
package com.drarenor.dap.middleware.boot.api;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.boot.service.PolicyService;
import com.drarenor.dap.middle.cache.lock.CacheLock;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/boot/v2")
public class TestController {

    @Autowired
    private PolicyService policyService;

    @GetMapping("/policy/{sid}")
    public ResponseEntity<?> find(@PathVariable Long sid) {
        return ResponseEntity.ok(policyService.findBySid(sid));
    }

    /**
     * The lock is declared with prefix test-01, expired 10 and autoDelete false; the handler body
     * itself only returns the current time.
     */
    @CacheLock(prefix = "test-01", expired = 10, autoDelete = false)
    @GetMapping("/lock")
    public ResponseEntity<?> lock(){
        return ResponseEntity.ok(LocalDateTime.now());
    }

    @GetMapping("/auth")
    public ResponseEntity<?> auth(@RequestAttribute("digi-middleware-auth-user-data")AuthoredUser authoredUser,
                                  @RequestAttribute(value = "digi-middleware-auth-app-data", required = false)AuthoredSys authoredSys){

        // A LinkedHashMap keeps user before sys in the response, and a null sys is still written
        // under its key.
        Map<String,Object> loginInfo = new LinkedHashMap<>();
        loginInfo.put("user",authoredUser);
        loginInfo.put("sys",authoredSys);

        return ResponseEntity.ok(loginInfo);

    }
}
