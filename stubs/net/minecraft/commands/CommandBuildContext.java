// Stand-in for Minecraft's CommandBuildContext: registry access for building commands (the stand-in's arguments need none).
package net.minecraft.commands;

public interface CommandBuildContext {
}
