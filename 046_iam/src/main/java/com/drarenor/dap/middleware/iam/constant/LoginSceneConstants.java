/*
 * Holds the login scene name for registration, the same text as
 * IamConstants.VERIFY_SCENE_REGISTER.
 */
package com.drarenor.dap.middleware.iam.constant;

public interface LoginSceneConstants {

    String REGISTER = "register";

}
