/*
 * Serves login history through two read endpoints. The deprecated one takes paging and ordering as
 * request parameters with defaults and delegates to the service. The POST list takes them from the
 * body and queries the mapper's findByGclid directly.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.loginhistory.LoginHistoryVO;
import com.drarenor.dap.middleware.iam.mapper.LoginHistoryMapper;
import com.drarenor.dap.middleware.iam.service.loginhistory.LoginHistoryService;
import com.github.pagehelper.PageSerializable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/loginhistory")
public class LoginHistoryController {
    @Autowired
    private LoginHistoryService loginHistoryService;

    @Autowired
    private LoginHistoryMapper loginHistoryMapper;

    @Deprecated
    @RequestMapping
    public ResponseEntity<?> findLoginHistory(@RequestBody(required = false) LoginHistoryVO loginHistoryVO,
                                              @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                              @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                              @RequestParam(name = "orderBy", defaultValue = "history_time desc") String orderBy) {
        return ResponseEntity.ok(loginHistoryService.findByCondition(loginHistoryVO, pageNum, pageSize, orderBy));
    }

    @PostMapping("/source/list")
    public StdData<?> findLoginHistoryList(@RequestBody(required = false) LoginHistoryVO loginHistoryVO) {
        // A missing body is replaced so the getters below have an object to read.
        if (loginHistoryVO == null) {
            loginHistoryVO = new LoginHistoryVO();
        }
        // Paging and ordering come from the body fields, not from request parameters as in the
        // deprecated endpoint.
        List<LoginHistoryVO> result = this.loginHistoryMapper.findByGclid(loginHistoryVO, loginHistoryVO.getPageNum(), loginHistoryVO.getPageSize(), loginHistoryVO.getOrderBy());
        return StdData.ok(PageSerializable.of(result));
    }
}
