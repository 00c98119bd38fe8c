/*
 * MyBatis lookup of one app token view by numeric system sid, returning null when no row matches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.app.AppTokenQueryResultVO;

import org.springframework.stereotype.Repository;

@Repository
public interface AppTokenMapper {
    AppTokenQueryResultVO findAppTokenBySysSid(long sysSid);
}
