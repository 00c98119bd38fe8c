/*
 * Reads and writes white-list entries under /api/iam/v2/white/list through WhiteListService: POST
 * returns the entries for an ID, and PUT inserts or updates a WhiteList.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/white/list")
public class WhiteListController {

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private WhiteListRepository whiteListRepository;

    /**
     * This read uses POST so the ID comes in a JSON body, and only its id field is read.
     */
    @PostMapping
    public ResponseEntity<?> getWhiteList(@RequestBody WhiteList body) {
        List<String> whiteLists = whiteListService.getWhiteList(body.getId());
        return ResponseEntity.ok(whiteLists);
    }

    @PutMapping
    public ResponseEntity<?> update(@RequestBody WhiteList body) {
        whiteListService.insertOrUpdateWhiteList(body);
        // The response body is the HttpStatus.OK constant, not the saved entry.
        return ResponseEntity.ok(HttpStatus.OK);
    }
}
