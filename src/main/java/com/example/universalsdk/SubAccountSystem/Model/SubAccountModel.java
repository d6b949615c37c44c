/*
 * Callers run these off the main thread, for example on CommonStatus's executor. The three
 * requests list the sub-accounts of pid, register a nickname under pid, and log in a child by
 * user_id and token.
 */
package com.example.universalsdk.SubAccountSystem.Model;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;

/**
 * The sub-account requests. Each blocks on the network.
 */
public interface SubAccountModel {
    SubAccountListMapper getSubAccountListMapper(String pid);

    BaseMapper getRegisterSubAccountMapper(String nickName, String pid);

    ChildLoginMapper getChildLoginMapper(String user_id, String token);
}
