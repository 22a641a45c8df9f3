// Stand-in for Minecraft's SoundSystem: a playing sound lasts a while and is listed; the OpenAL device is opened
// with LWJGL when the client starts and closed when it stops.
package net.minecraft;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

public class class_1140 {
	/** Ticks a sound plays before it ends by itself. */
	public static final int LENGTH = 20;
	private final Map<class_1113, Integer> playing = new LinkedHashMap<>();
	/** Every sound that started playing, in order. */
	public final List<class_1113> played = new ArrayList<>();
	private long device, context;

	public boolean deviceOpen() { return device != 0; }

	public void start() {
		device = ALC10.alcOpenDevice((java.nio.ByteBuffer) null);
		if (device == 0) throw new IllegalStateException("no OpenAL device (set ALSOFT_DRIVERS=null where there is no sound card)");
		ALCCapabilities caps = ALC.createCapabilities(device);
		context = ALC10.alcCreateContext(device, (IntBuffer) null);
		ALC10.alcMakeContextCurrent(context);
		AL.createCapabilities(caps);
	}

	public void play(class_1113 sound) {
		playing.put(sound, LENGTH);
		played.add(sound);
	}

	public boolean isPlaying(class_1113 sound) { return playing.containsKey(sound); }
	public List<class_1113> playing() { return List.copyOf(playing.keySet()); }
	public void stop(class_1113 sound) { playing.remove(sound); }
	public void stopAll() { playing.clear(); }

	public void tick() {
		for (Iterator<Map.Entry<class_1113, Integer>> it = playing.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<class_1113, Integer> e = it.next();
			if (e.getValue() <= 1) it.remove();
			else e.setValue(e.getValue() - 1);
		}
	}

	/** Closes the OpenAL device. */
	public void stop() {
		playing.clear();
		if (device == 0) return;
		ALC10.alcMakeContextCurrent(0L);
		AL.setCurrentProcess(null);
		ALC10.alcDestroyContext(context);
		ALC10.alcCloseDevice(device);
		device = 0;
		context = 0;
	}
}
