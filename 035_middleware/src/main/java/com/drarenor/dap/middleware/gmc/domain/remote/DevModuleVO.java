package com.drarenor.dap.middleware.gmc.domain.remote;


import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Module of the goods module JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DevModuleVO {
    /**
     * Builder and both constructors allow creating it with or without values.
     */
    private String id;
    private String name;
}
