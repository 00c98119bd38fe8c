package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.gmc.domain.page.Item;
import java.util.List;
public interface MiswsService {
    /**
     * Checks the item codes within one area and returns codes.
     */
    List<String> checkItem(List<String> itemCodes, String area);
}
