// Stand-in for the separate economy plug-in, which is not served here: accounts kept in memory.
package com.plugin.coinsandpoint.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EcoManager {

    private static final EcoManager INSTANCE = new EcoManager();
    private final Map<UUID, EcoData> accounts = new ConcurrentHashMap<>();

    public static EcoManager getInstance() {
        return INSTANCE;
    }

    /** The player's account, made empty on first use. */
    public EcoData getByUuid(UUID uuid) {
        return accounts.computeIfAbsent(uuid, key -> new EcoData());
    }
}
