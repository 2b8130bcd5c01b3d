/*
 * Adapts the external economy's per-player EcoData to one long-based API for both currencies,
 * where points are read and written as int, so each point write checks the amount against the int
 * range before casting.
 */
package com.plugin.marketandauction.service;

import com.plugin.coinsandpoint.economy.EcoData;
import com.plugin.coinsandpoint.economy.EcoManager;
import com.plugin.marketandauction.model.CurrencyType;

import java.util.UUID;

public final class EconomyBridge {

    public long balance(UUID uuid, CurrencyType type) {
        EcoData data = EcoManager.getInstance().getByUuid(uuid);
        return type == CurrencyType.COINS ? data.getCoins() : data.getPoint();
    }

    public boolean take(UUID uuid, CurrencyType type, long amount) {
        if (amount <= 0) {
            return false;
        }
        EcoData data = EcoManager.getInstance().getByUuid(uuid);
        if (type == CurrencyType.COINS) {
            return data.takeCoins(amount);
        }
        // Point amounts beyond the int range are refused instead of being truncated by the cast.
        if (amount > Integer.MAX_VALUE) {
            return false;
        }
        return data.takePoint((int) amount);
    }

    public boolean canAdd(UUID uuid, CurrencyType type, long amount) {
        if (amount <= 0) {
            return false;
        }
        long current = balance(uuid, type);
        long max = type == CurrencyType.COINS ? Long.MAX_VALUE : Integer.MAX_VALUE;
        // Subtracting from max instead of adding avoids overflow: a points balance of
        // 2,147,483,000 cannot take 1,000, since that exceeds 2,147,482,647.
        return amount <= max && current <= max - amount;
    }

    public boolean add(UUID uuid, CurrencyType type, long amount) {
        if (!canAdd(uuid, type, amount)) {
            return false;
        }
        EcoData data = EcoManager.getInstance().getByUuid(uuid);
        if (type == CurrencyType.COINS) {
            data.addCoins(amount);
        } else {
            // The cast is lossless because canAdd already capped the amount at Integer.MAX_VALUE.
            data.addPoint((int) amount);
        }
        return true;
    }
}
