package com.drarenor.dap.middleware.gmc.service.excel;

import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.util.StringUtils;

import java.util.Map;

/**
 * Puts a comment on each header cell whose column has a non-empty text in the map.
 */
public class DynamicHeadCommentHandler implements CellWriteHandler {

    private final Map<Integer, String> comments;

    public DynamicHeadCommentHandler(Map<Integer, String> comments) {
        this.comments = comments;
    }

    @Override
    public void afterCellDispose(CellWriteHandlerContext context) {
        String text = comments.get(context.getColumnIndex());
        // Only header cells get a comment. A null head flag counts as not a header.
        if (!Boolean.TRUE.equals(context.getHead()) || !StringUtils.hasText(text)) {
            return;
        }
        Cell cell = context.getCell();
        Sheet sheet = cell.getSheet();
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = sheet.getWorkbook().getCreationHelper().createClientAnchor();
        // The comment box spans three columns and three rows from the cell. A comment on C1 covers
        // C1 to F4.
        anchor.setCol1(cell.getColumnIndex());
        anchor.setCol2(cell.getColumnIndex() + 3);
        anchor.setRow1(cell.getRowIndex());
        anchor.setRow2(cell.getRowIndex() + 3);
        Comment comment = drawing.createCellComment(anchor);
        comment.setString(sheet.getWorkbook().getCreationHelper().createRichTextString(text));
        cell.setCellComment(comment);
    }
}
