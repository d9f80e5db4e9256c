package com.vallenix.android.leo.data;

/**
 * Textbook editions a practice can follow. DEFAULT stands for no edition chosen. The ids are the
 * book ids the server takes.
 */
public enum BookType {
    RENJIAO_BAN(1, "PEP edition"),
    BEISHIDA_BAN(2, "BNU edition"),
    SUJIAO_BAN(3, "Jiangsu edition"),
    DEFAULT(0, "");

    private final int id;
    private final String bookName;

    BookType(int id, String bookName) {
        this.id = id;
        this.bookName = bookName;
    }

    public int getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }
}
