package com.drarenor.dap.middleware.lmc.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

import org.springframework.data.annotation.Id;

/**
 * Common fields of every LMC document (Mongo collection and Elasticsearch index).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseEntity {

    @Id
    private UUID id;

    private Long createBy;

    private String createById;

    private Long createProvider;

    /**
     * Serialized to the millisecond with no zone, for example "2024-01-31 08:05:09.123".
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    private LocalDateTime createDate;

    private Long modifyBy;

    private String modifyById;

    private Long modifyProvider;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    private LocalDateTime modifyDate;

    /**
     * Elasticsearch document id: the entity id, so Mongo and Elasticsearch hold the same id.
     */
    public String documentId() {
        // A null id gets a fresh random UUID on every call. Indexing an unsaved entity twice
        // therefore creates two documents whose ids match nothing in Mongo.
        return id == null ? UUID.randomUUID().toString() : id.toString();
    }
}
