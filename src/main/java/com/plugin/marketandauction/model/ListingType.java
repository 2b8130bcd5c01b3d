/*
 * Enumerates the two listing kinds, market and auction, each holding a fixed display label.
 */
package com.plugin.marketandauction.model;

/**
 * 上架类型
 */
public enum ListingType {
    MARKET("市场"),
    AUCTION("拍卖");

    private final String displayName;

    ListingType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the label each constant passed to the constructor.
     */
    public String displayName() {
        return displayName;
    }
}
