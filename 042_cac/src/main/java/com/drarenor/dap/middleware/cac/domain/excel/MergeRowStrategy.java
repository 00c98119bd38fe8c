/*
 * Merges blocks of data rows vertically across columns 0 to lastCol while EasyExcel writes a
 * sheet. The constructor turns a map from row index to group key into a map from a block's
 * starting row to its height. afterRowDispose looks up each written row there and adds one merged
 * region per column when the height exceeds one.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import com.alibaba.excel.write.handler.AbstractRowWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteTableHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

public class MergeRowStrategy extends AbstractRowWriteHandler {
    private final Map<Integer, Integer> mergeRows = new HashMap<>();
    private final int lastCol;

    /**
     * Counts the rows for each key, gives the full count to the first entry visited for that key,
     * then removes the key so later entries default to 1. For {5:A, 6:A, 7:A} with 5 visited
     * first, this yields 5→3, 6→1, 7→1. Keys must be absolute sheet row numbers, header rows
     * included, because they are compared with getRowNum.
     */
    public MergeRowStrategy(Map<Integer, Long> dataRows, int lastCol) {
        this.lastCol = lastCol;
        Map<Long, Long> dataMap = dataRows.values().stream()
                .collect(Collectors.groupingBy(p -> p, Collectors.counting()));
        for (Map.Entry<Integer, Long> entry : dataRows.entrySet()) {
            Long size = dataMap.getOrDefault(entry.getValue(), 1L);
            mergeRows.put(entry.getKey(), Math.toIntExact(size));
            dataMap.remove(entry.getValue());
        }
    }

    public void afterRowDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder, Row row, Integer relativeRowIndex, Boolean isHead) {
        if ((!isHead)){
            int curRowIndex = row.getRowNum();
            Integer eachRow = mergeRows.getOrDefault(curRowIndex, 1);
            if (eachRow > 1) {
                for(int colIndex = 0; colIndex <= lastCol; ++colIndex) {
                    // Spans curRowIndex to curRowIndex + height - 1, so row 5 with height 3 covers
                    // rows 5 to 7. addMergedRegionUnsafe skips POI's overlap check, so overlapping
                    // blocks are not rejected here.
                    CellRangeAddress cellRangeAddress = new CellRangeAddress(curRowIndex, curRowIndex + eachRow -1, colIndex, colIndex);
                    writeSheetHolder.getSheet().addMergedRegionUnsafe(cellRangeAddress);
                }
            }
        }
    }
}
