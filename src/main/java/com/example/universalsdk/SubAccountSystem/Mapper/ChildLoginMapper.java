/*
 * Shares status and return_msg with BaseMapper; user_id and account have no setters, so only
 * parsing fills them.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * A sub-account: the child login answer, and an entry of the sub-account list.
 */
public class ChildLoginMapper extends BaseMapper {
    private String user_id;
    private String account;

    public String getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }
}
