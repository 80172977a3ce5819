// Stand-in for mcMMO's AbilityAPI. The stand-in server runs no mcMMO, so no player has an ability
// active and no entity bleeds.
package com.gmail.nossr50.api;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class AbilityAPI {
    private AbilityAPI() {
    }

    public static boolean berserkEnabled(Player player) {
        return false;
    }

    public static boolean gigaDrillBreakerEnabled(Player player) {
        return false;
    }

    public static boolean serratedStrikesEnabled(Player player) {
        return false;
    }

    public static boolean skullSplitterEnabled(Player player) {
        return false;
    }

    public static boolean superBreakerEnabled(Player player) {
        return false;
    }

    public static boolean treeFellerEnabled(Player player) {
        return false;
    }

    public static boolean isAnyAbilityEnabled(Player player) {
        return false;
    }

    public static boolean isBleeding(LivingEntity entity) {
        return false;
    }
}
