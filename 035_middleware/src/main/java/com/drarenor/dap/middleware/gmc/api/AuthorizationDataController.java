/*
 * Exposes endpoints under /api/gmc/v2/authorizationdata that generate and abolish the data records
 * issued under a dealer authorization, and that page through those records. Write operations go to
 * AuthorizationDataService inside a transaction. Reads go to AuthorizationDataQueryService.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.GenerateAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.domain.dealerauthorization.SearchAuthorizationDataVO;
import com.drarenor.dap.middleware.gmc.service.authorizationdata.AuthorizationDataQueryService;
import com.drarenor.dap.middleware.gmc.service.authorizationdata.AuthorizationDataService;
import com.github.pagehelper.PageSerializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/gmc/v2/authorizationdata")
public class AuthorizationDataController {
    @Autowired
    private AuthorizationDataService authorizationDataService;

    @Autowired
    private AuthorizationDataQueryService authorizationDataQueryService;

    /**
     * 批量生成经销商数据
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/generate")
    public StdData<?> generateAuthorizationData(@Validated @RequestBody GenerateAuthorizationDataVO generateAuthorizationDataVO) {
        // @Validated runs bean validation on the body before this call, so constraint failures
        // never reach the service. rollbackFor = Exception.class undoes the whole batch on any
        // exception, checked or unchecked.
        authorizationDataService.generateAuthorizationData(generateAuthorizationDataVO);
        return StdData.ok().build();
    }

    /**
     * 作废经销商数据
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/abolish/{sid}")
    public StdData<?> abolishAuthorizationData(@PathVariable("sid") long sid) {
        // Any exception thrown while abolishing rolls back every write made during this call,
        // including checked exceptions.
        authorizationDataService.abolishAuthorizationData(sid);
        return StdData.ok().build();
    }

    /**
     * This endpoint pages the data records of one authorization. SearchAuthorizationDataVO.getSelf
     * builds the filter from params, then the authSid from the path is set on it, so the path
     * value replaces any authSid inside params. The default sort is by begin date, newest first,
     * through the alias ad.
     */
    @GetMapping("/authSid/{authSid}")
    public ResponseEntity<?> getGoodsCounsel(@PathVariable("authSid") long authSid,
                                             @RequestParam(name = "pageNum",defaultValue = "1") Integer pageNum,
                                             @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                             @RequestParam(name = "orderBy", defaultValue = "ad.begin_date desc") String orderBy,
                                             @RequestParam(name = "params", required = false) String params) {
        SearchAuthorizationDataVO searchAuthorizationDataVO = SearchAuthorizationDataVO.getSelf(params);
        searchAuthorizationDataVO.setAuthSid(authSid);
        PageSerializable list = authorizationDataQueryService.getAuthorizationDataPage(searchAuthorizationDataVO,pageNum, pageSize, orderBy);
        return ResponseEntity.ok(StdData.ok(list));
    }

}
