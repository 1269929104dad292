// Stand-in for Forge's LogicalSide: which side (client or integrated server) an event comes from.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
