/*
 * Public-field record for one category; the adapter treats isClose of 1 as locked unless
 * isOpenAllCategoryes is true.
 */
package com.peldario.gros.guessthesong;

// Категория песен из songswifi.db
public class myCategory {
    public String name;
    public String nameSrc;
    public int id;
    public int isClose;
    public boolean isOpenAllCategoryes;

    public myCategory(String name, String nameSrc, int id, int isClose, boolean isOpenAllCategoryes) {
        this.name = name;
        this.nameSrc = nameSrc;
        this.id = id;
        this.isClose = isClose;
        this.isOpenAllCategoryes = isOpenAllCategoryes;
    }
}
