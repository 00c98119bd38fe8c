package com.drarenor.dap.middleware.cac.api;

import com.drarenor.dap.middleware.cac.domain.record.RecordSyncVO;
import com.drarenor.dap.middleware.cac.domain.record.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.cac.service.business.RecordService;
import com.drarenor.dap.middleware.domain.StdData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The authorization records OMC reads and remarks.
 */
@RestController
@RequestMapping("/api/cac/v4/record")
public class RecordController {

    @Autowired
    private RecordService recordService;

    @PostMapping("/sync")
    public StdData<?> sync(@RequestBody RecordSyncVO body) {
        // sync returns nothing, so the caller gets an empty success.
        recordService.sync(body);
        return StdData.ok().build();
    }

    /**
     * The query criteria come as a JSON body, which is why this read is a POST.
     */
    @PostMapping("/relate/code")
    public StdData<?> relateCode(@RequestBody PreOrderRelateCodeVO body) {
        return StdData.ok(recordService.queryRelateCodeReport(body));
    }

    @GetMapping("/purchase/detail/log")
    public StdData<?> purchaseDetailLog(@RequestParam String orderCode, @RequestParam(required = false) Integer category) {
        return StdData.ok(recordService.getPurchaseCountLog(orderCode, category));
    }
}
