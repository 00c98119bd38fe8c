/*
 * Envelope for one trace record: the topic, the record key, and the entity whose JSON becomes the
 * record value.
 */
package com.drarenor.dap.nest.component.lmc.kafka.meta;

import com.drarenor.dap.nest.component.lmc.meta.DwLmcEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DwLmcMessage {
    /**
     * A builder that never sets a topic gets this value.
     */
    @Builder.Default
    private String topic = "dap.middleware.devLog";
    private String key;
    private DwLmcEntity entity;
}
