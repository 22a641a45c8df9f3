package com.valneza.server;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** Debug lines about what the behaviors do. A line is only built and passed on while a sink
 *  is set; otherwise {@link #note} does nothing. */
public final class Probe {
    /** Receives one line per event; null turns notes off. */
    public static volatile Consumer<String> sink;

    private Probe() {}

    static void note(Supplier<String> line) {
        // One read of the volatile field, so a sink set to null in between can't be called.
        Consumer<String> to = sink;
        // The supplier runs only while a sink is set.
        if (to != null) to.accept(line.get());
    }
}
