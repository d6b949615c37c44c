/*
 * Holds the init answer as private fields with getters only, plus a settable logo Bitmap that the
 * answer does not carry. Callers read the update, notice and WeChat settings from here and branch
 * on version_code.
 */
package com.example.universalsdk.init.Mapper;

import android.graphics.Bitmap;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * The init answer: logo and float icon placement, WeChat, update and ad notice settings.
 * version_code 0 means no update, 1 a forced one, any other value an optional one.
 */
public class InitMapper extends BaseMapper {
    private String logo;
    private float icon_place;
    private int activity_swith;
    /**
     * Starts as "", so an answer without appid still gives a non-null id.
     */
    private String appid = "";
    /**
     * Stays 0 when the answer lacks it, which reads as no update.
     */
    private int version_code;
    private String version_url, version_content, version_title;
    private int sdk_notice_type;
    private String sdk_notice_image_url, sdk_notice_link_url;
    // The logo itself, loaded at init; not part of the answer.
    private transient Bitmap httpBitmap;

    public String getLogo() {
        return logo;
    }

    public float getIcon_place() {
        return icon_place;
    }

    public int getActivity_swith() {
        return activity_swith;
    }

    public String getAppid() {
        return appid;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_url() {
        return version_url;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_title() {
        return version_title;
    }

    public int getSdk_notice_type() {
        return sdk_notice_type;
    }

    public String getSdk_notice_image_url() {
        return sdk_notice_image_url;
    }

    public String getSdk_notice_link_url() {
        return sdk_notice_link_url;
    }

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    /**
     * Filled after the image at getLogo has been loaded; null until then.
     */
    public void setHttpBitmap(Bitmap httpBitmap) {
        this.httpBitmap = httpBitmap;
    }
}
