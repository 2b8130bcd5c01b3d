package com.plugin.marketandauction.model;

import org.bukkit.inventory.ItemStack;

import java.io.Serializable;

/**
 * 交易邮箱中的一件物品
 */
public record MailEntry(String id, ItemStack item, String sourceNote, long timestamp) implements Serializable {
}
