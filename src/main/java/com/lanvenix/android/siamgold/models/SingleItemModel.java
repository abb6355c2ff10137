package com.lanvenix.android.siamgold.models;

/**
 * One card of a section: a name and the URL of its picture.
 */
public class SingleItemModel {

    private final String name;
    private final String url;

    public SingleItemModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
