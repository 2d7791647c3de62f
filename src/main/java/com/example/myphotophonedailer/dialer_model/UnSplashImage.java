package com.example.myphotophonedailer.dialer_model;

public class UnSplashImage {

    private String id;
    private String img_raw, img_regular, full_url, img, small_url;

    /**
     * Every URL field starts as an empty string rather than null, so its getter returns non-null
     * until a setter stores null. Only id starts null.
     */
    public UnSplashImage() {
        img_raw = "";
        img_regular = "";
        full_url = "";
        img = "";
        small_url = "";

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_raw() {
        return img_raw;
    }

    public void setImg_raw(String img_raw) {
        this.img_raw = img_raw;
    }

    public String getImg_regular() {
        return img_regular;
    }

    public void setImg_regular(String img_regular) {
        this.img_regular = img_regular;
    }

    public String getFull_url() {
        return full_url;
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

}
