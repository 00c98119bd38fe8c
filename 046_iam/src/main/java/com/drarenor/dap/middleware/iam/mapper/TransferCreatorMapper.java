/*
 * Declares MyBatis queries for creator-transfer applications: a filtered page and the highest code
 * under a prefix.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationPageVO;
import com.drarenor.dap.middleware.iam.domain.creator.TransferCreatorApplicationRspVO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TransferCreatorMapper {
    List<TransferCreatorApplicationRspVO> findPage(TransferCreatorApplicationPageVO condition);
	/**
	 * Primitive int return: if the statement yields null, MyBatis throws instead of returning 0.
	 */
	int findMaxCode(String prefix);
}
