package com.drarenor.dap.middleware.lmc.domain.page;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A code/name pair of a selection list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Item {

    /**
     * The field names are the JSON keys of the pair. Renaming one changes the wire format.
     */
    private String code;

    private String name;
}
