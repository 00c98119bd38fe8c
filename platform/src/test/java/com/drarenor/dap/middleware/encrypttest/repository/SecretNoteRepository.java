package com.drarenor.dap.middleware.encrypttest.repository;

import com.drarenor.dap.middleware.encrypttest.SecretNote;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SecretNoteRepository extends JpaRepository<SecretNote, Long> {

    /**
     * The phone argument is compared with the stored ciphertext.
     */
    List<SecretNote> findByPhone(String phone);

    /**
     * CodeIsNull takes no argument, so phone is the only parameter though it is the second
     * condition.
     */
    List<SecretNote> findByCodeIsNullAndPhone(String phone);
}
