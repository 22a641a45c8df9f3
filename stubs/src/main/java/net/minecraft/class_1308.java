// Stand-in for Minecraft's MobEntity: its AI step tickNewAi() (a plain wander-and-look-around for the mobs whose goals
// wander; a mob without goals only runs its navigation and controls), move and jump controls, persistence and
// equipment drop chances.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1308 extends class_1309 {
	protected final class_1408 field_6189;
	protected final class_1335 field_6207;
	protected final class_1334 field_6204;
	private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
	private boolean persistent;
	private int idle;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		field_6189 = new class_1408(this);
		field_6207 = new class_1335(this);
		field_6204 = new class_1334(this);
	}

	public static class_5132.class_5133 method_26828() { return method_26827().method_26868(class_5134.field_23717, 16.0); }

	public class_1408 method_5942() { return field_6189; }
	public class_1335 method_5962() { return field_6207; }
	public class_1334 method_5993() { return field_6204; }
	public void method_5971() { persistent = true; }
	public boolean method_5947() { return persistent; }
	public boolean method_5974(double distanceSquared) { return !persistent && distanceSquared > 128 * 128; }
	public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); }
	public float dropChance(class_1304 slot) { return dropChances.getOrDefault(slot, 0.085F); }

	@Override protected void tickAi() { tickNewAi(); }

	/** Whether the mob's goals make it wander and look around (passive and hostile mobs); a plain mob has no goals. */
	protected boolean wanders() { return false; }

	/** The mob's own AI: its goals, then navigation and controls. */
	protected void tickNewAi() {
		if (wanders()) wander();
		field_6189.method_6360();
		field_6207.method_6240();
		field_6204.method_6234();
	}

	/** Now and then it wanders a few blocks or looks around. */
	private void wander() {
		if (!field_6189.method_6357() || ++idle < 80) {
			if (random.method_43048(60) == 0) method_36456(method_36454() + random.method_43057() * 90 - 45);
		} else if (random.method_43048(40) == 0) {
			idle = 0;
			field_6189.method_6337(method_23317() + random.method_43048(11) - 5, method_23318(), method_23321() + random.method_43048(11) - 5, 1.0);
		}
	}

	@Override public void method_5652(class_2487 nbt) { nbt.method_10556("PersistenceRequired", persistent); }
	@Override public void method_5749(class_2487 nbt) { persistent = nbt.method_10577("PersistenceRequired"); }
}
