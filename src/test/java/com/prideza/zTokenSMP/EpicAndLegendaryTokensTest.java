/*
 * Covers both abilities of each epic and legendary token, in the same pattern as the common and
 * rare tests. Each test equips a player, places zombies, triggers the first ability and then the
 * second, and checks messages, effects, summoned allies, projectiles and world blocks at set
 * ticks. Most tests also check that summons, placed blocks or scheduled tasks are gone once the
 * ability is over.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.Mobs;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInItemMeta;
import org.bukkit.standin.StandInLiving;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class EpicAndLegendaryTokensTest extends PluginTest {

    private List<Mobs.Animal> animals(String type) {
        // Casts each entity of the type to an animal view, so taming, owner, age and effects can
        // be read from it.
        return entities(type).stream().map(e -> (Mobs.Animal) e).collect(Collectors.toList());
    }

    /**
     * The flowers Pollination Burst is checked against. Every non-air block placed at ground level
     * must be one of these.
     */
    private static final Set<Material> FLOWERS = Set.of(Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID,
            Material.ALLIUM, Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP, Material.WHITE_TULIP,
            Material.PINK_TULIP, Material.OXEYE_DAISY, Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY);

    /** The non-air materials at height y in the 17x17 area around the join spot. */
    private Set<Material> placedAround(int y) {
        Set<Material> found = new HashSet<>();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                found.add(block(x, y, z));
            }
        }
        // Air is dropped so that an untouched area gives an empty set.
        found.remove(Material.AIR);
        return found;
    }

    @Test
    void wolfPackHuntAndHowlRally() {
        StandInPlayer p = holding("Hunter", "wolf");
        use(p, false);
        assertEquals("Pack Hunt activated! Your wolf pack has assembled!", lastChat(p));
        List<Mobs.Animal> wolves = animals("WOLF");
        // Pack Hunt summons six wolves, all tamed and owned by the user, and gives the user
        // strength 0.
        assertEquals(6, wolves.size());
        assertTrue(wolves.stream().allMatch(w -> w.isTamed() && w.getOwner() == p));
        assertEquals(0, amplifier(p, PotionEffectType.INCREASE_DAMAGE));

        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(p, true);
        assertEquals("Howl Rally activated! Your pack grows stronger!", lastChat(p));
        // Howl Rally lifts the user and every wolf to strength 2. It also slows the zombie 3
        // blocks east by 2 and pushes it 1.5 along x, away from the user.
        assertEquals(2, amplifier(p, PotionEffectType.INCREASE_DAMAGE));
        assertTrue(wolves.stream().allMatch(w -> amplifier(w, PotionEffectType.INCREASE_DAMAGE) == 2));
        assertEquals(2, amplifier(zombie, PotionEffectType.SLOW));
        assertEquals(1.5, zombie.getVelocity().getX());

        // The pack lasts 6000 ticks: all six wolves remain at tick 5999 and are gone one tick
        // later.
        server.tick(5999);
        assertEquals(6, entities("WOLF").size());
        server.tick(1);
        assertEquals(List.of(), entities("WOLF"));
    }

    @Test
    void squidInkCloudAndTentacleSlam() {
        StandInPlayer p = holding("Diver", "squid");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(p, false);
        assertEquals("Ink Cloud activated! Enemies blinded and you're invisible!", lastChat(p));
        assertEquals(2, amplifier(zombie, PotionEffectType.BLINDNESS));
        assertTrue(p.getEffects().containsKey(PotionEffectType.INVISIBILITY));
        // No weakness yet, so the weakness checked after the slam comes from the slam.
        assertNull(zombie.getPotionEffect(PotionEffectType.WEAKNESS));

        use(p, true);
        assertEquals("Tentacle Slam activated! Powerful tentacles strike in all directions!", lastChat(p));
        // The 0-degree tentacle's first segment (tick 4) reaches the zombie first.
        server.tick(4);
        // The first segment hit takes 10 health and adds weakness 1. Three more ticks and the
        // zombie is no longer valid.
        assertEquals(10, zombie.getHealth());
        assertEquals(1, amplifier(zombie, PotionEffectType.WEAKNESS));
        server.tick(3);
        assertFalse(zombie.isValid());
    }

    @Test
    void endermanVoidWalkAndVoidRift() {
        StandInPlayer p = holding("Walker", "enderman");
        use(p, false);
        assertEquals("Void Walk activated! Traveling through dimensions!", lastChat(p));
        assertEquals(2, amplifier(p, PotionEffectType.SPEED));
        // After 20 ticks the player has hopped within 10 blocks sideways and landed between y 64
        // and 70, standing in air rather than inside a block.
        server.tick(20);
        org.bukkit.Location at = p.getLocation();
        assertTrue(Math.abs(at.getX() - 0.5) <= 10 && Math.abs(at.getZ() - 0.5) <= 10);
        assertTrue(at.getY() >= 64 && at.getY() < 70, "landed at y=" + at.getY());
        assertEquals(Material.AIR, at.getBlock().getType());

        // Rifts open within 8 blocks sideways and 0-6 up from the player; wherever one opens, one
        // of these mobs is within its reach of 4.
        List<StandInLiving> mobs = new ArrayList<>();
        // dx and dz each take -8, 0 and 8, giving nine zombies 3 blocks above the landing spot.
        for (int dx = -8; dx <= 8; dx += 8) {
            for (int dz = -8; dz <= 8; dz += 8) {
                mobs.add(summon("zombie", at.getX() + dx, at.getY() + 3, at.getZ() + dz));
            }
        }
        use(p, true);
        assertEquals("Void Rift activated! Dimensional tears created!", lastChat(p));
        server.tick(2);
        // A zombie hit by a rift loses 3 and gets slowness.
        assertTrue(mobs.stream().anyMatch(m -> m.getHealth() == 17 && m.getPotionEffect(PotionEffectType.SLOW) != null));
        server.tick(230);
        noTaskLeft();

        // Underground, with no room within 10 blocks above a hop, the player lands back where
        // they stood instead of in stone.
        StandInPlayer miner = holding("Miner", "enderman");
        // Clearing blocks at y 50 and 51 gives the miner a pocket one block wide and two high,
        // sealed on every side.
        server.getWorld().getBlockAt(0, 50, 0).setType(Material.AIR);
        server.getWorld().getBlockAt(0, 51, 0).setType(Material.AIR);
        miner.teleport(new org.bukkit.Location(server.getWorld(), 0.5, 50, 0.5));
        use(miner, false);
        server.tick(20);
        assertEquals(Material.AIR, miner.getLocation().getBlock().getType());
        assertEquals(Material.AIR, miner.getLocation().add(0, 1, 0).getBlock().getType());
    }

    @Test
    void beePollinationBurstAndHoneyRain() {
        StandInPlayer p = holding("Keeper", "bee");
        use(p, false);
        assertEquals("Pollination Burst activated! Flower field created and healing bees summoned!", lastChat(p));
        // Nothing stands at y 65 and y 64 holds only flowers, so the flowers sit on the ground
        // level alone.
        assertEquals(Set.of(), placedAround(65));
        assertFalse(placedAround(64).isEmpty());
        assertTrue(FLOWERS.containsAll(placedAround(64)), placedAround(64).toString());
        assertEquals(12, entities("BEE").size());
        assertEquals(2, amplifier(p, PotionEffectType.REGENERATION));

        // Health 10 and a poison effect set up Honey Rain. In one tick it heals the player to 12,
        // clears the poison and adds absorption.
        p.setHealth(10);
        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
        use(p, true);
        assertEquals("Honey Rain activated! Healing honey falls from the sky!", lastChat(p));
        server.tick(1);
        assertEquals(12, p.getHealth());
        assertNull(p.getPotionEffect(PotionEffectType.POISON));
        assertTrue(p.getEffects().containsKey(PotionEffectType.ABSORPTION));

        // At 600 ticks the twelve bees and every flower are gone.
        server.tick(599);
        assertEquals(List.of(), entities("BEE"));
        assertEquals(Set.of(), placedAround(64));
    }

    @Test
    void horseStampedeChargeAndWarMount() {
        StandInPlayer p = holding("Rider", "horse");
        use(p, false);
        assertEquals("Stampede Charge activated! A thundering herd charges forward!", lastChat(p));
        assertEquals(2, amplifier(p, PotionEffectType.SPEED));
        // 70 ticks lets the whole herd of 24 horses spawn, each tamed, owned by the rider and at
        // speed 3.
        server.tick(70);
        List<Mobs.Animal> herd = animals("HORSE");
        assertEquals(24, herd.size());
        assertTrue(herd.stream().allMatch(h -> h.isTamed() && h.getOwner() == p && amplifier(h, PotionEffectType.SPEED) == 3));
        // 101 more ticks and every horse has been removed.
        server.tick(101);
        assertEquals(List.of(), entities("HORSE"));
        noTaskLeft();

        StandInLiving zombie = summon("zombie", 4.5, 64, 0.5);
        // The zombie 4 blocks east and the rider at 10 health show War Mount's first tick: 4
        // damage to the zombie and 4 healing to the rider.
        p.setHealth(10);
        use(p, true);
        assertEquals("War Mount activated! Your elite war horse awaits!", lastChat(p));
        Mobs.HorseMob mount = (Mobs.HorseMob) entities("HORSE").get(0);
        // Colour codes are stripped with the '§.' pattern before the name is compared.
        assertEquals("Rider's War Mount", mount.getName().replaceAll("§.", ""));
        assertTrue(mount.isTamed() && mount.getOwner() == p);
        assertEquals(40, mount.getHealth());
        assertEquals(1.2, mount.getJumpStrength());
        server.tick(1);
        assertEquals(16, zombie.getHealth());
        assertEquals(14, p.getHealth());
        // Removing the mount by hand must still let the ability's tasks end within 20 ticks.
        mount.remove();
        server.tick(20);
        noTaskLeft();
    }

    @Test
    void chickenEggBarrageAndCluckCommand() {
        StandInPlayer p = holding("Farmer", "chicken");
        StandInLiving zombie = summon("zombie", 0.5, 64, 3.5);
        use(p, false);
        assertEquals("Egg Barrage activated! Explosive eggs and chicken army deployed!", lastChat(p));
        List<Mobs.Animal> guards = animals("CHICKEN");
        assertEquals(8, guards.size());
        // Eight adult guard chickens appear with speed 2. Cluck Command raises them to speed 3 and
        // puts weakness 2 on the zombie 3 blocks along +z.
        assertTrue(guards.stream().allMatch(c -> c.isAdult() && amplifier(c, PotionEffectType.SPEED) == 2));

        use(p, true);
        assertEquals("Cluck Command activated! Your chicken army is empowered!", lastChat(p));
        assertTrue(guards.stream().allMatch(c -> amplifier(c, PotionEffectType.SPEED) == 3));
        assertEquals(2, amplifier(zombie, PotionEffectType.WEAKNESS));
        assertTrue(p.getEffects().containsKey(PotionEffectType.SLOW_FALLING));

        // The first egg flies off and hits a far zombie; the server removes an egg that hits.
        server.tick(1);
        StandInLiving far = summon("zombie", 40.5, 64, 0.5);
        StandInEntity egg = entities("EGG").get(0);
        // The egg is moved onto the far zombie and removed, as a hit would do. The next tick the
        // zombie is at 12 with nausea 1.
        egg.teleport(far.getLocation().add(0, 1, 0));
        egg.remove();
        server.tick(1);
        assertEquals(12, far.getHealth());
        assertEquals(1, amplifier(far, PotionEffectType.CONFUSION));

        // After 40 more ticks, 14 eggs are in the air.
        server.tick(40);
        assertEquals(14, entities("EGG").size());
        // Eggs never land here, so each bursts on its fuse, 86 ticks after launch.
        server.tick(86);
        assertEquals(List.of(), entities("EGG"));
        // The bursts kill the near zombie.
        assertFalse(zombie.isValid());
        server.tick(610);
        noTaskLeft();
    }

    @Test
    void ravagerEarthquakeSmashAndRampageMode() {
        StandInPlayer p = holding("Brute", "ravager");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(p, false);
        assertEquals("Earthquake Smash activated! The ground trembles beneath your might!", lastChat(p));
        assertEquals(3, amplifier(p, PotionEffectType.INCREASE_DAMAGE));
        // After 3 ticks blocks (1, 63, 0) and (1, 62, 0) are air while y 61 is still stone, and
        // the zombie 3 blocks east is at 5.
        server.tick(3);
        assertEquals(Material.AIR, block(1, 63, 0));
        assertEquals(Material.AIR, block(1, 62, 0));
        assertEquals(Material.STONE, block(1, 61, 0));
        assertEquals(5, zombie.getHealth());
        server.tick(33);

        // A second zombie 4 blocks along +z loses 3 within a tick of Rampage Mode, which gives
        // strength 4. 'Rampage mode ended.' follows 300 ticks later.
        StandInLiving brute = summon("zombie", 0.5, 64, 4.5);
        use(p, true);
        assertEquals("Rampage Mode activated! You are an unstoppable force of destruction!", lastChat(p));
        assertEquals(4, amplifier(p, PotionEffectType.INCREASE_DAMAGE));
        server.tick(1);
        assertEquals(17, brute.getHealth());
        server.tick(300);
        assertEquals("Rampage mode ended.", lastChat(p));
    }

    @Test
    void wardenSonicBoomAndDarknessDomain() {
        StandInPlayer p = holding("Keeper", "warden");
        StandInLiving zombie = summon("zombie", 0.5, 64, 5.5);
        // A dirt block 10 along z and 2 up lies in the beam's path. The zombie at 5 blocks is dead
        // by tick 4, and the dirt is air by tick 20.
        server.getWorld().getBlockAt(0, 66, 10).setType(Material.DIRT);
        use(p, false);
        assertEquals("Sonic Boom activated! A devastating beam tears through everything!", lastChat(p));
        assertEquals(3, amplifier(p, PotionEffectType.INCREASE_DAMAGE));
        server.tick(4);
        assertFalse(zombie.isValid());
        server.tick(16);
        assertEquals(Material.AIR, block(0, 66, 10));

        StandInLiving mob = summon("zombie", 10.5, 64, 0.5);
        // Darkness on the user lets the test see Darkness Domain remove it. The mob 10 blocks east
        // loses 2.5 and gets darkness within one tick.
        p.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 100, 0));
        use(p, true);
        assertEquals("Darkness Domain activated! You rule over an realm of eternal darkness!", lastChat(p));
        assertNull(p.getPotionEffect(PotionEffectType.DARKNESS));
        assertEquals(4, amplifier(p, PotionEffectType.INCREASE_DAMAGE));
        server.tick(1);
        assertEquals(17.5, mob.getHealth());
        assertTrue(mob.getEffects().containsKey(PotionEffectType.DARKNESS));
        server.tick(400);
        assertEquals("The darkness domain fades away.", lastChat(p));
    }

    @Test
    void witchAlchemyStormAndBrewMastery() {
        StandInPlayer p = holding("Brewer", "witch");
        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
        use(p, false);
        assertEquals("Alchemy Storm activated! Chaotic potions rain down!", lastChat(p));
        assertNull(p.getPotionEffect(PotionEffectType.POISON));
        assertEquals(2, amplifier(p, PotionEffectType.LUCK));
        // At 150 ticks there are 20 splash potions, each with one 200-tick effect, and 6 clouds
        // sourced from the player that last 300.
        server.tick(150);
        List<StandInEntity> potions = entities("SPLASH_POTION");
        assertEquals(20, potions.size());
        assertTrue(potions.stream().map(e -> (StandInItemMeta.Potion) ((Mobs.PotionShot) e).getItem().getItemMeta())
                .allMatch(m -> m.getCustomEffects().size() == 1 && m.getCustomEffects().get(0).getDuration() == 200));
        List<StandInEntity> clouds = entities("AREA_EFFECT_CLOUD");
        assertEquals(6, clouds.size());
        assertTrue(clouds.stream().map(c -> (Mobs.Cloud) c).allMatch(c -> c.getSource() == p && c.getDuration() == 300));

        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        // Health 5 shows Brew Mastery healing to the full 20. Effects lasting 600 ticks or more
        // are taken as the brewed ones, each at amplifier 1 to 3.
        p.setHealth(5);
        use(p, true);
        assertEquals("Brew Mastery activated! Ancient brewing knowledge flows through you!", lastChat(p));
        assertEquals(20, p.getHealth());
        List<PotionEffect> brewed = p.getEffects().values().stream().filter(e -> e.getDuration() >= 600).collect(Collectors.toList());
        assertFalse(brewed.isEmpty());
        assertTrue(brewed.stream().allMatch(e -> e.getAmplifier() >= 1 && e.getAmplifier() <= 3));
        server.tick(1);
        assertEquals(1, amplifier(zombie, PotionEffectType.SLOW));
        server.tick(320);
        noTaskLeft();
    }

    @Test
    void enderDragonWrathAndAscension() {
        StandInPlayer p = holding("Lord", "ender_dragon");
        StandInLiving zombie = summon("zombie", 3.5, 64, 0.5);
        use(p, false);
        assertEquals("Dragon's Wrath activated! You wield the power of the Ender Dragon!", lastChat(p));
        assertTrue(p.isFlying());
        // 35 ticks brings 8 dragon fireballs of yield 4 shot by the player. 8 ticks later the
        // zombie 3 blocks east is at 8 with wither 2.
        server.tick(35);
        List<StandInEntity> fireballs = entities("DRAGON_FIREBALL");
        assertEquals(8, fireballs.size());
        assertTrue(fireballs.stream().map(f -> (Mobs.DragonFireballShot) f).allMatch(f -> f.getYield() == 4 && f.getShooter() == p));
        server.tick(8);
        assertEquals(8, zombie.getHealth());
        assertEquals(2, amplifier(zombie, PotionEffectType.WITHER));
        // 557 more ticks makes 600 since activation, and by then flying and allowFlight are both
        // off.
        server.tick(557);
        assertFalse(p.isFlying() || p.getAllowFlight());

        StandInLiving mob = summon("zombie", 5.5, 64, 0.5);
        use(p, true);
        assertEquals("Dragon Ascension activated! You have become the ultimate Dragon Lord!", lastChat(p));
        assertTrue(p.isFlying());
        server.tick(1);
        // Dragon Ascension puts 24 dragon fireballs out in its first tick, and the zombie 5 blocks
        // east loses 4.
        assertEquals(24, entities("DRAGON_FIREBALL").size());
        assertEquals(16, mob.getHealth());
        server.tick(500);
        assertEquals("Your dragon transformation ends.", lastChat(p));
        assertFalse(p.isFlying() || p.getAllowFlight());
        noTaskLeft();
    }
}
