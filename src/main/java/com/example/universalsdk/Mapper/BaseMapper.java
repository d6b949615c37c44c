/*
 * Base of the other answers, so their JSON carries status and return_msg too; with no setters,
 * parsing fills them.
 */
package com.example.universalsdk.Mapper;

/**
 * The SDK server's answer: status 1 is success, return_msg tells why otherwise.
 */
public class BaseMapper {
    private int status;
    private String return_msg;

    public int getStatus() {
        return status;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
