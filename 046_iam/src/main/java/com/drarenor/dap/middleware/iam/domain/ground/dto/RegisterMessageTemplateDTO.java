package com.drarenor.dap.middleware.iam.domain.ground.dto;

import lombok.Data;

/**
 * A message template of a ground deployment, its file given Base64 (URL-safe) encoded.
 */
@Data
public class RegisterMessageTemplateDTO {
    private String templateUrl;
    /**
     * fileContent holds the encoded text named in the class comment, not raw bytes.
     */
    private FileContent fileInfo;

    @Data
    public static class FileContent {
        private String fileName;
        private String fileContent;
    }
}
