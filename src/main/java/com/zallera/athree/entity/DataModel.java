/*
 * Stores a title and image string as one LitePal database row.
 */
package com.zallera.athree.entity;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport {
    public String title;
    public String image;
}
