/*
 * Collects every row that EasyExcel parses as a BaseSysExcel into an in-memory list, in read
 * order, so it can be fetched later as objects or as ids.
 */
package com.drarenor.dap.middleware.iam.support.dump.extract.domain;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BaseSysExcelReadListener extends AnalysisEventListener<BaseSysExcel> {
    /**
     * The list is never cleared, so reusing one listener across reads appends the rows of every
     * read.
     */
    private final List<BaseSysExcel> list = new ArrayList<>();

    @Override
    public void invoke(BaseSysExcel data, AnalysisContext context) {
        list.add(data);
    }

    /**
     * Nothing is left to finish after parsing, since invoke already keeps each row.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {

    }

    public List<BaseSysExcel> getList() {
        return list;
    }

    /**
     * Ids keep row order and duplicates, and a null id stays null.
     */
    public List<String> getIds() {
        return list.stream().map(target -> target.getId()).collect(Collectors.toList());
    }
}
