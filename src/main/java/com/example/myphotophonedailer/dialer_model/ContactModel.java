package com.example.myphotophonedailer.dialer_model;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added here must itself be serializable or serializing the
 * object fails.
 */
public class ContactModel implements Serializable {

    private String contact_name;
    private String contact_number;
    /**
     * img_id and contact_id stay 0, and the strings stay null, until a setter runs.
     */
    private long img_id;
    private long contact_id;
    private String img_thumb;
    private boolean isfavorite;

    public boolean isIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(boolean isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public long getImg_id() {
        return img_id;
    }

    public void setImg_id(long img_id) {
        this.img_id = img_id;
    }

    /**
     * The accessor name differs from the field contact_id; getContactId and setContactId are the
     * pair.
     */
    public long getContactId() {
        return contact_id;
    }

    public void setContactId(long contact_id) {
        this.contact_id = contact_id;
    }
}
