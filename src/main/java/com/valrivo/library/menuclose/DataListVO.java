package com.valrivo.library.menuclose;

/**
 * One app of the cached catalogue, as ValrivoApps reads it back and DialogClose lists it.
 */
public class DataListVO {
    /**
     * The image is held as text; the tests decode it as Base64 and expect bytes.
     */
    private int id;
    private String title, image, link;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
