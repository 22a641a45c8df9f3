// Stand-in for Minecraft's ProgressScreen.
package net.minecraft;

public class class_434 extends class_437 {
	public class_434(boolean closeAfterFinished) { super(class_2561.method_30163("progress")); }
}
