/*
 * Holds one album photo as text: two ids, a title, an upload date, an ordering value and three
 * image references. The constructor fills all of them, and the setters change them; being
 * Serializable, the object can be written out whole.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class Photo implements Serializable{
    /**
     * These fields have no initialisers, so each is null until the constructor assigns it.
     */
    String  AlbumFileId,
            PhotoAlbumId,
            FileTitle,
            UploadDate,
            Sequence,
            OriginalImage,
            MediumImage,
            ThumbImage;

    /**
     * Every parameter is a String, so arguments passed in the wrong order compile without error.
     */
    public Photo(String albumFileId, String photoAlbumId, String fileTitle, String uploadDate, String sequence, String originalImage, String mediumImage, String thumbImage) {
        AlbumFileId = albumFileId;
        PhotoAlbumId = photoAlbumId;
        FileTitle = fileTitle;
        UploadDate = uploadDate;
        Sequence = sequence;
        OriginalImage = originalImage;
        MediumImage = mediumImage;
        ThumbImage = thumbImage;
    }

    public String getUploadDate() {
        return UploadDate;
    }

    public void setUploadDate(String uploadDate) {
        UploadDate = uploadDate;
    }

    public String getAlbumFileId() {
        return AlbumFileId;
    }

    public void setAlbumFileId(String albumFileId) {
        AlbumFileId = albumFileId;
    }

    public String getPhotoAlbumId() {
        return PhotoAlbumId;
    }

    public void setPhotoAlbumId(String photoAlbumId) {
        PhotoAlbumId = photoAlbumId;
    }

    public String getFileTitle() {
        return FileTitle;
    }

    public void setFileTitle(String fileTitle) {
        FileTitle = fileTitle;
    }

    /**
     * The sequence is stored as text, so ordering photos by it needs parsing; compared as strings,
     * "10" sorts before "9".
     */
    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String sequence) {
        Sequence = sequence;
    }

    public String getOriginalImage() {
        return OriginalImage;
    }

    public void setOriginalImage(String originalImage) {
        OriginalImage = originalImage;
    }

    public String getMediumImage() {
        return MediumImage;
    }

    public void setMediumImage(String mediumImage) {
        MediumImage = mediumImage;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public void setThumbImage(String thumbImage) {
        ThumbImage = thumbImage;
    }
}
