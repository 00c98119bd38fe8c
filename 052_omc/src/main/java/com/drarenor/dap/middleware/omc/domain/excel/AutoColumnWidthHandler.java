package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.style.column.AbstractColumnWidthStyleStrategy;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Widens each column to its longest text (head or data), up to 255 characters.
 */
public class AutoColumnWidthHandler extends AbstractColumnWidthStyleStrategy {

    private static final int MAX_WIDTH = 255;

    /**
     * For each sheet number and then each column index, holds the widest length seen so far. It
     * lives as long as this handler, so reusing one handler carries widths across writes.
     */
    private final Map<Integer, Map<Integer, Integer>> widths = new HashMap<>();

    @Override
    protected void setColumnWidth(WriteSheetHolder sheetHolder, List<WriteCellData<?>> cellDataList, Cell cell, Head head,
                                  Integer relativeRowIndex, Boolean isHead) {
        // Head cells and cells without data are measured by their cell text. Otherwise only the
        // first data entry is measured.
        int width = isHead || cellDataList == null || cellDataList.isEmpty() ? length(cell.getStringCellValue()) : length(cellDataList.get(0));
        Map<Integer, Integer> sheetWidths = widths.computeIfAbsent(sheetHolder.getSheetNo(), k -> new HashMap<>());
        // Columns only ever widen, and the sheet is touched only when a cell is wider than before.
        if (width > sheetWidths.getOrDefault(cell.getColumnIndex(), 0)) {
            sheetWidths.put(cell.getColumnIndex(), width);
            // POI counts width in 1/256 of a character and rejects more than 255 characters, hence
            // the cap. For example, 10 bytes gives 10 * 256 = 2560.
            sheetHolder.getSheet().setColumnWidth(cell.getColumnIndex(), Math.min(width, MAX_WIDTH) * 256);
        }
    }

    private static int length(WriteCellData<?> data) {
        if (data.getType() == CellDataTypeEnum.STRING) {
            return length(data.getStringValue());
        }
        // toPlainString avoids exponent form, so 1E+3 counts as "1000", which is 4. Other types
        // without a number value count as 0.
        return data.getNumberValue() != null ? length(data.getNumberValue().toPlainString()) : 0;
    }

    private static int length(String text) {
        // Counts UTF-8 bytes, not characters. "中文" is 6 bytes, so CJK text gets wider columns than
        // ASCII text of the same length.
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }
}
