// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.event;

/** Base of every event the stand-in server fires. */
public abstract class Event {
}
