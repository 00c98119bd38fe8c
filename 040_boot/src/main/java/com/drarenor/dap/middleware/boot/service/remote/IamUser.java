package com.drarenor.dap.middleware.boot.service.remote;

import com.drarenor.dap.middleware.auth.LoginInfo;

/**
 * The user of a token, as IAM's token analysis answers it.
 */
public class IamUser extends LoginInfo {
}
