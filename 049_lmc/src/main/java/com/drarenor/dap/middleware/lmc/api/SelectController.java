/*
 * Serves one endpoint that pages through application settings and returns each one as an id and
 * name item, with the total, for selection lists. An optional "code" filter narrows the results by
 * application id or name.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.lmc.domain.page.Item;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.page.PageItem;
import com.drarenor.dap.middleware.lmc.domain.page.PageQueryDTO;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;

import java.util.Collections;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/lmc/v1")
public class SelectController {

    @Autowired
    private AppSettingRepository appSettingRepository;

    @PostMapping(value = "/app/id/item")
    public ResponseEntity<?> getGoodsCode(@RequestBody PageQueryDTO data) {
        Query query = new Query();
        // Filters may be null, and an empty code is ignored, so both cases list all apps.
        // Otherwise the code, quoted to match literally, is matched as a substring of appId or
        // appName.
        Optional.ofNullable(data.getFilters()).map(x -> x.get("code")).filter(x -> !ObjectUtils.isEmpty(x))
                .ifPresent(x -> query.addCriteria(
                        new Criteria().orOperator(
                                Criteria.where("appId").regex(Pattern.quote(x)),
                                Criteria.where("appName").regex(Pattern.quote(x)))
                ));
        // No sort order is given, so records come back in the repository's default order.
        PageData<AppSetting> pageData = appSettingRepository.findByPageExcludeDataPolicy(new Page(query, data.getPageNum(), data.getPageSize(), Collections.emptyMap()));
        // Only appId and appName are kept for each item, along with the total count from the page.
        PageItem pageItem = PageItem.data(pageData.getTotal(), pageData.getList().stream().map(x -> new Item(x.getAppId(), x.getAppName())).collect(Collectors.toList()));
        return ResponseEntity.ok(pageItem);
    }


}
