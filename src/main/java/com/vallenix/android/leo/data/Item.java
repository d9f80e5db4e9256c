/*
 * Plain mutable holder for a long id, a name and an int type; the no-argument constructor leaves
 * id and type at 0 and name null until the setters run.
 */
package com.vallenix.android.leo.data;

/**
 * 数据实体
 *
 */
public class Item {
    private long id;
    private String name;
    private int type;

    public Item(long id, String name, int type){
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Item(){

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
