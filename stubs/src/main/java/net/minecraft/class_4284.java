// Stand-in for Minecraft's DataFixTypes (unused: no data fixing in the stand-in).
package net.minecraft;

public enum class_4284 { field_19212 }
