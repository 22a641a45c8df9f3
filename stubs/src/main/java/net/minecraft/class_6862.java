// Stand-in for Minecraft's TagKey: a named tag that holds its members itself.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class class_6862<T> {
	private final class_2960 id;
	/**
	 * The game's TagKey holds no members; its registry does.
	 */
	private final Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());

	@SafeVarargs
	public static <T> class_6862<T> of(String path, T... members) {
		class_6862<T> tag = new class_6862<>(class_2960.method_60656(path));
		Collections.addAll(tag.members, members);
		return tag;
	}

	private class_6862(class_2960 id) { this.id = id; }

	public class_2960 comp_327() { return id; }
	public boolean contains(T value) { return members.contains(value); }
	@Override public String toString() { return "#" + id; }
}
