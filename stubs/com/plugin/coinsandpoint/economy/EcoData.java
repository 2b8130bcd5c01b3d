// Stand-in for the separate economy plug-in, which is not served here.
package com.plugin.coinsandpoint.economy;

public final class EcoData {

    private long coins;
    private int point;

    public long getCoins() {
        return coins;
    }

    public int getPoint() {
        return point;
    }

    // A short balance refuses the whole amount and changes nothing.
    public boolean takeCoins(long amount) {
        if (coins < amount) {
            return false;
        }
        coins -= amount;
        return true;
    }

    public boolean takePoint(int amount) {
        if (point < amount) {
            return false;
        }
        point -= amount;
        return true;
    }

    public void addCoins(long amount) {
        coins += amount;
    }

    public void addPoint(int amount) {
        point += amount;
    }
}
