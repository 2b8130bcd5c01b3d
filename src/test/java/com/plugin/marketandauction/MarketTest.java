/*
 * JUnit tests that enable the plugin in a new temporary folder before each test. They drive
 * MarketService through listing from the main hand, buying, bidding, cancelling, claiming mail,
 * expiry and restarts. Balances live in a process-wide economy singleton, so every test makes
 * fresh players with random UUIDs to keep accounts apart.
 */
package com.plugin.marketandauction;

import static com.plugin.marketandauction.model.CurrencyType.COINS;
import static com.plugin.marketandauction.model.CurrencyType.POINTS;
import static com.plugin.marketandauction.model.ListingType.AUCTION;
import static com.plugin.marketandauction.model.ListingType.MARKET;
import static org.junit.jupiter.api.Assertions.*;

import com.plugin.coinsandpoint.economy.EcoData;
import com.plugin.coinsandpoint.economy.EcoManager;
import com.plugin.marketandauction.model.CurrencyType;
import com.plugin.marketandauction.model.Listing;
import com.plugin.marketandauction.model.ListingType;
import com.plugin.marketandauction.service.ActionResult;
import com.plugin.marketandauction.service.EconomyBridge;
import com.plugin.marketandauction.service.MarketService;
import com.plugin.marketandauction.storage.MarketStore;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketTest {

    @TempDir
    File dir;
    MarketAndAuctionMain plugin;
    MarketService market;
    /**
     * The seller starts with nothing and the buyer with 1000 of each currency; the balance checks
     * below count from these values.
     */
    Player seller = player("seller", 0);
    Player buyer = player("buyer", 1000);

    @BeforeEach
    void enable() throws Exception {
        // Each call builds a new plugin instance that reads whatever config.yml and market.dat are
        // on disk. That is how tests simulate a restart or a config change.
        plugin = (MarketAndAuctionMain) StandInServer.enable(dir);
        market = plugin.getMarketService();
    }

    static Player player(String name, int money) {
        Player player = new Player(UUID.randomUUID(), name);
        eco(player).addCoins(money);
        eco(player).addPoint(money);
        return player;
    }

    static EcoData eco(Player player) {
        return EcoManager.getInstance().getByUuid(player.getUniqueId());
    }

    // The seller lists five ender pearls; the newest listing of that kind is returned.
    Listing list(ListingType type, CurrencyType currency, long price) {
        seller.getInventory().setItemInMainHand(new ItemStack(Material.ENDER_PEARL, 5));
        assertTrue(market.createListing(seller, type, currency, price).success());
        List<Listing> listings = market.listings(type, currency);
        // Taking the last entry relies on listings being ordered by creation time, with ties kept
        // in insertion order.
        return listings.get(listings.size() - 1);
    }

    static void fails(ActionResult result, String text) {
        assertFalse(result.success());
        assertTrue(result.message().contains(text), result.message());
    }

    @Test
    void enablingWritesConfigAndDisablingSaves() throws Exception {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        list(MARKET, COINS, 10);
        File data = new File(plugin.getDataFolder(), "market.dat");
        // Files.delete throws if the file is absent, so listing must already have written it.
        // Deleting it proves the file found afterwards comes from onDisable.
        Files.delete(data.toPath());
        plugin.onDisable();
        assertTrue(data.isFile());
    }

    @Test
    void listingTakesTheHeldItem() {
        Listing listing = list(AUCTION, POINTS, 30);
        assertTrue(seller.getInventory().getItemInMainHand().getType().isAir());
        assertEquals(List.of(5, 30L), List.of(listing.item().getAmount(), listing.currentPrice()));
    }

    @Test
    void browsingFiltersAndPricesNextBid() {
        Listing auction = list(AUCTION, COINS, 100);
        list(MARKET, COINS, 5);
        assertEquals(List.of(auction), market.listings(AUCTION, COINS));
        assertTrue(market.listings(AUCTION, POINTS).isEmpty());
        assertSame(auction, market.listing(auction.id()));
        // Before any bid the next bid equals the starting price, 100. After a bid at 100 it is one
        // above the current price: 101.
        assertEquals(100, market.nextAuctionBid(auction));
        assertTrue(market.placeAuctionBid(buyer, auction.id()).success());
        assertEquals(101, market.nextAuctionBid(auction));
    }

    @Test
    void buyingPaysTheSellerAndMailsTheBuyer() {
        Listing listing = list(MARKET, COINS, 60);
        assertTrue(market.buyMarket(buyer, listing.id()).success());
        // The buyer has 1000 − 60 = 940 coins and the seller 0 + 60 = 60. The item goes to the
        // buyer's mailbox, not the inventory.
        assertEquals(List.of(940L, 60L), List.of(eco(buyer).getCoins(), eco(seller).getCoins()));
        assertNull(market.listing(listing.id()));
        assertEquals(listing.item(), market.mailbox(buyer.getUniqueId()).get(0).item());
    }

    @Test
    void secondBidRefundsTheFirstBidder() {
        Listing listing = list(AUCTION, POINTS, 50);
        Player other = player("other", 100);
        assertTrue(market.placeAuctionBid(buyer, listing.id()).success());
        assertEquals(950, eco(buyer).getPoint());
        assertTrue(market.placeAuctionBid(other, listing.id()).success());
        // The first bid of 50 leaves the buyer 950 points. The second bid of 51 refunds those 50,
        // back to 1000, and leaves the other player 100 − 51 = 49.
        assertEquals(List.of(1000, 49), List.of(eco(buyer).getPoint(), eco(other).getPoint()));
        assertEquals(List.of(other.getUniqueId(), 51L), List.of(listing.highestBidderId(), listing.currentPrice()));
    }

    @Test
    void withdrawnItemIsClaimedFromTheMailbox() {
        Listing listing = list(MARKET, POINTS, 10);
        assertTrue(market.cancelListing(seller, listing.id()).success());
        assertNull(market.listing(listing.id()));
        var mail = market.mailbox(seller.getUniqueId()).get(0);
        assertTrue(market.claimMail(seller, mail.id()).success());
        assertEquals(5, seller.getInventory().getItemInMainHand().getAmount());
        assertTrue(market.mailbox(seller.getUniqueId()).isEmpty());
        // The first claim removed the entry, so claiming it again is refused.
        fails(market.claimMail(seller, mail.id()), "已不存在");
    }

    @Test
    void tradesRecordBothSidesAndKeepTheNewest() throws Exception {
        // Re-enabling after writing the config makes the new plugin read a record limit of 10.
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "record-limit: 10\n");
        enable();
        for (int price = 1; price <= 11; price++) {
            assertTrue(market.buyMarket(buyer, list(MARKET, COINS, price).id()).success());
        }
        var sales = market.records(seller.getUniqueId(), true);
        // Eleven sales are priced 1 to 11 with a limit of 10. Newest first, index 0 is 11 and
        // index 9 is 2; the price-1 sale is dropped.
        assertEquals(List.of(10, 11L, 2L), List.of(sales.size(), sales.get(0).price(), sales.get(9).price()));
        assertEquals("buyer", sales.get(0).otherPlayer());
        assertEquals("seller", market.records(buyer.getUniqueId(), false).get(0).otherPlayer());
        assertTrue(market.records(seller.getUniqueId(), false).isEmpty());
    }

    @Test
    void expiredListingsReturnOrSettle() throws Exception {
        // Disabling first writes market.dat, so the separate store reads current data. That
        // store's own save is what the next enable loads.
        plugin.onDisable();
        MarketStore store = new MarketStore(new File(plugin.getDataFolder(), "market.dat"));
        // One millisecond in the past makes both listings already expired, since isExpired counts
        // now ≥ expiresAt.
        long past = System.currentTimeMillis() - 1;
        store.putListing(new Listing("unsold", MARKET, COINS, seller.getUniqueId(), "seller",
                new ItemStack(Material.STONE), 5, 5, past, past, null, null));
        store.putListing(new Listing("sold", AUCTION, COINS, seller.getUniqueId(), "seller",
                new ItemStack(Material.DIAMOND_SWORD), 5, 40, past, past, buyer.getUniqueId(), "buyer"));
        store.save();
        enable();
        market.expireDueListings();
        assertTrue(market.listings(MARKET, COINS).isEmpty() && market.listings(AUCTION, COINS).isEmpty());
        // The unsold market listing mails its stone back to the seller. The auction with a bid of
        // 40 pays the seller 40 coins and mails the sword to the bidder.
        assertEquals(Material.STONE, market.mailbox(seller.getUniqueId()).get(0).item().getType());
        assertEquals(40, eco(seller).getCoins());
        assertEquals(Material.DIAMOND_SWORD, market.mailbox(buyer.getUniqueId()).get(0).item().getType());
    }

    @Test
    void everythingSurvivesARestart() throws Exception {
        market.buyMarket(buyer, list(MARKET, COINS, 5).id());
        Listing open = list(AUCTION, COINS, 5);
        plugin.onDisable();
        enable();
        assertEquals(open.id(), market.listings(AUCTION, COINS).get(0).id());
        assertEquals(1, market.mailbox(buyer.getUniqueId()).size());
        assertEquals(1, market.records(seller.getUniqueId(), true).size());
    }

    @Test
    void badInputIsRefused() {
        seller.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
        fails(market.createListing(seller, MARKET, COINS, 0), "价格");
        // A price of 0 is refused, and so is a points price one past the int range of point
        // balances.
        fails(market.createListing(seller, AUCTION, POINTS, Integer.MAX_VALUE + 1L), "价格");
        seller.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        fails(market.createListing(seller, MARKET, COINS, 1), "主手");
    }

    @Test
    void ownershipAndBidRulesHold() {
        Listing sale = list(MARKET, COINS, 5);
        Listing auction = list(AUCTION, COINS, 5);
        fails(market.buyMarket(seller, sale.id()), "自己");
        fails(market.placeAuctionBid(seller, auction.id()), "自己");
        fails(market.cancelListing(buyer, sale.id()), "自己");
        assertTrue(market.placeAuctionBid(buyer, auction.id()).success());
        // The current highest bidder cannot bid again, and once an auction has a bid its seller
        // cannot cancel it.
        fails(market.placeAuctionBid(buyer, auction.id()), "最高出价者");
        fails(market.cancelListing(seller, auction.id()), "已有玩家出价");
    }

    @Test
    void paymentsThatCannotCompleteMoveNothing() {
        Listing listing = list(MARKET, POINTS, 2000);
        fails(market.buyMarket(buyer, listing.id()), "余额不足");
        fails(market.placeAuctionBid(buyer, list(AUCTION, COINS, 2000).id()), "余额不足");
        eco(seller).addPoint(Integer.MAX_VALUE - 10);
        // The seller now holds Integer.MAX_VALUE − 10 points, so 100 more would pass the int range
        // and the purchase is refused.
        fails(market.buyMarket(buyer, list(MARKET, POINTS, 100).id()), "上限");
        assertEquals(List.of(1000L, 1000), List.of(eco(buyer).getCoins(), eco(buyer).getPoint()));
        assertNotNull(market.listing(listing.id()));
    }

    @Test
    void fullInventoryKeepsTheMail() {
        market.cancelListing(seller, list(MARKET, COINS, 5).id());
        for (int slot = 0; slot < 36; slot++) {
            // With a stack size of 1, 36 swords fill all 36 slots, so the claimed pearls have no
            // room.
            seller.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
        }
        String mailId = market.mailbox(seller.getUniqueId()).get(0).id();
        fails(market.claimMail(seller, mailId), "背包空间不足");
        assertEquals(1, market.mailbox(seller.getUniqueId()).size());
    }

    @Test
    void economyBridgeRefusesOutOfRangeAmounts() {
        EconomyBridge bridge = new EconomyBridge();
        UUID id = buyer.getUniqueId();
        // Refused: a zero take, a negative add, a take past the int range, and an add that would
        // push the buyer's 1000 points past Integer.MAX_VALUE.
        assertFalse(bridge.take(id, COINS, 0));
        assertFalse(bridge.add(id, COINS, -1));
        assertFalse(bridge.take(id, POINTS, Integer.MAX_VALUE + 1L));
        assertFalse(bridge.add(id, POINTS, Integer.MAX_VALUE));
    }
}
