/*
 * A damage check for entity-damage-by-entity events whose damager is a player without the
 * permission in keys[3]. It records COMBATIMPOSSIBLE violations through addViolation and cancels
 * the event when that call returns true. Two separate checks can add a violation: one for a dead
 * attacker when checkDeadPlayers is set, and one when PlayerStateChecker.checkPlayerState passes
 * and checkExempt is set. The config paths, the permission and the message suffixes come from
 * keys, decoded at class initialization.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.DamageCheck;
import me.dradalia.aac.linkage2.PlayerStateChecker;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageCheck extends Check implements DamageCheck {

    private boolean checkDeadPlayers = true;
    private boolean checkExempt = true;
    private boolean extraEnabled = true;

    /**
     * By use, indices 0 and 1 are config paths, 3 is a permission, and 2 and 4 are message
     * suffixes.
     */
    private static final String[] keys = new String[]{xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars(""))};

    public EntityDamageCheck(AAC aac) {
        super(aac);

        // Both options stay true when their config path is absent.
        checkDeadPlayers = plugin.getConfig().getBoolean(keys[1], checkDeadPlayers);
        checkExempt = plugin.getConfig().getBoolean(keys[0], checkExempt);
    }

    @Override
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // The type test runs first, so the cast below only sees players.
        if (!(event.getDamager().getType() == EntityType.PLAYER) || event.getDamager().hasPermission(keys[3])) return;
        Player attacker = (Player) event.getDamager();
        if (attacker.isDead() && checkDeadPlayers) {
            // A false return ends handling without cancelling the event or running the state
            // check.
            if (!this.addViolation(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + keys[2])) {
                return;
            }
            event.setCancelled(true);
            // With mode 0, a dead attacker is handled only here. Otherwise the state check can add
            // a second violation for the same event, making two violations of 1 each.
            if (CombatFlags.mode == 0) {
                return;
            }
        }

        // Handling ends when the state check fails or checkExempt is disabled.
        if (!PlayerStateChecker.checkPlayerState(attacker) || !checkExempt) {
            return;
        }

        if (this.addViolation(attacker.getUniqueId(), 1, HackType.COMBATIMPOSSIBLE, attacker.getName() + keys[4])) {
            event.setCancelled(true);
        }
    }

    // XOR key cycles through 'a', 'd', '\n', ';', 'k'
    // a single-char string gets an extra XOR with 0x6b; an empty string throws
    private static char[] xorToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x6b;
        return c;
    }

    /**
     * The XOR is done in place; index 6 uses 0x64, since 6 % 5 is 1.
     */
    private static String xorDecode(char[] chars) {
        int l = chars.length;
        for (int i = 0; l > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x61 : i % 5 == 1 ? 0x64 : i % 5 == 2 ? 0xa : i % 5 == 3 ? 0x3b : 0x6b));
        }
        return new String(chars).intern();
    }

}
