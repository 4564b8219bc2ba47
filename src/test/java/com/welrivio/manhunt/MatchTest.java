/*
 * Plays matches by ticking the server and checks their effects. This covers health and potion
 * bonuses, freezing and blinding of hunters, the grace period, the timed mode's border and timer,
 * lives and deaths, compass drops, boss objectives, runners leaving, and auto-smelting of ores.
 * Each test starts from the fresh server that ServerTest builds.
 */
package com.welrivio.manhunt;

import static org.junit.jupiter.api.Assertions.*;

import com.welrivio.manhunt.manager.GameManager.GameState;
import java.util.List;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;
import paper.standin.StandInEntity;
import paper.standin.StandInPlayer;
import paper.standin.StandInWorld;

class MatchTest extends ServerTest {

    World overworld() { return server.getWorld(World.Environment.NORMAL); }

    @Test
    void standardMatchSetsUpPlayersAndRunsGraceToPlay() {
        // A bonus of 4 on the base 20 gives max health 24. The strength buff of 2 shows as
        // amplifier 1. The listed effect "SPEED:1" also shows as amplifier 1.
        config().setRunnerBonusHealth(4);
        config().setRunnerStrengthBuff(2);
        plugin.getConfig().set("handicaps.runner_permanent_effects", List.of("SPEED:1"));
        // This is the same click path as Example: Manhunt, Player Roles, Alex (slot 1) to runner,
        // Steve (slot 0) to runner and then to hunter, Back, Start Match.
        menu(11, 12, 1, 0, 0, 49, 10);
        assertEquals(GameState.GRACE_PERIOD, game().getState());
        assertEquals(24, alex.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(24, alex.getHealth());
        assertEquals(1, alex.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier());
        assertEquals(1, alex.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(steve.getInventory().contains(Material.COMPASS));
        assertNotNull(steve.getPotionEffect(PotionEffectType.BLINDNESS));
        assertNotNull(steve.getScoreboard().getObjective(DisplaySlot.PLAYER_LIST));
        assertNotNull(alex.getScoreboard().getObjective(DisplaySlot.BELOW_NAME));

        // The freeze lasts exactly 300 ticks: hunters are still frozen after 300 ticks and free
        // after 301, with slowness removed.
        server.tick(300);
        assertTrue(game().isHuntersFrozen());
        server.tick(1);
        assertFalse(game().isHuntersFrozen());
        assertNull(steve.getPotionEffect(PotionEffectType.SLOW));
        // The grace period of 60 s is 1200 ticks. The state is still grace after 300 + 1 + 899 =
        // 1200 ticks and changes to playing on tick 1201.
        server.tick(899);
        assertEquals(GameState.GRACE_PERIOD, game().getState());
        server.tick(1);
        assertEquals(GameState.PLAYING, game().getState());
    }

    @Test
    void graceBlocksPvpAndHoldsFrozenHunters() {
        // startMatch takes the grace length in seconds, here 30, so no menu is needed.
        game().addRunner(alex);
        game().addHunter(steve);
        game().startMatch(30);
        // attack returns whether the damage went through. Both a direct hit and an arrow shot by
        // the hunter are refused during grace.
        assertFalse(server.attack(steve, alex, 5));
        assertTrue(told(steve, "PVP is disabled"));
        assertFalse(server.attack(new StandInEntity.Arrow(steve, steve.getLocation()), alex, 5));

        // A frozen hunter keeps his position when moving sideways or up, while the yaw of 90 is
        // kept. A move down to y 60 goes through, so a frozen player can still fall.
        Location start = steve.getLocation();
        server.move(steve, new Location(overworld(), 3, 64, 0, 90, 10));
        server.move(steve, new Location(overworld(), 0, 65, 0, 90, 10));
        assertEquals(start, steve.getLocation());
        assertEquals(90, steve.getLocation().getYaw());
        server.move(steve, new Location(overworld(), 0, 60, 0));
        assertEquals(60, steve.getLocation().getY());
        // Breaking and placing blocks are both refused while frozen.
        assertTrue(server.breakBlock(steve, overworld().getBlockAt(1, 59, 0)).isCancelled());
        assertFalse(server.placeBlock(steve, overworld().getBlockAt(1, 60, 0), Material.DIRT));

        // 31 s passes the 30 s grace period, and a 5-damage hit then takes Alex from 20 to 15.
        server.tick(31 * 20);
        assertTrue(server.attack(steve, alex, 5));
        assertEquals(15, alex.getHealth());
    }

    @Test
    void hunterEffectsEndWithGraceWhenNotFrozenAndAtOnceWithAStopOrADisable() {
        game().addRunner(alex);
        game().addHunter(steve);
        // After this toggle hunters are not frozen. Blindness still lasts through the 2 s grace
        // (40 ticks): it is present after 21 ticks and gone once play starts after 41.
        config().toggleFreezeInGrace();
        game().startMatch(2);
        server.tick(21);
        assertNotNull(steve.getPotionEffect(PotionEffectType.BLINDNESS));
        server.tick(20);
        assertEquals(GameState.PLAYING, game().getState());
        assertNull(steve.getPotionEffect(PotionEffectType.BLINDNESS));

        // A stop during grace clears the blindness at once instead of waiting for grace to end.
        game().startMatch(30);
        server.tick(100);
        server.dispatch(steve, "manhunt stop");
        assertNull(steve.getPotionEffect(PotionEffectType.BLINDNESS));

        // Freezing is turned back on, then shutdown disables the plug-in. Its stopMatch must clear
        // blindness, slowness and jump boost straight away.
        config().toggleFreezeInGrace();
        game().startMatch(30);
        server.tick(100);
        server.shutdown();
        for (PotionEffectType type : List.of(PotionEffectType.BLINDNESS, PotionEffectType.SLOW, PotionEffectType.JUMP)) {
            assertNull(steve.getPotionEffect(type));
        }
    }

    @Test
    void timedMatchShrinksTheBorderShowsTheTimerAndRunnersWin() {
        // Here the match lasts 1 minute and the border shrinks over 1 minute. startTimedMatch(1)
        // gives a 1 s grace, so after 21 + 600 ticks play is 30 s old. The border then measures
        // 1050 within 1 block, and the boss bar reads 0m 31s.
        config().setTimedDuration(1);
        config().setTimedBorderShrinkTime(1);
        game().addRunner(alex);
        game().startTimedMatch(1);
        server.tick(21 + 30 * 20);
        assertEquals(1050, overworld().getWorldBorder().getSize(), 1);
        BossBar bar = server.bossBars.get(0);
        assertEquals("§b§lTime Remaining: §e0m 31s", bar.getTitle());
        assertTrue(bar.getPlayers().contains(alex));
        // Another 31 s uses up the time. The runners win, the bar loses its players, and the
        // border returns to 5.9999968E7, the normal world border size.
        server.tick(31 * 20);
        assertTrue(told(alex, "RUNNERS SURVIVED! Time is up!"));
        assertTrue(bar.getPlayers().isEmpty());
        assertEquals(5.9999968E7, overworld().getWorldBorder().getSize());

        // With the action-bar style the full "1m 0s" appears 22 ticks after the start.
        // stopMatch(null) clears the match before the next style is tried.
        config().setTimedDisplayStyle("ACTION_BAR");
        game().startTimedMatch(1);
        server.tick(22);
        assertTrue(((StandInPlayer) alex).actionBars.contains("§bTime Remaining: §e1m 0s"));
        game().stopMatch(null);

        // With the chat style, 15 s into play both the 1m 0s and the 0m 45s messages have been
        // sent.
        config().setTimedDisplayStyle("CHAT");
        game().startTimedMatch(1);
        server.tick(22 + 15 * 20);
        assertTrue(told(alex, "§b§lTime Remaining: §e1m 0s"));
        assertTrue(told(alex, "§b§lTime Remaining: §e0m 45s"));
    }

    @Test
    void runnerLivesCountDownToSpectatorAndHuntersWin() {
        // After this toggle a death with no killer (null) costs no life, so Alex still has 2. The
        // kill by Steve leaves 1, and Alex keeps the bread with nothing dropped in the world.
        config().setRunnerLives(2);
        config().toggleNaturalDeathLoss();
        playing();
        alex.getInventory().addItem(new ItemStack(Material.BREAD));
        server.kill(alex, null);
        assertEquals(2, game().getPlayerLives().get(alex.getUniqueId()));
        server.kill(alex, steve);
        assertTrue(told(alex, "RUNNER Alex DIED! (1 Lives left)"));
        assertTrue(alex.getInventory().contains(Material.BREAD));
        assertTrue(((StandInWorld) overworld()).items.isEmpty());
        server.respawn(alex);
        // The last life puts Alex in spectator mode. The hunters' win follows 5 ticks later (not
        // after 4), and the win puts Alex back in survival.
        server.kill(alex, steve);
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        server.tick(4);
        assertEquals(GameState.PLAYING, game().getState());
        server.tick(1);
        assertTrue(told(steve, "HUNTERS WIN!"));
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
    }

    @Test
    void huntersNeverDropTheCompassAndGetItBack() {
        // With keep-inventory toggled the hunter's bread drops, but the compass never does, and
        // respawning gives a compass back.
        config().toggleKeepInventory();
        playing();
        steve.getInventory().addItem(new ItemStack(Material.BREAD));
        server.kill(steve, alex);
        List<Material> dropped = ((StandInWorld) overworld()).items.stream()
                .map(i -> i.getItemStack().getType()).toList();
        assertEquals(List.of(Material.BREAD), dropped);
        server.respawn(steve);
        assertTrue(steve.getInventory().contains(Material.COMPASS));
        assertEquals(GameState.PLAYING, game().getState());
    }

    @Test
    void bossKillsEndTheMatchOnlyForTheObjective() {
        // The default objective is the dragon, so the Wither kill leaves the match running, and
        // the dragon's win message names the runner who killed it.
        playing();
        Location lair = new Location(server.getWorld(World.Environment.THE_END), 0, 80, 0);
        server.kill(new StandInEntity.WitherBoss(lair), alex);
        assertEquals(GameState.PLAYING, game().getState());
        server.kill(new StandInEntity.Dragon(lair), alex);
        assertTrue(told(steve, "RUNNERS WIN! The Ender Dragon was defeated by Alex!"));

        // The lower-case "wither" is accepted. A Wither killed by the hunter still counts as a
        // runner win.
        config().setWinObjective("wither");
        playing();
        server.kill(new StandInEntity.WitherBoss(lair), steve);
        assertTrue(told(steve, "RUNNERS WIN! The Wither was defeated!"));
    }

    @Test
    void runnerQuitEndsTheMatchOnlyWhenNoRunnerIsLeft() {
        // A runner who quits is announced after 20 ticks and the match goes on. Joining again
        // under the same name is treated as a reconnect.
        playing();
        server.quit(alex);
        server.tick(20);
        assertTrue(told(steve, "Runner Alex has left the game!"));
        assertEquals(GameState.PLAYING, game().getState());
        Player back = server.join("Alex");
        assertTrue(told(steve, "Runner Alex has reconnected!"));

        // With runner lives set to 0, a quit keeps the match going for 19 ticks and gives the
        // hunters the win on tick 20.
        config().setRunnerLives(0);
        server.quit(back);
        server.tick(19);
        assertEquals(GameState.PLAYING, game().getState());
        server.tick(1);
        assertTrue(told(steve, "HUNTERS WIN!"));
    }

    /**
     * Each call places the ore at the same block (5, 60, 0), breaks it and returns only the newest
     * dropped item, so earlier drops never affect the result.
     */
    ItemStack mine(Player breaker, Material ore) {
        overworld().getBlockAt(5, 60, 0).setType(ore);
        server.breakBlock(breaker, overworld().getBlockAt(5, 60, 0));
        List<Item> drops = ((StandInWorld) overworld()).items;
        return drops.get(drops.size() - 1).getItemStack();
    }

    @Test
    void autoSmeltGivesRunnersIngotsWithFortune() {
        // Before any match, even a runner gets raw ore.
        game().addRunner(alex);
        assertEquals(Material.IRON_ORE, mine(alex, Material.IRON_ORE).getType());
        // playing() waits only 21 ticks, well under the 300-tick freeze, so freezing is turned off
        // to let Steve break blocks.
        config().toggleFreezeInGrace();
        playing();
        assertEquals(Material.IRON_ORE, mine(steve, Material.IRON_ORE).getType());
        assertEquals(Material.IRON_INGOT, mine(alex, Material.IRON_ORE).getType());
        // The smelted ingot also drops 1 experience.
        assertEquals(1, ((StandInWorld) overworld()).droppedExp);
        alex.setGameMode(GameMode.CREATIVE);
        // A runner in creative mode gets no ingot.
        assertEquals(Material.IRON_ORE, mine(alex, Material.IRON_ORE).getType());
        alex.setGameMode(GameMode.SURVIVAL);

        // With Fortune III every deepslate gold ore smelts to gold ingots. The largest of 40
        // random stacks must be 2 to 4 ingots, and 40 tries make a stack above 1 all but certain.
        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        var meta = pick.getItemMeta();
        meta.addEnchant(Enchantment.LOOT_BONUS_BLOCKS, 3, true);
        pick.setItemMeta(meta);
        alex.getInventory().setItemInMainHand(pick);
        int most = 0;
        for (int i = 0; i < 40; i++) {
            ItemStack drop = mine(alex, Material.DEEPSLATE_GOLD_ORE);
            assertEquals(Material.GOLD_INGOT, drop.getType());
            most = Math.max(most, drop.getAmount());
        }
        assertTrue(most > 1 && most <= 4);

        // After auto-smelt is toggled off, copper stays ore. The second toggle turns smelting back
        // on for the last check.
        config().toggleAutoSmelt();
        assertEquals(Material.COPPER_ORE, mine(alex, Material.COPPER_ORE).getType());

        config().toggleAutoSmelt();
        // The LOWEST-priority listener cancels the break before the plug-in sees it. The plug-in
        // must respect that and add no ingot drop.
        server.registerEvents(new Listener() { // another plug-in's spawn protection
            @EventHandler(priority = EventPriority.LOWEST)
            void protect(BlockBreakEvent event) { event.setCancelled(true); }
        }, plugin);
        int dropped = ((StandInWorld) overworld()).items.size();
        mine(alex, Material.GOLD_ORE);
        assertEquals(dropped, ((StandInWorld) overworld()).items.size());
    }
}
