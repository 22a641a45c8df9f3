// Stand-in for Minecraft's PacketCodec: encodes a value to a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
	void encode(B buf, V value);

	V decode(B buf);

	static <B, V> class_9139<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new class_9139<>() {
			public void encode(B buf, V value) { encoder.accept(buf, value); }
			public V decode(B buf) { return decoder.apply(buf); }
		};
	}

	/** Three fields written in order, read back in the same order into the constructor. */
	static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> f1,
			class_9139<? super B, T2> c2, Function<C, T2> f2, class_9139<? super B, T3> c3, Function<C, T3> f3,
			Function3<T1, T2, T3, C> to) {
		return of((buf, v) -> { c1.encode(buf, f1.apply(v)); c2.encode(buf, f2.apply(v)); c3.encode(buf, f3.apply(v)); },
				buf -> to.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
	}

	interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
}
