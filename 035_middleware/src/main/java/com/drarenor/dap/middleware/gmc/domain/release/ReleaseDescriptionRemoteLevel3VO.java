package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

/**
 * One line of text with its video, image and attachment urls.
 */
@Data
public class ReleaseDescriptionRemoteLevel3VO {

    private String text;
    private String videoUrl;
    private String imgUrl;
    private String attachmentUrl;
}
