/*
 * Captcha scenes, each pairing a scene code with a display name, plus a static lookup from code to
 * name.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum CaptchaSceneEnum {

    CANCEL_ACCOUNT("cancelAccount", "注销账号"),
    ;

    private final String scene;
    private final String name;

    CaptchaSceneEnum(String scene, String name) {
        this.scene = scene;
        this.name = name;
    }

    public String getScene() {
        return scene;
    }

    public String getName() {
        return name;
    }

    /**
     * Static overload, separate from the instance getName(). It returns the display name for a
     * scene code, and "" for a null or unknown code, never null.
     */
    public static String getName(String val) {
        if (val == null) {
            return "";
        }

        for (CaptchaSceneEnum objEnum : CaptchaSceneEnum.values()) {
            if (objEnum.getScene().equals(val)) {
                return objEnum.name;
            }
        }

        return "";
    }

    @Override
    public String toString() {
        // Ends by appending Enum.toString(), which is the constant's declared name.
        return "VerificationCodeSceneEnum{" +
                "type='" + scene + '\'' +
                ", name='" + name + '\'' +
                "} " + super.toString();
    }
}
