/*
 * Callback holding one damage event and its AttackCheck. When ArrayHolder has values it clears the
 * damager's pending entry and, for a positive second value, turns both values into a distance with
 * the check's multiplier and flags kill aura at 4 or more. Otherwise it calls update with 1 for
 * the damager.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

class KillAuraFlagger implements IntPairConsumer {
    final EntityDamageByEntityEvent damageEvent;
    final AttackCheck check;

    KillAuraFlagger(AttackCheck check, EntityDamageByEntityEvent damageEvent) {
        this.check = check;
        this.damageEvent = damageEvent;
    }

    @Override
    public void accept(int break1, int break2) {
        if (ArrayHolder.getValues() != null) {
            AttackCheck.getPending(check).remove(damageEvent.getDamager().getUniqueId());

            // When break2 is zero or negative the pending entry is still cleared, then control
            // falls through to update.
            if (break2 > 0) {
                // With multiplier 2, break1 4 and break2 3 this is 6 - 2 = 4, which is flagged at
                // level 4.
                double distance = break2 * AttackCheck.getMultiplier(check) - (break1 / AttackCheck.getMultiplier(check));
                if (distance >= 4) {
                    check.flag(damageEvent.getDamager().getUniqueId(), (int) distance, HackType.KILLAURA, damageEvent.getDamager().getName() + ConfigKeys.get(ENCRYPTED_PHRASE));
                }
                return;
            }
        }

        check.update(damageEvent.getDamager().getUniqueId(), 1);
    }

    private static final String ENCRYPTED_PHRASE;

    static {
        JLDR.register();
        // Decode the stored string.
        char[] chars = StringDecoder.decode("").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 138;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 220;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 250;
                    break;
            }
            // Each character is XORed with 132 XOR a key picked by its index modulo 7; the result
            // is interned.
            chars[i] = (char) (chars[i] ^ (132 ^ key));
        }
        ENCRYPTED_PHRASE = new String(chars).intern();
    }
}
