/*
 * Turns ore and raw-metal block breaks by runners into smelted drops during a match. The
 * constructor fills a fixed map from broken block type to dropped item, and onBlockBreak checks
 * the config switch, game state, game mode and team before looking the block up there. A matching
 * break replaces the vanilla drops with one stack of the mapped item, sized by a Fortune roll, and
 * adds one experience point.
 */
package com.welrivio.manhunt.listener;

import com.welrivio.manhunt.ManhuntPlugin;
import com.welrivio.manhunt.manager.GameManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class HandicapListener implements Listener {

    private final ManhuntPlugin plugin;
    /**
     * Keyed by the broken block's type; a type absent from the map leaves the break untouched. Raw
     * metal blocks yield full metal blocks, not ingots.
     */
    private final Map<Material, Material> smeltMap = new HashMap<>();
    private final Random random = new Random();

    public HandicapListener(ManhuntPlugin plugin) {
        this.plugin = plugin;

        smeltMap.put(Material.IRON_ORE, Material.IRON_INGOT);
        smeltMap.put(Material.DEEPSLATE_IRON_ORE, Material.IRON_INGOT);
        smeltMap.put(Material.RAW_IRON_BLOCK, Material.IRON_BLOCK);

        smeltMap.put(Material.GOLD_ORE, Material.GOLD_INGOT);
        smeltMap.put(Material.DEEPSLATE_GOLD_ORE, Material.GOLD_INGOT);
        smeltMap.put(Material.RAW_GOLD_BLOCK, Material.GOLD_BLOCK);

        smeltMap.put(Material.COPPER_ORE, Material.COPPER_INGOT);
        smeltMap.put(Material.DEEPSLATE_COPPER_ORE, Material.COPPER_INGOT);
        smeltMap.put(Material.RAW_COPPER_BLOCK, Material.COPPER_BLOCK);

        smeltMap.put(Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP);
    }

    /**
     * Auto-smelt applies only while the feature is enabled, the match is PLAYING, and the breaker
     * is a runner in survival mode, and never for a break that is cancelled already.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!plugin.getConfigManager().getAutoSmelt())
            return;
        if (plugin.getGameManager().getState() != GameManager.GameState.PLAYING)
            return;

        Player player = event.getPlayer();
        if (player.getGameMode() != GameMode.SURVIVAL)
            return;
        if (!plugin.getGameManager().getRunners().contains(player.getUniqueId()))
            return;

        Material blockType = event.getBlock().getType();
        if (!smeltMap.containsKey(blockType))
            return;

        ItemStack hand = player.getInventory().getItemInMainHand();
        int fortuneLevel = 0;
        // Enchanted items carry item meta, so an item without meta is read as Fortune level 0.
        if (hand.getType() != Material.AIR && hand.hasItemMeta()) {
            fortuneLevel = hand.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
        }

        // Fortune roll: a result above 1 becomes the drop count
        int multiplier = 1;
        if (fortuneLevel > 0) {
            // nextInt gives 0 to fortuneLevel + 1. With Fortune III that is 0 to 4: rolls of 2, 3
            // and 4 drop that many items, while 0 and 1 keep a single drop.
            int chance = random.nextInt(fortuneLevel + 2);
            if (chance > 1) {
                multiplier = chance;
            }
        }

        Material smeltedType = smeltMap.get(blockType);

        // Clears the vanilla drops so the raw ore is not dropped alongside the smelted item.
        event.setDropItems(false);

        ItemStack drop = new ItemStack(smeltedType, multiplier);
        event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), drop);

        // Adds one point on top of whatever experience the block already gives.
        event.setExpToDrop(event.getExpToDrop() + 1);
    }
}
