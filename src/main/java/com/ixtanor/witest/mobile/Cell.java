package com.ixtanor.witest.mobile;

/**
 * A GSM cell: its cell id and location area code.
 */
public class Cell {

    private final int cid;
    private final int lac;

    /**
     * No range checks; the values are stored as given.
     */
    public Cell(int cid, int lac) {
        this.cid = cid;
        this.lac = lac;
    }
}
