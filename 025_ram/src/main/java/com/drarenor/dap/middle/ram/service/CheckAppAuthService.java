/*
 * Declares one operation that checks a user's access to an authored system.
 */
package com.drarenor.dap.middle.ram.service;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;

public interface CheckAppAuthService {

    void checkUserAppAuth(AuthoredUser authoredUser, AuthoredSys authoredSys);

}
