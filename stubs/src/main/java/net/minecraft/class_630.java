// Stand-in for Minecraft's ModelPart: a named root of an entity model layer.
package net.minecraft;

public record class_630(class_5601 layer) {
}
