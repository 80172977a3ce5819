package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 012's combat-log listener (linkage.CombatListener) is built as 013's commands.CombatListener (016's
 * CombatLogListener is the same class). Its creators, 011's EnableTask and 012's PluginInitializer, are not
 * reached (AAC.onEnable stops at the version check's hidden marker before its hidden start class), so the test
 * creates and registers it for an enabled plug-in as they do.
 * Part 012's own start, linkage2.PluginLoader (named only by a hidden class name in AAC.onEnable) and the
 * PluginInitializer task it schedules, stops in the static initializers of both classes.
 */
public class Part012CombatListenerTest {
    private StandInFixture fixture;
    private URLClassLoader jar;
    private Listener listener;

    @Before
    public void registerListener() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        JavaPlugin plugin = (JavaPlugin) fixture.server.getPluginManager().getPlugin("AntiDOTW");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
        listener = (Listener) jar.loadClass("me.dradalia.aac.commands.CombatListener")
                .getConstructor(JavaPlugin.class).newInstance(plugin);
        fixture.server.getPluginManager().registerEvents(listener, plugin);
    }

    @After
    public void stopServer() throws Exception {
        fixture.close();
        jar.close();
    }

    private Object ask(String method, Player player) throws Exception {
        return listener.getClass().getMethod(method, Player.class).invoke(listener, player);
    }

    @Test
    public void aPlayerHitByAPlayerIsInCombatBothWaysAndHisDamageCauseIsKept() throws Exception {
        StandInPlayer steve = fixture.server.join("Steve");
        StandInPlayer alex = fixture.server.join("Alex");
        fixture.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(alex, steve, DamageCause.ENTITY_ATTACK, 2));
        fixture.server.getPluginManager().callEvent(new EntityDamageEvent(steve, DamageCause.ENTITY_ATTACK, 2));

        assertTrue((Boolean) ask("hasAttacker", steve));
        assertTrue((Boolean) ask("hasAttacker", alex));
        assertTrue((Boolean) ask("isRecentlyDamaged", steve));
        assertFalse((Boolean) ask("isRecentlyDamaged", alex));
        assertEquals(DamageCause.ENTITY_ATTACK, ask("getLastDamageCause", steve));
    }

    @Test
    public void aPlayerWhoseArrowHitsAPlayerIsInCombatToo() throws Exception {
        StandInPlayer steve = fixture.server.join("Steve");
        StandInPlayer alex = fixture.server.join("Alex");
        UUID arrowId = UUID.randomUUID();
        Arrow arrow = (Arrow) Proxy.newProxyInstance(Arrow.class.getClassLoader(), new Class<?>[] {Arrow.class},
                (proxy, method, args) -> method.getName().equals("getShooter") ? alex
                        : method.getName().equals("getType") ? EntityType.ARROW
                        : method.getName().equals("getUniqueId") ? arrowId : null);
        fixture.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(arrow, steve, DamageCause.PROJECTILE, 2));

        assertTrue((Boolean) ask("hasAttacker", steve));
        assertTrue((Boolean) ask("hasAttacker", alex));
    }

    @Test
    public void aPlayerHittingAMobIsInCombatWithoutBeingDamaged() throws Exception {
        StandInPlayer steve = fixture.server.join("Steve");
        Location spawn = steve.getLocation();
        Entity zombie = spawn.getWorld().spawnEntity(spawn, EntityType.ZOMBIE);
        fixture.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(steve, zombie, DamageCause.ENTITY_ATTACK, 2));

        assertTrue((Boolean) ask("hasAttacker", steve));
        assertFalse((Boolean) ask("isRecentlyDamaged", steve));
    }

    @Test
    public void startClassesStopInTheirStaticInitializers() throws Exception {
        try {
            Class.forName("me.dradalia.aac.linkage2.PluginLoader", true, jar);
            fail("PluginLoader initialized");
        } catch (NoSuchMethodError e) {
            // its string table is cast through a call site whose bootstrap method is named ""
            assertTrue(e.getMessage(), e.getMessage().contains("me.dradalia.aac.linkage2.PluginLoader.(java.lang.invoke.MethodHandles$Lookup"));
        }
        try {
            Class.forName("me.dradalia.aac.PluginInitializer", true, jar);
            fail("PluginInitializer initialized");
        } catch (ExceptionInInitializerError e) {
            // its message table decodes hidden ("") strings
            assertEquals("me.dradalia.aac.PluginInitializer", e.getCause().getStackTrace()[0].getClassName());
        }
    }
}
