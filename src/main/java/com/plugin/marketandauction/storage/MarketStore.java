/*
 * Holds all market state in three maps: listings by id, mail per player and trade records per
 * player. They are persisted with Java serialization through Bukkit's object streams. The
 * constructor reads the maps and save writes them in one fixed order, listings then mailboxes then
 * records, and both must keep that order. Only save writes to disk, so changes made after the last
 * save are not on disk.
 */
package com.plugin.marketandauction.storage;

import com.plugin.marketandauction.model.CurrencyType;
import com.plugin.marketandauction.model.Listing;
import com.plugin.marketandauction.model.ListingType;
import com.plugin.marketandauction.model.MailEntry;
import com.plugin.marketandauction.model.TradeRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

// Listings, mailboxes and trade records in memory, written whole to one data file on save.
public final class MarketStore {

    private final File file;
    /**
     * A LinkedHashMap keeps insertion order, and deserialization restores that map type. So
     * listings with equal creation times still come out in the order they were added.
     */
    private HashMap<String, Listing> listings = new LinkedHashMap<>();
    private HashMap<UUID, List<MailEntry>> mailboxes = new HashMap<>();
    // Each player's records, newest first.
    private HashMap<UUID, List<TradeRecord>> records = new HashMap<>();

    @SuppressWarnings("unchecked")
    public MarketStore(File file) {
        this.file = file;
        // With no file yet, the store starts with its three empty maps.
        if (!file.exists()) {
            return;
        }
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new FileInputStream(file))) {
            listings = (HashMap<String, Listing>) in.readObject();
            mailboxes = (HashMap<UUID, List<MailEntry>>) in.readObject();
            records = (HashMap<UUID, List<TradeRecord>>) in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            // Starting empty would overwrite the file on the next save.
            throw new IllegalStateException("Cannot read " + file, exception);
        }
    }

    public List<Listing> getListings(ListingType type, CurrencyType currency) {
        // Filters on both kind and currency, then sorts oldest first. The stable sort leaves ties
        // in map order, and the result is unmodifiable.
        return listings.values().stream()
                .filter(listing -> listing.type() == type && listing.currency() == currency)
                .sorted(Comparator.comparingLong(Listing::createdAt))
                .toList();
    }

    public List<Listing> getAllListings() {
        // Returns a copy, so callers can remove listings while iterating it.
        return new ArrayList<>(listings.values());
    }

    public Listing getListing(String id) {
        return listings.get(id);
    }

    public void putListing(Listing listing) {
        listings.put(listing.id(), listing);
    }

    public void removeListing(String id) {
        listings.remove(id);
    }

    public List<MailEntry> getMailbox(UUID playerId) {
        // Returns an unmodifiable copy. Later mailbox changes do not show in it, and it cannot be
        // used to edit the mailbox.
        return List.copyOf(mailboxes.getOrDefault(playerId, List.of()));
    }

    public void addMail(UUID playerId, MailEntry mail) {
        mailboxes.computeIfAbsent(playerId, key -> new ArrayList<>()).add(mail);
    }

    public void removeMail(UUID playerId, String mailId) {
        // For an unknown player the removal runs on a throwaway empty list, so nothing changes. An
        // id that matches no mail likewise removes nothing.
        mailboxes.getOrDefault(playerId, new ArrayList<>()).removeIf(mail -> mail.id().equals(mailId));
    }

    public List<TradeRecord> getRecords(UUID playerId, boolean sale) {
        return records.getOrDefault(playerId, List.of()).stream()
                .filter(record -> record.sale() == sale)
                .toList();
    }

    public void addRecord(UUID playerId, TradeRecord record, int limit) {
        List<TradeRecord> list = records.computeIfAbsent(playerId, key -> new ArrayList<>());
        // New records go to the front so index 0 is the newest, then the loop trims from the end.
        // Example: limit 10 with 10 stored; adding one makes 11 and the oldest is dropped. Sales
        // and purchases share the one limit.
        list.add(0, record);
        while (list.size() > limit) {
            list.remove(list.size() - 1);
        }
    }

    public void save() {
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(listings);
            out.writeObject(mailboxes);
            out.writeObject(records);
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot save " + file, exception);
        }
    }
}
