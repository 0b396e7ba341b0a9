/*
 * News entry with a title, content, a picture link, a thumbnail, a long date and an int id,
 * exposed through getters and setters.
 */
package com.ixvotix.nukhbet_halab.model;

public class NewsItem {
    private String title;
    private String content;
    private String pic_link;
    private String pic_thumb;
    /**
     * The date is kept as a raw long and is not converted anywhere in this class.
     */
    private long date;
    private int id;
    private String brief_text;

    /**
     * The constructor does not set brief_text, so getBrief_text returns null until setBrief_text
     * is called.
     */
    public NewsItem(int id, String title, String content, String pic_link, String pic_thumb, long date) {
        this.title = title;
        this.content = content;
        this.pic_link = pic_link;
        this.pic_thumb = pic_thumb;
        this.date = date;
        this.id = id;
    }

    public String getBrief_text() {
        return brief_text;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }


    public int getId() {
        return id;
    }

    public String getPic_link() {
        return pic_link;
    }

    public String getPic_thumb() {
        return pic_thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setBrief_text(String brief_text) {
        this.brief_text = brief_text;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public void setPic_thumb(String pic_thumb) {
        this.pic_thumb = pic_thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
