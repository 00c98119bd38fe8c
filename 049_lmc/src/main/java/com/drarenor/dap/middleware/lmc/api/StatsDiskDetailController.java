/*
 * Searches disk statistics by app and createDate range, and deletes records by a single id or by a
 * list of ids. The search builds its optional criteria from query parameters, much as the count
 * statistics search does. Both delete endpoints require the authenticated user attribute but do
 * not read it.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.stats.StatsDistDetailDTO;
import com.drarenor.dap.middleware.lmc.domain.stats.StatsDistDetailDelRequest;
import com.drarenor.dap.middleware.lmc.entity.stats.StatsDiskDetail;
import com.drarenor.dap.middleware.lmc.repository.StatsDiskDetailRepository;
import com.drarenor.dap.middleware.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/lmc/v1/disk/counts")
public class StatsDiskDetailController {

    @Autowired
    private StatsDiskDetailRepository statsDiskDetailRepository;

    @GetMapping("/search")
    public StdData<?> search(Page page, StatsDistDetailDTO dto) {
        Query query = new Query();
        List<Criteria> andCrtList = new ArrayList<>();
        // appId must match exactly.
        if (!ObjectUtils.isEmpty(dto.getAppId())) {
            andCrtList.add(Criteria.where("appId").is(dto.getAppId()));
        }
        // Both date bounds are inclusive and parsed by DateUtils, and either one may be omitted.
        if (!ObjectUtils.isEmpty(dto.getCreateDateStart())) {
            andCrtList.add(Criteria.where("createDate").gte(DateUtils.parseLocalDateTime(dto.getCreateDateStart())));
        }
        if (!ObjectUtils.isEmpty(dto.getCreateDateEnd())) {
            andCrtList.add(Criteria.where("createDate").lte(DateUtils.parseLocalDateTime(dto.getCreateDateEnd())));
        }
        // With no filters, the query matches every record.
        if (!andCrtList.isEmpty()) {
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }
        PageData<StatsDiskDetail> pageData = statsDiskDetailRepository.findByPageExcludeDataPolicy(new Page(query, page.getPageNum(), page.getPageSize(), page.getOrders()));
        return StdData.ok(pageData);
    }

    @PostMapping("/del/{id}")
    public ResponseEntity<?> delete(@PathVariable String id,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // The count returned by the repository is passed back to the caller unchanged.
        long deletedCount = statsDiskDetailRepository.deleteById(id);

        return ResponseEntity.ok(StdData.ok(deletedCount));

    }

    @PostMapping("/del/ids")
    public ResponseEntity<?> deleteIds(@RequestBody StatsDistDetailDelRequest req,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        long deletedCount = 0;
        // A null or empty id list returns 0 without touching the repository.
        if(CollectionUtils.isEmpty(req.getIds())){
            return ResponseEntity.ok(StdData.ok(deletedCount));
        }
        // Ids are deleted one at a time with no surrounding transaction. The counter goes up once
        // per listed id whatever deleteById returns, so duplicate or unknown ids are still
        // counted.
        for (String id:req.getIds()) {
            statsDiskDetailRepository.deleteById(id);
            deletedCount += 1;
        }
        return ResponseEntity.ok(StdData.ok(deletedCount));

    }

}
