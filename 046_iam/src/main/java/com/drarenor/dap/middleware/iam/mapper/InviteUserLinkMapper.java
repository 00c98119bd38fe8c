/*
 * A paged query over invite user links, taking one request object whose properties the SQL reads
 * by their bare names.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkPageVO;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserPageRspVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface InviteUserLinkMapper {
    List<InviteUserPageRspVO> queryPage(InviteUserLinkPageVO countRequestVO);
}
