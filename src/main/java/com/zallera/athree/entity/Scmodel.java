/*
 * Wallpaper list item for a multi-type RecyclerView adapter, plus static factories that build
 * fixed sample lists. Each category method returns a new ArrayList of new items that all share one
 * label string, and getsc concatenates the five lists in a fixed order. getItemType derives the
 * view type from id and writes it into pos, so pos reflects the last call rather than what setPos
 * stored. The constructors never set id, so items built here report type 0 unless setId is called
 * first.
 */
package com.zallera.athree.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class Scmodel implements MultiItemEntity {
    /**
     * Defaults to 0; only setId changes it, and getItemType reads it to pick the row layout.
     */
    private int id;
    /**
     * Parity of id, overwritten by every getItemType call, so a value from setPos survives only
     * until the adapter asks for the type.
     */
    private int pos;
    /**
     * Image address stored exactly as passed; nothing here parses or checks it.
     */
    private String img;
    /**
     * Category label shared by every entry of one factory list.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns whichever value was written last, by setPos or by getItemType.
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves img and type null and id 0, so getItemType returns 0 until the setters are used.
     */
    public Scmodel() {
    }

    /**
     * Used by every factory method; id stays 0, so each factory item has view type 0.
     */
    public Scmodel(String img, String type) {
        this.img = img;
        this.type = type;
    }

    /**
     * Builds seven items under one label; the list and objects are new on each call, so callers
     * may change the result without affecting later calls.
     */
    public static List<Scmodel> getls() {
        List<Scmodel> wallpapers = new ArrayList<>();
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gy0at1v0i1j321y4g0qv8.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxuopsko4zj31532gw1ky.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxnrq8x5p9j313g2ddb29.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxx2bh3qjcj30yi22ok63.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxtk2zvlv6j318l2ohhdt.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxsehoqjl0j30yi22o1cf.jpg&h=auto&w=380&zc=1", "风景"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxnsinfrjnj31o02yob2a.jpg&h=auto&w=380&zc=1", "风景"));


        return wallpapers;
    }

    /**
     * Six items under a second label, built anew on each call.
     */
    public static List<Scmodel> gettk() {
        List<Scmodel> wallpapers = new ArrayList<>();

        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/large/0075TGutgy1gy09ryn6rnj30u01rckeb.jpg&h=auto&w=380&zc=1", "明星"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxox76iyqnj30yi22odzz.jpg&h=auto&w=380&zc=1", "明星"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/large/0075TGutgy1gxlfhzut73j30j60y3qc6.jpg&h=auto&w=380&zc=1", "明星"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxovszr2k4j32bd340x6q.jpg&h=auto&w=380&zc=1", "明星"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxtkc22sy3j30yi22oh2a.jpg&h=auto&w=380&zc=1", "明星"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gx9xiii0fkj30yi22o476.jpg&h=auto&w=380&zc=1", "明星"));
        return wallpapers;
    }

    /**
     * Seven items under a third label, built anew on each call.
     */
    public static List<Scmodel> getjx() {
        List<Scmodel> wallpapers = new ArrayList<>();

        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxvuecv6a4j30yi22ok1c.jpg&h=auto&w=380&zc=1", "卡通"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gx487jhdi7j30yi22ok3l.jpg&h=auto&w=380&zc=1", "卡通"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxguft3umrj30yi22o4lc.jpg&h=auto&w=380&zc=1", "卡通"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gx7lvn3r9gj30yi22owve.jpg&h=auto&w=380&zc=1", "卡通"));
        wallpapers.add(new Scmodel("https://tva1.sinaimg.cn/large/0075TGutgy1gx7lvol8cbj30yi22odxu.jpg", "卡通"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxse3yhybcj312j2bctmy.jpg&h=auto&w=380&zc=1", "卡通"));
        wallpapers.add(new Scmodel("https://tva1.sinaimg.cn/large/0075TGutgy1gxntcds6ykj30yi22o4qp.jpg", "卡通"));

        return wallpapers;
    }

    /**
     * Six items under a fourth label, built anew on each call.
     */
    public static List<Scmodel> getzx() {
        List<Scmodel> wallpapers = new ArrayList<>();

        wallpapers.add(new Scmodel("https://tva1.sinaimg.cn/large/0032l8l0gy1gsby5py0e4j60v91vo4qp02.jpg", "最新"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/large/0075TGutgy1gxx2duqb5vj30p61cs17k.jpg&h=auto&w=380&zc=1", "最新"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gy0bz18ctyj31hi2wtkjl.jpg&h=auto&w=380&zc=1", "最新"));
        wallpapers.add(new Scmodel("https://tva1.sinaimg.cn/large/0075TGutgy1gxx0zol69ej31ym2yob2a.jpg", "最新"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gy0bmc76xoj321c46o1ky.jpg&h=auto&w=380&zc=1", "最新"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxx2qe87qfj322m4uk7wl.jpg&h=auto&w=380&zc=1", "最新"));
        return wallpapers;
    }

    /**
     * Seven items under a fifth label, built anew on each call.
     */
    public static List<Scmodel> getrm() {
        List<Scmodel> wallpapers = new ArrayList<>();

        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxx2iy0kn4j334a5n0e86.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gy0bt3mr1hj31q03k0x6r.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gu4mfu2n8mj30u01t0gvf.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/005NWMakgy1gs8i6bl0qoj60yi22oqqc02.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gun4304hb0j61o02yob2902.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gx6gel0b4cj31o02yo4qt.jpg&h=auto&w=380&zc=1", "热门"));
        wallpapers.add(new Scmodel("https://www.bizhizj.com/e/extend/timthumb.php?src=https://tva1.sinaimg.cn/mw690/0075TGutgy1gxekab6ix5j30yi22odsv.jpg&h=auto&w=380&zc=1", "热门"));

        return wallpapers;
    }


    /**
     * Concatenates the five category lists in order, so the result holds 7 + 6 + 7 + 6 + 7 = 33
     * items: indices 0 to 6 from getls, 7 to 12 from gettk, 13 to 19 from getjx, 20 to 25 from
     * getzx and 26 to 32 from getrm. Every sublist is rebuilt on each call, so no items are shared
     * between calls.
     */
    public static List<Scmodel> getsc() {
        List<Scmodel> wallpapers = new ArrayList<>();
        wallpapers.addAll(getls());
        wallpapers.addAll(gettk());
        wallpapers.addAll(getjx());
        wallpapers.addAll(getzx());
        wallpapers.addAll(getrm());
        return wallpapers;
    }

    @Override
    public int getItemType() {
        // Java's remainder keeps the sign of id: id 4 gives 0, id 7 gives 1, and id -3 gives -1;
        // the result is both stored in pos and returned.
        pos = id % 2;
        return pos;
    }
}
