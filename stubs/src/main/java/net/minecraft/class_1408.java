// Stand-in for Minecraft's EntityNavigation: a bounded best-first search over standable blocks (up one, down three)
// that visits at most follow range × 16 × the range multiplier nodes within the follow range; ticking it walks the
// current path through the move control.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A path is never recomputed and being stuck is never detected, unlike the game's navigation,
 * which repaths when blocks change and times out stuck nodes.
 */
public class class_1408 {
	protected final class_1308 field_6684;
	private float rangeMultiplier = 1.0F;
	private boolean canSwim;
	private class_11 path;
	private double speed;

	public class_1408(class_1308 mob) { field_6684 = mob; }

	public void method_23964(float multiplier) { rangeMultiplier = multiplier; }
	public void method_23965() { rangeMultiplier = 1.0F; }
	public void method_6354(boolean swim) { canSwim = swim; }
	public void method_6340() { path = null; }
	public boolean method_6357() { return path == null || path.method_46(); }
	public class_11 method_6345() { return path; }
	public boolean method_6334(class_11 path, double speed) { this.path = path; this.speed = speed; return path != null; }
	public boolean method_6337(double x, double y, double z, double speed) { return method_6334(method_6352(x, y, z, 1), speed); }

	public class_11 method_6352(double x, double y, double z, int distance) { return method_29934(Set.of(class_2338.method_49637(x, y, z)), distance); }

	/** Walks the current path: aims the move control at the next node and passes nodes it reaches. */
	public void method_6360() {
		if (method_6357()) return;
		class_243 node = path.method_49(field_6684);
		double dx = node.field_1352 - field_6684.method_23317(), dz = node.field_1350 - field_6684.method_23321();
		// A node counts as reached within a fixed 0.6 blocks here, while the game derives that
		// reach from the mob's width.
		if (dx * dx + dz * dz < 0.36 && Math.abs(node.field_1351 - field_6684.method_23318()) < 1.0) {
			path.method_44();
			if (path.method_46()) return;
			node = path.method_49(field_6684);
		}
		field_6684.method_5962().method_6239(node.field_1352, node.field_1351, node.field_1350, speed);
	}

	private record Step(class_2338 pos, double cost, double estimate) {}

	/** A path to the nearest of the targets, or to the reached node nearest to them when none is reached. */
	public class_11 method_29934(Set<class_2338> targets, int distance) {
		if (targets.isEmpty()) return null;
		class_1937 world = field_6684.method_37908();
		double range = field_6684.method_45325(class_5134.field_23717);
		int budget = (int) (class_3532.method_15357(range * 16) * rangeMultiplier);
		class_2338 start = field_6684.method_24515();
		Map<class_2338, class_2338> from = new HashMap<>();
		Map<class_2338, Double> cost = new HashMap<>();
		PriorityQueue<Step> open = new PriorityQueue<>((a, b) -> Double.compare(a.cost + a.estimate, b.cost + b.estimate));
		open.add(new Step(start, 0, estimate(start, targets)));
		cost.put(start, 0.0);
		from.put(start, null);
		class_2338 best = start, reached = null;
		int visited = 0;
		while (!open.isEmpty() && visited++ < budget) {
			Step step = open.poll();
			if (step.cost > cost.get(step.pos)) continue;
			if (step.estimate <= distance) { reached = step.pos; break; }
			if (step.estimate < estimate(best, targets)) best = step.pos;
			for (class_2338 next : neighbours(world, step.pos)) {
				if (next.method_10262(start) > range * range) continue;
				double c = step.cost + Math.sqrt(next.method_10262(step.pos));
				if (c < cost.getOrDefault(next, Double.MAX_VALUE)) {
					cost.put(next, c);
					from.put(next, step.pos);
					open.add(new Step(next, c, estimate(next, targets)));
				}
			}
		}
		class_2338 end = reached != null ? reached : best;
		List<class_9> nodes = new ArrayList<>();
		for (class_2338 p = end; p != null; p = from.get(p)) nodes.add(new class_9(p.method_10263(), p.method_10264(), p.method_10260()));
		Collections.reverse(nodes);
		class_2338 target = targets.stream().min((a, b) -> Double.compare(a.method_10262(end), b.method_10262(end))).orElseThrow();
		return new class_11(nodes, target, reached != null);
	}

	private static double estimate(class_2338 pos, Set<class_2338> targets) {
		double best = Double.MAX_VALUE;
		for (class_2338 t : targets) best = Math.min(best, Math.sqrt(pos.method_10262(t)));
		return best;
	}

	/**
	 * Only four straight steps are tried, with no diagonals and no block penalties, unlike the
	 * game's land node maker.
	 */
	private List<class_2338> neighbours(class_1937 world, class_2338 pos) {
		List<class_2338> out = new ArrayList<>(4);
		boolean headroom = open(world, pos.method_10086(2));
		for (class_2350 d : class_2350.class_2353.field_11062) {
			class_2338 side = pos.method_10093(d);
			if (headroom && standable(world, side.method_10084())) { out.add(side.method_10084()); continue; }
			if (standable(world, side)) { out.add(side); continue; }
			if (!open(world, side) || !open(world, side.method_10084())) continue;
			for (int down = 1; down <= 3; down++) {
				if (standable(world, side.method_10087(down))) { out.add(side.method_10087(down)); break; }
				if (!open(world, side.method_10087(down))) break;
			}
		}
		return out;
	}

	private boolean open(class_1937 world, class_2338 pos) {
		return world.method_8320(pos).method_26220(world, pos).method_1110() && (canSwim || world.method_8316(pos).method_15769());
	}

	private boolean standable(class_1937 world, class_2338 pos) {
		return open(world, pos) && open(world, pos.method_10084())
				&& (!world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()).method_1110() || !world.method_8316(pos).method_15769());
	}
}
