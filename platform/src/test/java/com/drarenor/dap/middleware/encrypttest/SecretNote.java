package com.drarenor.dap.middleware.encrypttest;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * When encrypted storage is on, phone is held as AES hex.
 */
@Entity
@Table(name = "secret_note")
@Desensitization
public class SecretNote implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @SensitiveField
    private String phone;

    /**
     * No accessor: code is written and read only through SecretNoteMapper, and stays null for
     * notes saved through the repository.
     */
    private String code;

    /**
     * JPA needs a no-argument constructor.
     */
    public SecretNote() {
    }

    public SecretNote(String phone) {
        this.phone = phone;
    }

    public Long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
