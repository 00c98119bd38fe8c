package com.drarenor.dap.middleware.gmc.domain.goods;

import java.util.List;
import com.drarenor.dap.middleware.gmc.domain.multilanguage.DataVO;
import lombok.Data;

/**
 * Texts of one record (dataSid) in one language, as field-name and content pairs.
 */
@Data
public class MultiLanguageVO {

    private Long dataSid;
    private String language;
    private List<DataVO> data;
}
