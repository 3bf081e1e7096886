/*
 * Decides whether a horse's current gait allows a knockdown, reading the gait by reflection from
 * the SWEM horse class when it is present. The lookup runs once and caches the class and its
 * getGait method in static fields. Horses that are not SWEM horses always allow a knockdown.
 */
package com.elretra.jcraft_sbrserv.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.animal.horse.AbstractHorse;

public final class SwemGaitService {
    private static final String SWEM_HORSE_CLASS = "com.alaharranhonor.swem.forge.entities.horse.SWEMHorseEntityBase";
    private static final String SWEM_PACKAGE_PREFIX = "com.alaharranhonor.swem.";
    private static final Set<String> KNOCKDOWN_GAITS = Set.of("CANTER", "CANTER_EXT", "EXTENDED_CANTER", "GALLOP");

    private static boolean lookupAttempted;
    private static Class<?> swemHorseClass;
    private static Method getGaitMethod;

    private SwemGaitService() {
    }

    /**
     * SWEM horses return true only for CANTER, CANTER_EXT, EXTENDED_CANTER or GALLOP. A missing
     * method, a null gait or a failed call returns false.
     */
    public static boolean allowsKnockdown(AbstractHorse horse) {
        if (!isSwemHorse(horse)) {
            return true;
        }

        String gaitName = currentGaitName(horse);
        return gaitName != null && KNOCKDOWN_GAITS.contains(normalizeGait(gaitName));
    }

    private static boolean isSwemHorse(AbstractHorse horse) {
        resolveSwemHorseApi();
        if (swemHorseClass != null) {
            return swemHorseClass.isInstance(horse);
        }

        // This fallback runs only when the class was not found. Such horses count as SWEM, but
        // getGaitMethod is null, so they never allow a knockdown.
        return horse.getClass().getName().startsWith(SWEM_PACKAGE_PREFIX);
    }

    private static String currentGaitName(AbstractHorse horse) {
        resolveSwemHorseApi();
        if (getGaitMethod == null) {
            return null;
        }

        try {
            Object gait = getGaitMethod.invoke(horse);
            // Enums use name(), so an overridden toString cannot change the match.
            if (gait instanceof Enum<?> enumValue) {
                return enumValue.name();
            }

            return gait == null ? null : gait.toString();
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            return null;
        }
    }

    /**
     * For example, " extended-canter " becomes "EXTENDED_CANTER".
     */
    private static String normalizeGait(String gaitName) {
        return gaitName.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
    }

    private static void resolveSwemHorseApi() {
        if (lookupAttempted) {
            return;
        }

        // The flag is set before the lookup, so a failed lookup is not retried.
        lookupAttempted = true;

        try {
            swemHorseClass = Class.forName(SWEM_HORSE_CLASS);
            getGaitMethod = swemHorseClass.getMethod("getGait");
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            swemHorseClass = null;
            getGaitMethod = null;
        }
    }
}
