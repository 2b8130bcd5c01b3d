package com.plugin.marketandauction.model;

import java.io.Serializable;

/**
 * 交易记录
 */
public record TradeRecord(
        String id,
        boolean sale,
        ListingType listingType,
        CurrencyType currency,
        String itemName,
        int amount,
        long price,
        String otherPlayer,
        long timestamp
) implements Serializable {
}
