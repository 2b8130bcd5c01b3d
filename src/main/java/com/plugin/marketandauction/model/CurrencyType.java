/*
 * The two currencies a listing can be priced in, each with a name shown to players.
 */
package com.plugin.marketandauction.model;

/**
 * 货币类型
 */
public enum CurrencyType {
    COINS("金币"),
    POINTS("点券");

    private final String displayName;

    CurrencyType(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
