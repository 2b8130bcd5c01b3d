/*
 * One item put up for sale or auction, with its seller, currency, prices, creation and expiry
 * times and current highest bid. It is Serializable so the store can write it whole to the data
 * file. Only the three bid fields change after construction, through placeBid.
 */
package com.plugin.marketandauction.model;

import org.bukkit.inventory.ItemStack;

import java.io.Serializable;
import java.util.UUID;

/**
 * 上架物品（市场或拍卖）。Only the bid state changes after creation.
 */
public final class Listing implements Serializable {

    private final String id;
    private final ListingType type;
    private final CurrencyType currency;
    private final UUID sellerId;
    private final String sellerName;
    private final ItemStack item;
    private final long startingPrice;
    private final long createdAt;
    private final long expiresAt;
    /**
     * Starts at the value given to the constructor, and each placeBid overwrites it with the new
     * bid amount.
     */
    private long currentPrice;
    private UUID highestBidderId;
    private String highestBidderName;

    public Listing(String id, ListingType type, CurrencyType currency, UUID sellerId, String sellerName,
                   ItemStack item, long startingPrice, long currentPrice, long createdAt, long expiresAt,
                   UUID highestBidderId, String highestBidderName) {
        this.id = id;
        this.type = type;
        this.currency = currency;
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.item = item;
        this.startingPrice = startingPrice;
        this.currentPrice = currentPrice;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.highestBidderId = highestBidderId;
        this.highestBidderName = highestBidderName;
    }

    public String id() {
        return id;
    }

    public ListingType type() {
        return type;
    }

    public CurrencyType currency() {
        return currency;
    }

    public UUID sellerId() {
        return sellerId;
    }

    public String sellerName() {
        return sellerName;
    }

    /**
     * Returns the stored ItemStack itself, not a copy, so changing it changes the listing's item.
     */
    public ItemStack item() {
        return item;
    }

    public long startingPrice() {
        return startingPrice;
    }

    public long currentPrice() {
        return currentPrice;
    }

    public long createdAt() {
        return createdAt;
    }

    public UUID highestBidderId() {
        return highestBidderId;
    }

    public String highestBidderName() {
        return highestBidderName;
    }

    public boolean hasBid() {
        return highestBidderId != null;
    }

    /**
     * Inclusive: with expiresAt 1000, a now of 1000 already gives true.
     */
    public boolean isExpired(long now) {
        return now >= expiresAt;
    }

    /**
     * Replaces the bidder and price without comparing them to the earlier bid. Any such check, and
     * any refund, is left to the caller.
     */
    public void placeBid(UUID bidderId, String bidderName, long price) {
        this.highestBidderId = bidderId;
        this.highestBidderName = bidderName;
        this.currentPrice = price;
    }
}
