/*
 * Models one row of a sectioned store list. The type constant picks a header or a store row. A
 * header carries its letter in both letter and text. A store row carries a StoreBean set through
 * setStore, and any of the three getters reads it back.
 */
package com.ixririo.ownerclient.store.adapter;

import com.ixririo.ownerclient.store.model.StoreData;

/**
 * One row of a store list: a section header (type SECTION, letter set) or a store (type ITEM,
 * letter empty).
 */
public class StoreItem {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    /**
     * The section letter of a header; text holds the same. Both are null for a store row.
     */
    public String letter;
    public String text;
    public int sectionPosition;
    public int listPosition;
    private StoreData.StoreBean store;

    public StoreItem(int type) {
        this.type = type;
    }

    public StoreItem(int type, String letter) {
        this.type = type;
        this.letter = letter;
        this.text = letter;
    }

    public void setStore(StoreData.StoreBean store) {
        this.store = store;
    }

    public StoreData.StoreBean getStore() {
        return store;
    }

    /**
     * The same store as getStore.
     */
    public StoreData.StoreBean getWarehouse() {
        return store;
    }

    /**
     * The same store as getStore, as the edit screen receives it.
     */
    public StoreData.StoreBean getStoreData() {
        return store;
    }

    @Override
    public String toString() {
        // A header prints its letter, a store row prints the store's name, and a row with neither
        // prints an empty string.
        return letter != null ? letter : (store != null ? store.getName() : "");
    }
}
