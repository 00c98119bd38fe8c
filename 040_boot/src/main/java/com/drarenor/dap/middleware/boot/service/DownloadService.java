/*
 * Contract for fetching a stored file, identified by its id.
 */
package com.drarenor.dap.middleware.boot.service;

public interface DownloadService {

	void download(String fileId) throws Exception;

}
