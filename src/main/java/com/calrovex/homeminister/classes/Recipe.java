/*
 * Represents an item built in one of four shapes: a short listing of title, description, date and
 * image path; a section entry with sequence, section id and name, parent id and level; a
 * news-style item with an id and a section id; and a full record with dates, provider, vote and
 * comment counts, a video flag, a link, tags, and section and tag names. Each constructor fills
 * only its own subset, so a getter for a field its constructor skipped returns null. timestamp,
 * NewsText and isFavorate are never set by a constructor and change only through their setters.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class Recipe implements Serializable {
    /**
     * These package-private fields are shared across constructors. title, prodDesc, dateTime and
     * imgPath are set by the first, third and fourth; sequence, sectionId, parentSectionId and
     * level only by the second; sectionName by the second and fourth.
     */
    String  title,
            prodDesc,
            dateTime,
            imgPath,
            sequence,
            sectionId,
            sectionName,
            parentSectionId,
            level;

    /**
     * Set only by the six-argument constructor or its setter, and kept apart from sectionId.
     */
    private String news_section_id;
    /**
     * Defaults to false; no constructor sets it, so only setFavorate changes it.
     */
    private boolean isFavorate;

    private String timestamp;
    /**
     * Vote counts are held as text and filled only by the sixteen-argument constructor or the
     * setters.
     */
    private String ThumbsUpCount;
    private String ThumbsDownCount;
    private String comment_count;
    private String isVideoNews;
    private String ReadMoreLink;
    private String LastUpdatedDate;
    private String RecipeProvider;
    private String insertedDate;
    private String recipeId;
    private String NewsText;
    private String RecipeDataTags;

    String tagName;
    /**
     * The overloads take 4, 5, 6 and 16 Strings, so a call never matches two of them, but an
     * argument in the wrong position is not caught.
     */
    public Recipe(String title, String prodDesc, String dateTime, String imgPath) {
        this.title = title;
        this.prodDesc = prodDesc;
        this.dateTime = dateTime;
        this.imgPath = imgPath;
    }

    /**
     * Section form: title, prodDesc, dateTime, imgPath and recipeId stay null.
     */
    public Recipe(String sequence, String sectionId, String sectionName, String parentSectionId, String level) {
        this.sequence = sequence;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.parentSectionId = parentSectionId;
        this.level = level;
    }

    /**
     * Maps the news-named parameters onto shared fields: news_id goes to recipeId, news_thum_url
     * to imgPath, and news_detail to prodDesc. So getRecipeId and getProdDesc serve both this form
     * and the sixteen-argument one.
     */
    public Recipe(String news_id, String news_title, String news_date, String news_thum_url, String news_detail, String news_section_id ) {
        this.recipeId = news_id;
        this.title = news_title;
        this.dateTime = news_date;
        this.imgPath = news_thum_url;
        this.prodDesc = news_detail;
        this.news_section_id = news_section_id;
    }

    /**
     * Leaves sequence, sectionId, parentSectionId, level, news_section_id, timestamp and NewsText
     * null. thumbsDownCount comes before thumbsUpCount, so passing them in the opposite order
     * silently exchanges the two counts.
     */
    public Recipe(String newsTitle,String recipeDescription,String newDate,String imgPath,String recipeId,
                  String newInsertDate,String newUpdatedDate,String recipeProvider,String thumbsDownCount,
                  String thumbsUpCount,String commentsCount,String isVideoNews,String readMoreLink,
                  String dataTags  ,String sectionName,String tagName){
        this.title = newsTitle;
        this.prodDesc = recipeDescription;
        this.dateTime = newDate;
        this.imgPath = imgPath;
        this.recipeId = recipeId;
        this.insertedDate = newInsertDate;
        this.LastUpdatedDate = newUpdatedDate;
        this.RecipeProvider = recipeProvider;
        this.ThumbsDownCount = thumbsDownCount;
        this.ThumbsUpCount = thumbsUpCount;
        this.comment_count = commentsCount;
        this.isVideoNews = isVideoNews;
        this.ReadMoreLink = readMoreLink;
        this.RecipeDataTags = dataTags;
        this.sectionName = sectionName;
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getInsertedDate() {
        return insertedDate;
    }

    public void setInsertedDate(String insertedDate) {
        this.insertedDate = insertedDate;
    }

    public String getRecipeProvider() {
        return RecipeProvider;
    }

    public void setRecipeProvider(String recipeProvider) {
        RecipeProvider = recipeProvider;
    }

    public String getRecipeDataTags() {
        return RecipeDataTags;
    }

    public void setRecipeDataTags(String recipeDataTags) {
        RecipeDataTags = recipeDataTags;
    }

    public String getNews_section_id() {
        return news_section_id;
    }

    public void setNews_section_id(String news_section_id) {
        this.news_section_id = news_section_id;
    }

    /**
     * Bean-style boolean accessor paired with setFavorate, both following the field's spelling.
     */
    public boolean isFavorate() {
        return isFavorate;
    }

    public void setFavorate(boolean favorate) {
        isFavorate = favorate;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getThumbsUpCount() {
        return ThumbsUpCount;
    }

    public void setThumbsUpCount(String thumbsUpCount) {
        ThumbsUpCount = thumbsUpCount;
    }

    public String getThumbsDownCount() {
        return ThumbsDownCount;
    }

    public void setThumbsDownCount(String thumbsDownCount) {
        ThumbsDownCount = thumbsDownCount;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getIsVideoNews() {
        return isVideoNews;
    }

    public void setIsVideoNews(String isVideoNews) {
        this.isVideoNews = isVideoNews;
    }

    public String getReadMoreLink() {
        return ReadMoreLink;
    }

    public void setReadMoreLink(String readMoreLink) {
        ReadMoreLink = readMoreLink;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        LastUpdatedDate = lastUpdatedDate;
    }

    public String getNewsText() {
        return NewsText;
    }

    public void setNewsText(String newsText) {
        NewsText = newsText;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(String parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    /**
     * Level is text, so comparing depths requires parsing it first.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
