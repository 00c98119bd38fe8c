/*
 * Spring Data repository for one-time tokens that looks up a token by its value and purges expired
 * rows.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface OtaTokenRepository extends BaseEntityRepository<OtaToken,Long> {

    OtaToken findAllByToken(String token);

    /**
     * The comparison is strict less-than, so a row whose EXPIRESIN equals currentTimeStamp is
     * kept.
     */
    @Modifying
    @Query(value = "DELETE FROM `otatoken` WHERE `EXPIRESIN` < ?1  ", nativeQuery = true)
    void deleteExpired(long currentTimeStamp);
}
