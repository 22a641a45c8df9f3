// Stand-in for Minecraft's CreditsScreen: the credits roll for a while, then the finish action runs.
package net.minecraft;

public class class_445 extends class_437 {
	public static final int LENGTH = 100;
	private final Runnable finishAction;
	private int ticks;

	public class_445(boolean endCredits, Runnable finishAction) { super(class_2561.method_43471("credits")); this.finishAction = finishAction; }

	@Override public void method_25393() { if (++ticks == LENGTH) finishAction.run(); }
}
