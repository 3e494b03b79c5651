/*
 * Holds one t_user row; only the two annotated fields are rewritten by the encryption
 * interceptors, while id passes through untouched.
 */
package com.telvirel.example;

import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptColumn;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptModel;

/**
 * 示例实体类：name 整体加密，phone 逐个字符加密
 */
@EncryptAndDecryptModel
public class User {

    /**
     * Never written by the mapper's inserts, so only selects fill it.
     */
    private Long id;

    @EncryptAndDecryptColumn
    private String name;

    @EncryptAndDecryptColumn(single = true)
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Prints whatever the fields hold, which is plain text after a decrypting select.
        return "User{id=" + id + ", name=" + name + ", phone=" + phone + "}";
    }
}
