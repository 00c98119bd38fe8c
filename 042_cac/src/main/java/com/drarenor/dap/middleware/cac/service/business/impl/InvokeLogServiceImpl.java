/*
 * Looks up invocation logs by log id or by search condition and adds app names to the results. The
 * paged search accepts a caller's ORDER BY only when it matches a whitelist pattern. Every path
 * ends in fillInfo, which asks the IAM service for app details and falls back to the app id when
 * no name is found.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.DevSysVO;
import com.drarenor.dap.middleware.cac.domain.InvokeLogVO;
import com.drarenor.dap.middleware.cac.domain.SearchInvokeLogCondition;
import com.drarenor.dap.middleware.cac.entity.InvokeLog;
import com.drarenor.dap.middleware.cac.mapper.InvokeLogMapper;
import com.drarenor.dap.middleware.cac.repository.InvokeLogRepository;
import com.drarenor.dap.middleware.cac.service.business.InvokeLogService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.domain.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class InvokeLogServiceImpl implements InvokeLogService {

    /**
     * The pattern accepts one or more comma-separated column names made of word characters and
     * dots, each with an optional asc or desc, in any letter case. Example: "create_date desc,
     * t.app_id" matches, but anything with quotes, semicolons or brackets does not.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*$", Pattern.CASE_INSENSITIVE);

    @Autowired
    private InvokeLogRepository invokeLogRepository;

    @Autowired
    private InvokeLogMapper invokeLogMapper;

    @Autowired
    private IamService iamService;

    @Override
    public InvokeLogVO queryByLogId(String logId) {
        // A missing log returns null instead of throwing.
        InvokeLog invokeLog = invokeLogRepository.findByLogId(logId);
        if (invokeLog == null) {
            return null;
        }
        InvokeLogVO invokeLogVO = new InvokeLogVO();
        BeanUtils.copyProperties(invokeLog, invokeLogVO);
        // The copy does not fill invokeTime, so it is set from the entity's creation date.
        invokeLogVO.setInvokeTime(invokeLog.getCreateDate());
        // The singleton list cannot be resized, but fillInfo only sets fields on its element, so
        // that is enough.
        fillInfo(Collections.singletonList(invokeLogVO));
        return invokeLogVO;
    }

    @Override
    public PageSerializable<InvokeLogVO> searchByCondition(Page page, SearchInvokeLogCondition condition) {
        // An order-by that fails the pattern becomes null, and the page is requested without the
        // caller's ordering text.
        PageHelper.startPage(page.getPageNum(), page.getPageSize(), checkOrderBy(page.getOrderBy()));
        List<InvokeLogVO> list = invokeLogMapper.findByCondition(condition);
        fillInfo(list);
        return PageSerializable.of(list);
    }

    @Override
    public List<InvokeLogVO> searchByCondition(SearchInvokeLogCondition condition) {
        // Unpaged search returns every matching row.
        List<InvokeLogVO> list = invokeLogMapper.findByCondition(condition);
        fillInfo(list);
        return list;
    }

    /**
     * A null argument returns null.
     */
    private static String checkOrderBy(String orderBy) {
        if (orderBy != null && ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            return orderBy;
        }
        return null;
    }

    private void fillInfo(List<InvokeLogVO> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<String> appIdList = list.stream().map(InvokeLogVO::getAppId).collect(Collectors.toList());
        List<DevSysVO> devSysVOList = iamService.getDevSysList(appIdList);
        if (!CollectionUtils.isEmpty(devSysVOList)) {
            // language() runs on each entry before names are read. Entries with blank names are
            // dropped, and on duplicate ids the first name is kept.
            devSysVOList.forEach(DevSysVO::language);
            Map<String, String> appNameMap = devSysVOList.stream().filter(e -> StringUtils.hasText(e.getName()))
                    .collect(Collectors.toMap(DevSysVO::getId, DevSysVO::getName, (v1, v2) -> v1));
            list.forEach(e -> e.setAppName(appNameMap.getOrDefault(e.getAppId(), e.getAppId())));
        } else {
            // If the IAM service returns nothing, every row shows its own app id as its name.
            list.forEach(e -> e.setAppName(e.getAppId()));
        }
    }

}
