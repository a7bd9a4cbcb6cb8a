package org.bukkit;

/** Stand-in for Bukkit's Particle types. */
public enum Particle {
    FLAME
}
