// Stand-in for Minecraft's ModelManager (plain, for the console and tests): nothing is baked here.
package net.minecraft.client.resources.model;

public class ModelManager {
}
