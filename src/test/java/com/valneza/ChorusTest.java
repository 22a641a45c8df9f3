/*
 * Boots the driver, adds the test pack and opens a day-4 world that runs 2401 ticks until the
 * chorus is active. It then reads the chorus's private voice list each tick. The buffer of each
 * new OpenAL source is checked once for the decoded sample's format, and the largest voice count
 * seen is tracked. Once silence ends the chorus, the test expects the list to be empty, every
 * source seen to be deleted and no vanilla sheep sound to have played.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.client.SheepChorus;

import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1113;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL10;

import standin.Driver;

/** With a resource pack holding a Vorbis sheep sample, the final night's chorus plays it through OpenAL. */
class ChorusTest {

	@TempDir
	static Path run;

	/**
	 * Reads one component of a voice record by reflection. The test takes index 0 as the OpenAL
	 * source and index 1 as that source's buffer.
	 */
	private static int al(Object voice, int component) throws Exception {
		RecordComponent c = voice.getClass().getRecordComponents()[component];
		c.getAccessor().setAccessible(true);
		return (int) c.getAccessor().invoke(voice);
	}

	@Test
	@SuppressWarnings("unchecked")
	void theChorusPlaysDecodedVorbisVoicesUpToTwentyAndSilenceFreesThem() throws Exception {
		Driver host = Driver.boot(run);
		// The pack supplies the sheep sample. The last assertion checks that the chorus used it
		// instead of a vanilla sheep sound.
		host.client.method_1478().packs.add(Path.of(ChorusTest.class.getResource("/pack").toURI()));
		Field field = SheepChorus.class.getDeclaredField("voices");
		field.setAccessible(true);
		// Holds the list object the field refers to, so each read below sees voices as they start
		// and end.
		List<Object> voices = (List<Object>) field.get(null);
		host.open(run.resolve("night"), 4, 0.5, 0.5).tick(2401);
		assertTrue(SheepChorus.active());
		Set<Integer> sources = new HashSet<>();
		int most = 0;
		// Runs at most 1700 ticks and stops as soon as the chorus ends. Set.add returns false for
		// a source already checked, so each buffer is inspected only once.
		for (int t = 0; t < 1700 && SheepChorus.active(); t++) {
			host.tick(1);
			most = Math.max(most, voices.size());
			for (Object v : voices) {
				if (!sources.add(al(v, 0))) continue;
				int buffer = al(v, 1);
				// the sample, decoded: mono, 16 bits, at its own rate (22050 Hz)
				assertEquals(1, AL10.alGetBufferi(buffer, AL10.AL_CHANNELS));
				assertEquals(16, AL10.alGetBufferi(buffer, AL10.AL_BITS));
				assertEquals(22050, AL10.alGetBufferi(buffer, AL10.AL_FREQUENCY));
				assertTrue(AL10.alGetBufferi(buffer, AL10.AL_SIZE) > 2000);
			}
		}
		// The peak voice count, sampled once per tick, must reach exactly 20.
		assertEquals(20, most);
		assertFalse(SheepChorus.active(), "silence came");
		assertEquals(List.of(), voices);
		for (int source : sources) assertFalse(AL10.alIsSource(source));
		List<class_1113> played = host.client.method_1483().field_5590.played;
		assertTrue(played.stream().noneMatch(s -> s.method_4775().method_12832().startsWith("entity.sheep")), "no fallback");
	}
}
