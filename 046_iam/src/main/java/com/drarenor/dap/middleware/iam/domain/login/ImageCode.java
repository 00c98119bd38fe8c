package com.drarenor.dap.middleware.iam.domain.login;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A captcha image and its code, valid for expireIn minutes.
 */
@Data
@NoArgsConstructor
public class ImageCode {
    private long sid;
    private String image;
    private String code;
    private int expireIn;

    /**
     * All four values are required; there is no default expiry.
     */
    public ImageCode(long sid, String image, String code, int expireIn) {
        this.sid = sid;
        this.image = image;
        this.code = code;
        this.expireIn = expireIn;
    }
}
