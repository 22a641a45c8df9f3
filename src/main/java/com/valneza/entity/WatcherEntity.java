package com.valneza.entity;

import com.valneza.server.Director;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A presence that comes and goes at the edge of the player's sight. It never takes damage, is
 * never pushed and never despawns for distance. On the server it removes itself as soon as the
 * director no longer tracks it as an apparition.
 */
public class WatcherEntity extends class_1314 {

    public WatcherEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        // Set in the constructor, so these hold from the first tick on either side.
        method_5684(true);
        method_5803(true);
    }

    /**
     * Shared by SHADOW and DOUBLE, so a change here affects both types.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 1000)
                .method_26868(class_5134.field_23719, 0.5)
                .method_26868(class_5134.field_47761, 1)
                .method_26868(class_5134.field_51578, 1)
                .method_26868(class_5134.field_23717, 64);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Only the director keeps a watcher alive; one it does not track goes away.
        if (!method_37908().field_9236 && !method_31481()) {
            // Checked on every server tick after the normal tick. A missing director counts as
            // untracked, so no watcher outlives it.
            Director director = Director.get();
            if (director == null || !director.apparitions().isTracked(this)) {
                method_31472();
            }
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    @Override
    public int method_5850() {
        return 6;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    /** Distance alone never despawns it. */
    @Override
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    @Override
    public boolean method_5640(double distance) {
        // Rendered out to 256 blocks, scaled by the render distance multiplier.
        double range = 256 * method_5824();
        // The comparison is against range squared, so distance is squared too. At multiplier 1 the
        // limit is 256 * 256 = 65536.
        return distance < range * range;
    }
}
