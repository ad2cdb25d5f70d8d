/*
 * Describes one product image: ids linking it to a business and a product, a folder name, file
 * names for four image sizes, a default-image marker, a path, and a boolean local flag. The
 * constructor sets all eleven values, and the accessors read or replace them singly. Nothing is
 * derived or validated.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class ProductImages implements Serializable{
    /**
     * With no initialisers, these strings start null until the constructor assigns them.
     */
    String  BusinessId,
            ImageId,
            ImageFolderName,
            ThumbImageName,
            OriginalImageName,
            MobileMidImageName,
            WebMidImageName,
            isDefaultImage,
            BusinessXProductId,
            path;
    /**
     * The only primitive field, so it defaults to false rather than null.
     */
    boolean isLocal;

    /**
     * Ten String parameters come before the boolean, so a misplaced string argument is not caught
     * at compile time.
     */
    public ProductImages(String businessId, String imageId, String imageFolderName, String thumbImageName, String originalImageName, String mobileMidImageName, String webMidImageName, String isDefaultImage, String businessXProductId, String path, boolean isLocal) {
        BusinessId = businessId;
        ImageId = imageId;
        ImageFolderName = imageFolderName;
        ThumbImageName = thumbImageName;
        OriginalImageName = originalImageName;
        MobileMidImageName = mobileMidImageName;
        WebMidImageName = webMidImageName;
        // isDefaultImage, path and isLocal have parameters with the same names as their fields, so
        // this. is needed on these three lines; without it, the fields would keep their defaults.
        this.isDefaultImage = isDefaultImage;
        BusinessXProductId = businessXProductId;
        this.path = path;
        this.isLocal = isLocal;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(String businessId) {
        BusinessId = businessId;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getImageFolderName() {
        return ImageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        ImageFolderName = imageFolderName;
    }

    public String getThumbImageName() {
        return ThumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        ThumbImageName = thumbImageName;
    }

    public String getOriginalImageName() {
        return OriginalImageName;
    }

    public void setOriginalImageName(String originalImageName) {
        OriginalImageName = originalImageName;
    }

    public String getMobileMidImageName() {
        return MobileMidImageName;
    }

    public void setMobileMidImageName(String mobileMidImageName) {
        MobileMidImageName = mobileMidImageName;
    }

    public String getWebMidImageName() {
        return WebMidImageName;
    }

    public void setWebMidImageName(String webMidImageName) {
        WebMidImageName = webMidImageName;
    }

    /**
     * Despite its is prefix, the value is a String, so callers must compare its text instead of
     * testing it as a boolean.
     */
    public String getIsDefaultImage() {
        return isDefaultImage;
    }

    public void setIsDefaultImage(String isDefaultImage) {
        this.isDefaultImage = isDefaultImage;
    }

    public String getBusinessXProductId() {
        return BusinessXProductId;
    }

    public void setBusinessXProductId(String businessXProductId) {
        BusinessXProductId = businessXProductId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Under JavaBeans naming, this getter and setLocal expose a boolean property called local.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
