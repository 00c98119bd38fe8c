/*
 * Styles cells for an EasyExcel write: header cells and content cells are each given a new style
 * as they are written. Headers get a solid fill, dark blue for the first eight columns and royal
 * blue after that, with white 12-point text that is wrapped and centred. Content cells get the
 * same font size, font name, wrapping and centring, with bold turned off. Each style is merged
 * into the style of the cell's first cell data, creating that style if it is missing.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.AbstractCellStyleStrategy;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

public class HeadCellStyleStrategy extends AbstractCellStyleStrategy {
    private Workbook workbook;

    protected void initCellStyle(Workbook workbook) {
        this.workbook = workbook;
    }

    @Override
    protected void setHeadCellStyle(CellWriteHandlerContext context) {
        WriteCellStyle headStyle = new WriteCellStyle();
        // Header text is indented by one level inside the filled cell.
        headStyle.setIndent((short)1);
        headStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
        // Column indexes start at zero, so index 7 (the eighth column) is still dark blue and
        // index 8 is the first royal blue one.
        if(context.getCell().getColumnIndex() < 8){
            //深蓝
            headStyle.setFillForegroundColor(IndexedColors.DARK_BLUE.getIndex());
        }else{
            //浅蓝
            headStyle.setFillForegroundColor(IndexedColors.ROYAL_BLUE.getIndex());
        }

        WriteFont headFont = new WriteFont();
        headFont.setFontHeightInPoints((short) 12);
        headFont.setFontName("微軟正黑體");
        headFont.setColor(IndexedColors.WHITE.getIndex());
        headStyle.setWriteFont(headFont);
        headStyle.setWrapped(true);
        headStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        headStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // Merged into the cell data: the writer builds each distinct style, with its font, once.
        WriteCellStyle.merge(headStyle, context.getFirstCellData().getOrCreateStyle());
    }

    @Override
    protected void setContentCellStyle(CellWriteHandlerContext context) {
        WriteCellStyle contentStyle = new WriteCellStyle();
        contentStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());

        WriteFont contentFont = new WriteFont();
        contentFont.setFontHeightInPoints((short) 12);
        contentFont.setFontName("微軟正黑體");
        // Bold is set to false here, while the header font leaves bold unset.
        contentFont.setBold(false);
        contentStyle.setWriteFont(contentFont);
        contentStyle.setWrapped(true);
        contentStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        contentStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // Uses the same merge as the header, so each content cell's data carries this style.
        WriteCellStyle.merge(contentStyle, context.getFirstCellData().getOrCreateStyle());
    }
}
