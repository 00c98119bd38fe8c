package com.drarenor.dap.middleware.boot.service.remote;

/**
 * Resolves a user token to its IAM user by asking the IAM service.
 */
public interface IamService {

	/**
	 * use userToken to get the IamUser
	 * 
	 * @param userToken
	 * @return IamUser
	 */
	IamUser getIamUser(String userToken);
}
