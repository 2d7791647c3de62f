package com.example.myphotophonedailer.dialer_model;

/**
 * One picture of the media store: its file path, id, orientation and the folder (bucket) it is in.
 */
public class GalleryBucketModel {
    public String imgPath;
    public int id;
    public int orientation;
    public String bucketName;

    public String getImgPath() {
        return imgPath;
    }
}
