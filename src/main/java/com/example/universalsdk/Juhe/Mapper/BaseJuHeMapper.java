/*
 * Private fields with no setters: only reflective parsing such as Gson fills them; otherwise
 * success stays false.
 */
package com.example.universalsdk.Juhe.Mapper;

/**
 * The Juhe server's answer.
 */
public class BaseJuHeMapper {
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
