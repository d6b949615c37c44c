/*
 * Also carries status and return_msg from BaseMapper. id and account have setters, so code can
 * fill in the logged-in user. The empty user that UserStatus starts with has all fields null.
 */
package com.example.universalsdk.Mapper;

/**
 * A user: the server's user_info answer, and the logged-in user in the user status.
 */
public class UserInfoMapper extends BaseMapper {
    private String id;
    private String account;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }
}
