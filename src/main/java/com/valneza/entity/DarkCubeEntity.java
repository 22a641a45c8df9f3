package com.valneza.entity;

import com.valneza.Days;
import com.valneza.server.Sight;

import java.util.function.Consumer;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_8103;

/**
 * A motionless, silent, persistent cube that does nothing but spin. When the nearest player
 * looks at it for too long or comes too close, it goes into a frenzy and then rests for a
 * while. From day 4 on it no longer reacts.
 */
public class DarkCubeEntity extends class_1308 {

    /** Ticks of frenzy remaining; the client runs its frenzy effects while this is positive. */
    public static final class_2940<Integer> FRENZY = class_2945.method_12791(DarkCubeEntity.class, class_2943.field_13327);
    /** Length of a frenzy in ticks. */
    public static final int FRENZY_TICKS = 110;

    /** Client-side hook for the frenzy effects; the entity itself never touches client classes. */
    public static Consumer<DarkCubeEntity> clientFrenzyEffects = cube -> { };

    /**
     * Consecutive server ticks in which the nearest player has looked at the cube. Any tick
     * without a clear look resets it.
     */
    private int gazeTicks;
    /**
     * Server ticks left before the cube can react again. It is saved to NBT, so it survives
     * reloads.
     */
    private int cooldown;

    /** Client-side spin angle, advanced each tick while the cube is calm. */
    public float spin;
    public float prevSpin;

    public DarkCubeEntity(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        method_5875(true);
        method_5684(true);
        method_5803(true);
        method_5971();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(FRENZY, 0);
    }

    public int getFrenzy() {
        return field_6011.method_12789(FRENZY);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The cube never moves.
        method_18799(class_243.field_1353);
        class_1937 world = method_37908();
        // The client only spins and plays effects. All reactions are decided on the server, which
        // drives the client through the synced FRENZY value.
        if (world.field_9236) {
            prevSpin = spin;
            if (getFrenzy() > 0) {
                clientFrenzyEffects.accept(this);
            } else {
                // 1.6° per tick is 32° per second at 20 ticks per second.
                spin += 1.6F;
            }
            return;
        }
        int frenzy = getFrenzy();
        // While frenzied, only the countdown runs. The cooldown starts after it ends: 110 ticks of
        // frenzy, then 1200 of rest.
        if (frenzy > 0) {
            field_6011.method_12778(FRENZY, frenzy - 1);
            return;
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // From day 4 no player is looked up, so the gaze count stays at zero and no new frenzy can
        // start. The search reaches 24 blocks.
        class_1657 player = Days.of(world) >= 4 ? null : world.method_18460(this, 24.0D);
        if (player == null) {
            gazeTicks = 0;
            return;
        }
        // The centre of the 1×1 box.
        class_243 center = method_19538().method_1031(0.0D, 0.5D, 0.0D);
        boolean gazed = Sight.angleTo(player, center) < 22.0D && Sight.clearLine(world, player.method_33571(), center);
        gazeTicks = gazed ? gazeTicks + 1 : 0;
        // More than 40 ticks is over two seconds of looking. 6.25 is a squared distance, meaning
        // closer than 2.5 blocks.
        if (gazeTicks > 40 || player.method_5707(center) < 6.25D) {
            // Gazed at too long, or approached too closely.
            field_6011.method_12778(FRENZY, FRENZY_TICKS);
            gazeTicks = 0;
            cooldown = 1200;
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Only damage carrying this tag gets through. All other damage is rejected before the
        // parent sees it.
        return source.method_48789(class_8103.field_42242) && super.method_5643(source, amount);
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    protected void method_6087(class_1297 entity) {
        // immovable
    }

    @Override
    public boolean method_5974(double distanceSquared) {
        // Never despawns, however far away players are.
        return false;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("HollowCooldown", cooldown);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // A missing key reads as 0, which leaves the cube ready to react.
        cooldown = nbt.method_10550("HollowCooldown");
    }
}
