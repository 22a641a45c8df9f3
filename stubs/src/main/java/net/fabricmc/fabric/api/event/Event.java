// Stand-in for Fabric API's Event: holds listeners; the stand-in game fires them at the moments their names say.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();

	public void register(T listener) { listeners.add(listener); }

	public List<T> listeners() { return listeners; }
}
