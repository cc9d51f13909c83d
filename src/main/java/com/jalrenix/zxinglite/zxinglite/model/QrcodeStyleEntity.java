package com.jalrenix.zxinglite.zxinglite.model;

/**
 * A QR code style offered in a list: its preview image and its name.
 */
public class QrcodeStyleEntity {

    private String imageUrl;
    private String text;

    public QrcodeStyleEntity(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }
}
