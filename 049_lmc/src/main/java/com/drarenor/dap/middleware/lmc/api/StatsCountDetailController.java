/*
 * Returns a page of count statistics, optionally bounded by a createDate range. Paging and sort
 * settings and the filters are bound from request parameters.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.stats.StatsDistDetailDTO;
import com.drarenor.dap.middleware.lmc.entity.stats.StatsCountDetail;
import com.drarenor.dap.middleware.lmc.repository.StatsCountDetailRepository;
import com.drarenor.dap.middleware.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/lmc/v1/stats/counts")
public class StatsCountDetailController {

    @Autowired
    private StatsCountDetailRepository statsCountDetailRepository;

    @GetMapping("/search")
    public StdData<?> search(Page page, StatsDistDetailDTO dto) {
        Query query = new Query();
        List<Criteria> andCrtList = new ArrayList<>();
        // The start and end bounds are parsed by DateUtils and compared inclusively.
        if (!ObjectUtils.isEmpty(dto.getCreateDateStart())) {
            andCrtList.add(Criteria.where("createDate").gte(DateUtils.parseLocalDateTime(dto.getCreateDateStart())));
        }
        if (!ObjectUtils.isEmpty(dto.getCreateDateEnd())) {
            andCrtList.add(Criteria.where("createDate").lte(DateUtils.parseLocalDateTime(dto.getCreateDateEnd())));
        }

        // With no bounds, the query stays empty and matches every record.
        if (!andCrtList.isEmpty()) {
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }
        // The sort order comes from the request's orders.
        PageData<StatsCountDetail> pageData = statsCountDetailRepository.findByPageExcludeDataPolicy(new Page(query, page.getPageNum(), page.getPageSize(), page.getOrders()));
        return StdData.ok(pageData);
    }

}
