package com.drarenor.dap.middleware.iam.domain.token;

import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import org.springframework.beans.BeanUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of a token analysis: the user and app the token stands for (the shape LoginInfo reads).
 */
@Data
@NoArgsConstructor
public class UserTokenVo extends LoginInfo {
    public UserTokenVo(IamAuthoredUser authoredUser) {
        // The token property is skipped, so this answer never carries the token back. Other
        // matching properties are copied by name.
        BeanUtils.copyProperties(authoredUser, this, "token");
    }

    /**
     * The user's id, also under the name the nest framework's token check reads.
     */
    public String getId() {
        // Has no stored id of its own and always follows userId.
        return getUserId();
    }

    /**
     * The user's name, also under the name the nest framework's token check reads.
     */
    public String getName() {
        // Always follows userName; setting a name here is not possible.
        return getUserName();
    }
}
