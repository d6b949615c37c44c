/*
 * Public fields, read directly as Example prints them; pos_x and pos_y stay 0 if the answer lacks
 * them.
 */
package com.example.universalsdk.Juhe.Mapper;

/**
 * The age-appropriate tips: where its icon goes (pos_x, pos_y), the icon and the page it opens.
 */
public class JuHeAgeAppropriateMapper {
    public boolean success;
    public String message;
    public double pos_x, pos_y;
    public String icon, content_url;
}
