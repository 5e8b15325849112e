// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.event;

public abstract class Event {}
