/*
 * Wires the plugin together: on enable it writes the default config, loads market.dat into a store
 * and builds the market service. On disable it saves that service.
 */
package com.plugin.marketandauction;

import com.plugin.marketandauction.service.EconomyBridge;
import com.plugin.marketandauction.service.MarketService;
import com.plugin.marketandauction.storage.MarketStore;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads. Callers reach the market through getMarketService().
 */
public final class MarketAndAuctionMain extends JavaPlugin {

    private MarketService marketService;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // The store reads the file in its constructor, so saved market data is loaded here.
        MarketStore store = new MarketStore(new File(getDataFolder(), "market.dat"));
        marketService = new MarketService(this, store, new EconomyBridge());
    }

    @Override
    public void onDisable() {
        marketService.save();
    }

    public MarketService getMarketService() {
        return marketService;
    }
}
