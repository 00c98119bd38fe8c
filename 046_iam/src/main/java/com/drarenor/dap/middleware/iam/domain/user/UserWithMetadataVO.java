package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user with extra attributes (metadata).
 */
@Data
@NoArgsConstructor
public class UserWithMetadataVO {
    private long sid;
    private String id;
    private String name;
    private String hash;
    private List<UserMetadataVO> metadata;

    /**
     * Stores the metadata list reference as given, so changes made to that list show here too.
     */
    public UserWithMetadataVO(long sid, String id, String name, String hash, List<UserMetadataVO> metadata) {
        this.sid = sid;
        this.id = id;
        this.name = name;
        this.hash = hash;
        this.metadata = metadata;
    }
}
