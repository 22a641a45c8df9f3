// Stand-in for Minecraft's ScreenHandler: what a player has open (a container, or its own inventory).
package net.minecraft;

public class class_1703 {
}
