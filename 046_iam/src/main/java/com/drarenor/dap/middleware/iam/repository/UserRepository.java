package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

import java.util.List;

public interface UserRepository extends BaseEntityWithIdRepository<User, Long> {

    User findBySid(Long sid);

    List<User> findBySidIn(List<Long> sids);

    List<User> findByIdIn(List<String> ids);

    List<User> findByComeFromIn(List<String> comeFrom);

    User findByWechat(String wechat);

    /**
     * findFirst variants take one match when several users share an email or telephone; the type
     * variants narrow the match by user type.
     */
    User findFirstByEmail(String email);

    User findFirstByTelephone(String telephone);

    User findFirstByEmailAndType(String email, int type);

    User findFirstByTelephoneAndType(String telephone, int type);

    /**
     * Existence checks answer without loading the user.
     */
    boolean existsByEmail(String email);

    boolean existsByTelephone(String telephone);

    boolean existsByWechat(String wechat);

    boolean existsByEmailAndType(String email, int type);

    boolean existsByTelephoneAndType(String telephone, int type);
}
