/*
 * Names an organization by orgSid or orgUri and carries the paging options for the query on it.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class QueryUserAllInfoByOrgVO {
	private Long orgSid;
	private String orgUri;
	/**
	 * Starts as a new QueryPageVO, so page 1 of 10 applies unless setQueryPage replaces it,
	 * possibly with null.
	 */
	private QueryPageVO queryPage = new QueryPageVO();

	public Long getOrgSid() {
		return orgSid;
	}

	public void setOrgSid(Long orgSid) {
		this.orgSid = orgSid;
	}

	public String getOrgUri() {
		return orgUri;
	}

	public void setOrgUri(String orgUri) {
		this.orgUri = orgUri;
	}

	public QueryPageVO getQueryPage() {
		return queryPage;
	}

	public void setQueryPage(QueryPageVO queryPage) {
		this.queryPage = queryPage;
	}
}
