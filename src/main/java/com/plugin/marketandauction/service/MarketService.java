/*
 * Runs a player market of fixed-price listings and auctions whose items are held in the store, not
 * in inventories. Listing takes the item from the seller's main hand; buying, bidding and expiry
 * move currency through EconomyBridge and hand items out as mailbox entries, which claimMail later
 * moves into the player's inventory. Expiry is settled lazily: the listing and mailbox views and
 * the buy, bid and cancel actions first call expireDueListings, so an ended auction pays out only
 * when someone next uses one of them. Each successful change to listings, mail or records is
 * followed by store.save().
 */
package com.plugin.marketandauction.service;

import com.plugin.marketandauction.MarketAndAuctionMain;
import com.plugin.marketandauction.model.CurrencyType;
import com.plugin.marketandauction.model.Listing;
import com.plugin.marketandauction.model.ListingType;
import com.plugin.marketandauction.model.MailEntry;
import com.plugin.marketandauction.model.TradeRecord;
import com.plugin.marketandauction.storage.MarketStore;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MarketService {

    private final MarketAndAuctionMain plugin;
    private final MarketStore store;
    private final EconomyBridge economy;
    private final long listingDurationMillis;
    private final long auctionIncrement;
    private final int recordLimit;

    public MarketService(MarketAndAuctionMain plugin, MarketStore store, EconomyBridge economy) {
        this.plugin = plugin;
        this.store = store;
        this.economy = economy;
        // Hours become milliseconds with a floor of one hour: a configured 24 gives 86,400,000 and
        // 0 gives 3,600,000.
        this.listingDurationMillis = Math.max(1L, plugin.getConfig().getLong("listing-duration-hours", 24)) * 3600000L;
        // The step is at least 1, so each new bid is strictly higher than the last.
        this.auctionIncrement = Math.max(1L, plugin.getConfig().getLong("auction-min-increment", 1));
        // Per-player record limit handed to store.addRecord, floored at 10.
        this.recordLimit = Math.max(10, plugin.getConfig().getInt("record-limit", 200));
    }

    public List<Listing> listings(ListingType type, CurrencyType currency) {
        expireDueListings();
        return store.getListings(type, currency);
    }

    public List<MailEntry> mailbox(UUID playerId) {
        expireDueListings();
        return store.getMailbox(playerId);
    }

    /**
     * Unlike the listing and mailbox views, this read does not run expiry first.
     */
    public List<TradeRecord> records(UUID playerId, boolean sale) {
        return store.getRecords(playerId, sale);
    }

    public Listing listing(String id) {
        return store.getListing(id);
    }

    /**
     * The starting price while no one has bid, otherwise the current price plus the increment,
     * e.g. 100 with increment 5 gives 105. Overflow returns -1, which validPrice rejects as not
     * positive.
     */
    public long nextAuctionBid(Listing listing) {
        if (!listing.hasBid()) {
            return listing.startingPrice();
        }
        try {
            return Math.addExact(listing.currentPrice(), auctionIncrement);
        } catch (ArithmeticException exception) {
            return -1L;
        }
    }

    public ActionResult createListing(Player seller, ListingType type, CurrencyType currency, long price) {
        if (!validPrice(currency, price)) {
            return ActionResult.fail("§c价格必须是该货币支持范围内的正整数！");
        }
        ItemStack held = seller.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            return ActionResult.fail("§c请先将要上架的物品拿在主手上！");
        }

        // The copy is taken before the hand is cleared, so the listing keeps its own stack.
        ItemStack item = held.clone();
        seller.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        long now = System.currentTimeMillis();
        Listing listing = new Listing(
                UUID.randomUUID().toString(),
                type,
                currency,
                seller.getUniqueId(),
                seller.getName(),
                item,
                price,
                price,
                now,
                now + listingDurationMillis,
                null,
                null
        );
        store.putListing(listing);
        store.save();
        return ActionResult.ok("§a[上架成功] §f" + itemName(item) + " §7| §f" + type.displayName()
                + " §7| §f价格：§e" + price + " " + currency.displayName());
    }

    public ActionResult buyMarket(Player buyer, String id) {
        expireDueListings();
        Listing listing = store.getListing(id);
        if (listing == null || listing.type() != ListingType.MARKET) {
            return ActionResult.fail("§c该商品已不存在或已被购买！");
        }
        if (listing.sellerId().equals(buyer.getUniqueId())) {
            return ActionResult.fail("§c不能购买自己上架的物品！");
        }
        if (listing.isExpired(System.currentTimeMillis())) {
            return ActionResult.fail("§c该商品已过期！");
        }

        // The seller's headroom is checked before the buyer is charged, so the usual failure
        // leaves both balances untouched; the refund below covers an add that still fails.
        long price = listing.currentPrice();
        if (!economy.canAdd(listing.sellerId(), listing.currency(), price)) {
            return ActionResult.fail("§c卖家余额已达上限，暂时无法成交！");
        }
        if (!economy.take(buyer.getUniqueId(), listing.currency(), price)) {
            return ActionResult.fail("§c余额不足，购买失败！");
        }
        if (!economy.add(listing.sellerId(), listing.currency(), price)) {
            economy.add(buyer.getUniqueId(), listing.currency(), price);
            return ActionResult.fail("§c结算失败，已退还支付金额！");
        }

        // The listing is removed only after payment settles, and the item goes to the buyer's
        // mailbox rather than straight into the inventory.
        store.removeListing(listing.id());
        addMail(buyer.getUniqueId(), listing.item(), "购买成交：" + itemName(listing.item()));
        addTradeRecords(listing, buyer.getUniqueId(), buyer.getName(), price, System.currentTimeMillis());
        store.save();
        return ActionResult.ok("§a购买成功！物品已投放到交易邮箱。");
    }

    public ActionResult placeAuctionBid(Player bidder, String id) {
        expireDueListings();
        Listing listing = store.getListing(id);
        if (listing == null || listing.type() != ListingType.AUCTION) {
            return ActionResult.fail("§c该拍卖品已不存在！");
        }
        if (listing.sellerId().equals(bidder.getUniqueId())) {
            return ActionResult.fail("§c不能竞拍自己的物品！");
        }
        if (listing.isExpired(System.currentTimeMillis())) {
            return ActionResult.fail("§c该拍卖已结束！");
        }
        // The current leader cannot raise their own bid.
        if (bidder.getUniqueId().equals(listing.highestBidderId())) {
            return ActionResult.fail("§e你已经是当前最高出价者。");
        }

        long nextBid = nextAuctionBid(listing);
        // Rejects the -1 overflow result and point bids beyond the int range.
        if (!validPrice(listing.currency(), nextBid)) {
            return ActionResult.fail("§c该拍卖价格已达上限！");
        }
        // The refund is the leader's own bid, read before placeBid replaces it; e.g. A leads at
        // 100, B pays 101 and A gets 100 back.
        UUID previousBidder = listing.highestBidderId();
        long previousRefund = listing.currentPrice();
        // Refund capacity is checked before charging the new bidder, so money is not taken only to
        // be returned.
        if (previousBidder != null && !economy.canAdd(previousBidder, listing.currency(), previousRefund)) {
            return ActionResult.fail("§c暂时无法退还上一位竞拍者的货币，请稍后重试！");
        }
        if (!economy.take(bidder.getUniqueId(), listing.currency(), nextBid)) {
            return ActionResult.fail("§c余额不足，出价失败！");
        }

        if (previousBidder != null) {
            if (!economy.add(previousBidder, listing.currency(), previousRefund)) {
                // Reverses the new bidder's charge so a failed refund leaves balances as they
                // were.
                economy.add(bidder.getUniqueId(), listing.currency(), nextBid);
                return ActionResult.fail("§c退还上一位竞拍者货币失败，本次出价已取消！");
            }
        }
        listing.placeBid(bidder.getUniqueId(), bidder.getName(), nextBid);
        store.save();
        return ActionResult.ok("§a出价成功！§f当前价格：§e" + nextBid + " " + listing.currency().displayName());
    }

    public ActionResult cancelListing(Player seller, String id) {
        expireDueListings();
        Listing listing = store.getListing(id);
        if (listing == null) {
            return ActionResult.fail("§c该商品已不存在！");
        }
        if (!listing.sellerId().equals(seller.getUniqueId())) {
            return ActionResult.fail("§c你只能下架自己的物品！");
        }
        // An auction with a bid holds the leader's currency, so it can only end through expiry.
        if (listing.type() == ListingType.AUCTION && listing.hasBid()) {
            return ActionResult.fail("§c已有玩家出价的拍卖品不能下架！");
        }
        store.removeListing(listing.id());
        addMail(seller.getUniqueId(), listing.item(), "主动下架：" + itemName(listing.item()));
        store.save();
        return ActionResult.ok("§a下架成功！物品已返还到交易邮箱。");
    }

    public ActionResult claimMail(Player player, String id) {
        // The mail is looked up only in the caller's own mailbox, so another player's mail id
        // reads as missing.
        MailEntry selected = store.getMailbox(player.getUniqueId()).stream()
                .filter(mail -> mail.id().equals(id))
                .findFirst()
                .orElse(null);
        if (selected == null) {
            return ActionResult.fail("§c该邮件已不存在！");
        }
        // Fit is tested first so the item is never partly added with leftovers lost; the mail is
        // removed only once the item is in the inventory.
        if (!canFit(player, selected.item())) {
            return ActionResult.fail("§c背包空间不足，无法领取！");
        }
        player.getInventory().addItem(selected.item());
        store.removeMail(player.getUniqueId(), id);
        store.save();
        return ActionResult.ok("§a物品已从交易邮箱取出。");
    }

    public void expireDueListings() {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (Listing listing : store.getAllListings()) {
            if (!listing.isExpired(now)) {
                continue;
            }
            // A sold auction pays the seller the final price, then mails the item to the highest
            // bidder and records the trade for both; if the seller cannot receive the money, the
            // listing is skipped and stays until a later pass succeeds.
            if (listing.type() == ListingType.AUCTION && listing.hasBid()) {
                if (!economy.canAdd(listing.sellerId(), listing.currency(), listing.currentPrice())
                        || !economy.add(listing.sellerId(), listing.currency(), listing.currentPrice())) {
                    continue;
                }
                store.removeListing(listing.id());
                addMail(listing.highestBidderId(), listing.item(), "拍卖成交：" + itemName(listing.item()));
                addTradeRecords(listing, listing.highestBidderId(), listing.highestBidderName(),
                        listing.currentPrice(), now);
                changed = true;
            } else {
                // Market listings and auctions without a bid return to the seller's mailbox with
                // no money moved.
                store.removeListing(listing.id());
                addMail(listing.sellerId(), listing.item(), "上架过期返还：" + itemName(listing.item()));
                changed = true;
            }
        }
        // Saves once per pass, and only when at least one listing was settled.
        if (changed) {
            store.save();
        }
    }

    public void save() {
        store.save();
    }

    /**
     * Coins accept any positive long; points must also fit in an int, matching EconomyBridge's int
     * limit for points.
     */
    private boolean validPrice(CurrencyType currency, long price) {
        if (price <= 0) {
            return false;
        }
        return currency == CurrencyType.COINS || price <= Integer.MAX_VALUE;
    }

    private void addMail(UUID playerId, ItemStack item, String sourceNote) {
        store.addMail(playerId, new MailEntry(UUID.randomUUID().toString(), item, sourceNote, System.currentTimeMillis()));
    }

    /**
     * Writes a mirrored pair: a sale record for the seller naming the buyer and a purchase record
     * for the buyer naming the seller, sharing item name, amount, price and time.
     */
    private void addTradeRecords(Listing listing, UUID buyerId, String buyerName, long price, long now) {
        String itemName = itemName(listing.item());
        int amount = listing.item().getAmount();
        store.addRecord(listing.sellerId(), new TradeRecord(UUID.randomUUID().toString(), true,
                listing.type(), listing.currency(), itemName, amount, price, buyerName, now), recordLimit);
        store.addRecord(buyerId, new TradeRecord(UUID.randomUUID().toString(), false,
                listing.type(), listing.currency(), itemName, amount, price, listing.sellerName(), now), recordLimit);
    }

    // Tries the item on a copy of the player's storage so the real inventory stays untouched.
    private boolean canFit(Player player, ItemStack item) {
        // The probe gets cloned stacks because adding merges into them; addItem returns the
        // leftovers, so an empty map means everything fit.
        Inventory probe = Bukkit.createInventory(null, 36);
        ItemStack[] contents = player.getInventory().getStorageContents();
        ItemStack[] cloned = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) {
            cloned[i] = contents[i] == null ? null : contents[i].clone();
        }
        probe.setContents(cloned);
        return probe.addItem(item.clone()).isEmpty();
    }

    /**
     * Uses the custom display name when set; otherwise the material name is title-cased word by
     * word, e.g. DIAMOND_SWORD becomes Diamond Sword.
     */
    private String itemName(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            return meta.getDisplayName();
        }
        String[] parts = item.getType().name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }
}
