/*
 * LitePal-backed record whose fields are all strings, so numeric-looking values such as score are
 * stored as text.
 */
package com.zallera.athree.entity;

import org.litepal.crud.LitePalSupport;

public class YouxiModel extends LitePalSupport {
    public String title;
    public String score;
    public String huamian;
    public String biaoqian;
    public String image;
    public String sysId;
    public String yunyingshang;
    public String renqi;
    public String type;
}
