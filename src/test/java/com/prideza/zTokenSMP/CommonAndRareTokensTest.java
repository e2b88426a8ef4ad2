/*
 * Checks both abilities of each common and rare token. Each test gives a player the token, places
 * zombies at known spots and triggers the first ability (use with false) and then the second (use
 * with true). It then asserts chat lines, potion effects, health, placed or removed blocks and
 * spawned entities after fixed tick counts. Several tests finish with noTaskLeft once the last
 * effect should have run out.
 */
package com.prideza.zTokenSMP;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.standin.Mobs;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInLiving;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class CommonAndRareTokensTest extends PluginTest {

    /** Zombies on a 3 x 3 grid centred on the player, step blocks apart. */
    private List<StandInLiving> zombieGrid(double step) {
        // With step 6 the zombies stand at x and z of -5.5, 0.5 and 6.5. The .5 offsets put each
        // one on a block centre, and the middle one shares the player's spot.
        List<StandInLiving> zombies = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                zombies.add(summon("zombie", 0.5 + i * step, 64, 0.5 + j * step));
            }
        }
        return zombies;
    }

    /** Checks that at least one zombie took exactly one hit of the given damage and none took more. */
    private static void struckOnce(List<StandInLiving> zombies, double damage) {
        // A zombie starts at 20 health, so exactly 20 - damage means one hit.
        assertTrue(zombies.stream().anyMatch(z -> z.getHealth() == 20 - damage));
        // Allowing only 20 or 20 - damage rules out any zombie taking a second strike.
        assertTrue(zombies.stream().allMatch(z -> z.getHealth() == 20 || z.getHealth() == 20 - damage));
    }

    @Test
    void zombieDrainsHealthAndPoisonsGround() {
        StandInPlayer player = holding("Steve", "zombie");
        StandInLiving zombie = summon("zombie", 2.5, 64, 0.5);
        // Damaging the player first leaves room to see the drain: 10 plus the 6 stolen makes 16,
        // while the zombie two blocks east drops from 20 to 14.
        player.damage(10);
        use(player, false);
        assertEquals("Life Drain activated! Stolen 6.0 health from enemies!", lastChat(player));
        assertEquals(14, zombie.getHealth());
        assertEquals(16, player.getHealth());

        use(player, true);
        assertEquals("Corrupt Ground activated! The ground is now poisonous!", lastChat(player));
        // One tick lets the first ground pulse reach the zombie, giving poison 0 and slowness 1.
        server.tick(1);
        assertEquals(0, amplifier(zombie, POISON));
        assertEquals(1, amplifier(zombie, SLOW));
        // The last of the 15 pulses is at tick 281 and its 40-tick poison ends by tick 321.
        server.tick(320);
        assertNull(zombie.getPotionEffect(POISON));
        noTaskLeft();
    }

    @Test
    void skeletonCagesMobsAndRainsBones() {
        StandInPlayer player = holding("Steve", "skeleton");
        List<StandInLiving> zombies = zombieGrid(6);
        // A block the player built where a cage wall would go stays as it is.
        server.getWorld().getBlockAt(7, 65, 0).setType(Material.DIRT);
        // The cage checked is the one around the zombie at block (6, 64, 0). Its walls sit at x 5
        // and 7 with a roof at y 67, and its own block stays air. The player's dirt at (7, 65, 0)
        // is left untouched.
        use(player, false);
        assertEquals("Bone Prison activated! Nearby enemies are trapped!", lastChat(player));
        assertEquals(Material.DIRT, block(7, 65, 0));
        assertEquals(Material.BONE_BLOCK, block(5, 64, 0));
        assertEquals(Material.AIR, block(6, 64, 0));
        assertEquals(Material.BONE_BLOCK, block(6, 67, 0));

        use(player, true);
        assertEquals("Bone Storm activated! Bone projectiles rain from the sky!", lastChat(player));
        // Every strike point lies within 3 blocks of a grid zombie, so the first strike hits one.
        server.tick(1);
        // 8 is the damage of one bone strike. The player's health stays at 20, so the storm does
        // not hit its user.
        struckOnce(zombies, 8);
        assertEquals(20, player.getHealth());
        // With the earlier tick, 160 ticks have passed since both abilities. By then the cage
        // blocks are gone again while the built dirt remains.
        server.tick(159);
        assertEquals(Material.AIR, block(5, 64, 0));
        assertEquals(Material.AIR, block(6, 67, 0));
        assertEquals(Material.DIRT, block(7, 65, 0));
    }

    @Test
    void spiderLaysWebsAndSpraysVenom() {
        StandInPlayer player = holding("Steve", "spider");
        StandInLiving zombie = summon("zombie", 0.5, 64, 5.5);
        use(player, false);
        assertEquals("Web Trap activated! Webs created and climbing enhanced!", lastChat(player));
        // Cobwebs reach the corners (-2, -2) and (2, 2) around the player but not block (3, 64,
        // 0).
        assertEquals(Material.COBWEB, block(-2, 64, -2));
        assertEquals(Material.COBWEB, block(2, 64, 2));
        assertEquals(Material.AIR, block(3, 64, 0));
        assertEquals(2, amplifier(player, JUMP));
        assertEquals(1, amplifier(player, SPEED));

        use(player, true);
        assertEquals("Venom Spray activated! Poisonous spray unleashed!", lastChat(player));
        // The zombie 5 blocks along +z is caught by the spray, getting poison 2 and weakness 1.
        assertEquals(2, amplifier(zombie, POISON));
        assertEquals(1, amplifier(zombie, WEAKNESS));
        // After 300 ticks the placed webs have been removed.
        server.tick(300);
        assertEquals(Material.AIR, block(-2, 64, -2));
        assertEquals(Material.AIR, block(2, 64, 2));
    }

    @Test
    void pigFeedsPlayerAndSplashesMud() {
        StandInPlayer player = holding("Steve", "pig");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        // Starting at food 4 shows the refill to the full 20, with saturation also set to 20.
        player.setFoodLevel(4);
        use(player, false);
        assertEquals("Food Frenzy activated! Food spawned and hunger restored!", lastChat(player));
        assertEquals(20, player.getFoodLevel());
        assertEquals(20f, player.getSaturation());
        assertEquals(1, amplifier(player, REGENERATION));
        Set<Material> foods = EnumSet.of(Material.BREAD, Material.COOKED_PORKCHOP, Material.COOKED_BEEF,
                Material.APPLE, Material.GOLDEN_APPLE, Material.CAKE, Material.COOKED_CHICKEN, Material.BAKED_POTATO);
        List<StandInEntity> drops = entities("DROPPED_ITEM");
        // Food Frenzy drops 12 items, each one of the eight foods in the set above.
        assertEquals(12, drops.size());
        assertTrue(drops.stream().allMatch(d -> foods.contains(((Mobs.Drop) d).getItemStack().getType())));

        use(player, true);
        assertEquals("Mud Splash activated! Enemies blinded by mud!", lastChat(player));
        // The zombie 3 blocks east gets blindness 1 and slowness 1 from the mud.
        assertEquals(1, amplifier(zombie, BLINDNESS));
        assertEquals(1, amplifier(zombie, SLOW));
    }

    @Test
    void creeperCallsLightningAndChargesField() {
        StandInPlayer player = holding("Steve", "creeper");
        // Step 8 puts the zombies at -7.5, 0.5 and 8.5 on each axis.
        List<StandInLiving> zombies = zombieGrid(8);
        use(player, false);
        assertEquals("Lightning Storm activated! Lightning strikes all around!", lastChat(player));
        assertNotNull(player.getPotionEffect(FIRE_RESISTANCE));
        assertEquals(1, amplifier(player, SPEED));
        // Every strike point lies within 4 blocks of a grid zombie, so the first strike hits one.
        server.tick(1);
        struckOnce(zombies, 12);
        // Only struck zombies are checked, and each must carry slowness 2 from its strike.
        zombies.stream().filter(z -> z.getHealth() < 20).forEach(z -> assertEquals(2, amplifier(z, SLOW)));

        // Index 4 is i = 0, j = 0, from (i + 1) * 3 + (j + 1), so this is the zombie on the
        // player's own spot.
        StandInLiving centre = zombies.get(4);
        // Its health is read first because a lightning strike may already have hit it. The field
        // must then take exactly 2 more in one tick.
        double before = centre.getHealth();
        use(player, true);
        assertEquals("Electric Field activated! Area charged with electricity!", lastChat(player));
        server.tick(1);
        assertEquals(before - 2, centre.getHealth());
        server.tick(200);
        noTaskLeft();
    }

    @Test
    void blazeSpinsTornadoAndShootsFireballs() {
        StandInPlayer player = holding("Steve", "blaze");
        StandInLiving zombie = summon("zombie", 2.5, 64, 0.5);
        use(player, false);
        assertEquals("Fire Tornado activated! A spinning inferno surrounds you!", lastChat(player));
        assertNotNull(player.getPotionEffect(FIRE_RESISTANCE));
        assertEquals(1, amplifier(player, SPEED));
        server.tick(1);
        // In the first tick the zombie 2 blocks east loses 3, is set on fire and is given a
        // velocity toward the player, along negative x.
        assertEquals(17, zombie.getHealth());
        assertTrue(zombie.getFireTicks() > 0);
        assertTrue(zombie.getVelocity().getX() < 0);

        use(player, true);
        assertEquals("Inferno Blast activated! Multiple fireballs launched!", lastChat(player));
        // 35 ticks lets all 8 fireballs launch. Each is shot by the player, is incendiary with
        // yield 2 and flies toward +z.
        server.tick(35);
        List<StandInEntity> fireballs = entities("FIREBALL");
        assertEquals(8, fireballs.size());
        for (StandInEntity entity : fireballs) {
            Mobs.FireballShot fireball = (Mobs.FireballShot) entity;
            assertEquals(player, fireball.getShooter());
            assertTrue(fireball.isIncendiary());
            assertEquals(2f, fireball.getYield());
            assertTrue(fireball.getDirection().getZ() > 0);
        }
    }

    @Test
    void guardianSendsWaveAndShieldsPlayer() {
        StandInPlayer player = holding("Steve", "guardian");
        StandInLiving ahead = summon("zombie", 0.5, 64, 14.5);
        StandInLiving behind = summon("zombie", 0.5, 64, -2.5);
        // The player drops to 10 before Ocean Shield, which brings them to 14 within one tick.
        player.damage(10);
        use(player, false);
        assertEquals("Tidal Wave activated! A massive wave surges forward!", lastChat(player));
        assertNotNull(player.getPotionEffect(WATER_BREATHING));
        assertNotNull(player.getPotionEffect(DOLPHINS_GRACE));
        assertNotNull(player.getPotionEffect(NIGHT_VISION));

        use(player, true);
        assertEquals("Ocean Shield activated! Protected by swirling water!", lastChat(player));
        server.tick(1);
        assertEquals(14, player.getHealth());
        // The zombie 3 blocks behind is inside the shield's reach: it loses 1.5 and gets slowness
        // 1.
        assertEquals(18.5, behind.getHealth());
        assertEquals(1, amplifier(behind, SLOW));
        // Only the wave fronts at 11 and 12 blocks (ticks 22 and 24) reach the zombie ahead.
        server.tick(23);
        // The two fronts together take 12 health. The zombie ends with slowness 2 and a push of 2
        // along z and 0.5 up.
        assertEquals(8, ahead.getHealth());
        assertEquals(2, amplifier(ahead, SLOW));
        assertEquals(2, ahead.getVelocity().getZ());
        assertEquals(0.5, ahead.getVelocity().getY());
        server.tick(200);
        noTaskLeft();
    }

    @Test
    void snowGolemBringsBlizzardAndIceSpikes() {
        StandInPlayer player = holding("Steve", "snow_golem");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(player, false);
        assertEquals("Blizzard activated! A freezing storm engulfs the area!", lastChat(player));
        assertEquals(1, amplifier(player, SPEED));
        assertNotNull(player.getPotionEffect(DAMAGE_RESISTANCE));
        server.tick(1);
        // One blizzard tick costs the zombie 3 blocks east 2 health and gives it slowness 3 and
        // mining fatigue 2.
        assertEquals(18, zombie.getHealth());
        assertEquals(3, amplifier(zombie, SLOW));
        assertEquals(2, amplifier(zombie, SLOW_DIGGING));

        use(player, true);
        assertEquals("Ice Spikes activated! Sharp ice erupts from the ground!", lastChat(player));
        server.tick(1);
        // Four packed ice blocks stand after the first tick of Ice Spikes.
        assertEquals(4, packedIce());
        // The last spike rises at tick 111 and melts 160 ticks later.
        server.tick(269);
        assertEquals(0, packedIce());
        noTaskLeft();
    }

    /**
     * Counts packed ice in a 13 by 13 area, 6 blocks each way from the origin, from y 64 to 67. A
     * count of 0 later means every spike has melted.
     */
    private int packedIce() {
        int count = 0;
        for (int x = -6; x <= 6; x++) {
            for (int y = 64; y <= 67; y++) {
                for (int z = -6; z <= 6; z++) {
                    count += block(x, y, z) == Material.PACKED_ICE ? 1 : 0;
                }
            }
        }
        return count;
    }

    @Test
    void witherSkeletonHarvestsSoulsAndLaunchesSkulls() {
        StandInPlayer player = holding("Steve", "wither_skeleton");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        player.damage(10);
        // Adding wither to the player beforehand lets the test see Soul Harvest clear it.
        player.addPotionEffect(new PotionEffect(WITHER, 200, 1));
        use(player, false);
        assertEquals("Soul Harvest activated! Harvested 1 souls!", lastChat(player));
        assertNull(player.getPotionEffect(WITHER));
        // One zombie in reach gives 'Harvested 1 souls'. It loses 8 health and gains wither 1, the
        // player heals from 10 to 16, and they gain strength 1 and resistance 0.
        assertEquals(12, zombie.getHealth());
        assertEquals(1, amplifier(zombie, WITHER));
        assertEquals(16, player.getHealth());
        assertEquals(1, amplifier(player, INCREASE_DAMAGE));
        assertEquals(0, amplifier(player, DAMAGE_RESISTANCE));

        use(player, true);
        assertEquals("Wither Skulls activated! Explosive skulls launched!", lastChat(player));
        // After 32 ticks five skulls exist, all charged, with yield 3 and shot by the player.
        server.tick(32);
        List<StandInEntity> skulls = entities("WITHER_SKULL");
        assertEquals(5, skulls.size());
        for (StandInEntity entity : skulls) {
            Mobs.WitherSkullShot skull = (Mobs.WitherSkullShot) entity;
            assertTrue(skull.isCharged());
            assertEquals(3f, skull.getYield());
            assertEquals(player, skull.getShooter());
        }
        server.tick(110);
        noTaskLeft();
    }

    @Test
    void batRevealsMobsGrantsFlightAndSwarms() {
        StandInPlayer player = holding("Steve", "bat");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(player, false);
        assertEquals("Sonar Pulse activated! Enemies revealed and flight granted!", lastChat(player));
        // Sonar Pulse makes the zombie glow and gives the player flight, slow falling and night
        // vision.
        assertNotNull(zombie.getPotionEffect(GLOWING));
        assertTrue(player.getAllowFlight() && player.isFlying());
        assertNotNull(player.getPotionEffect(SLOW_FALLING));
        assertNotNull(player.getPotionEffect(NIGHT_VISION));

        use(player, true);
        assertEquals("Echo Swarm activated! Bat swarm attacks enemies!", lastChat(player));
        server.tick(1);
        // The first swarm tick takes 1.5 and adds nausea. By 400 ticks the zombie is at 5, and
        // both allowFlight and flying are off again.
        assertEquals(18.5, zombie.getHealth());
        assertNotNull(zombie.getPotionEffect(CONFUSION));
        server.tick(399);
        assertEquals(5, zombie.getHealth());
        assertFalse(player.getAllowFlight());
        assertFalse(player.isFlying());
    }
}
