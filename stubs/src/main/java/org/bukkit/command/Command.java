// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private final String usageMessage;

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.usageMessage = usageMessage;
    }

    public String getName() { return name; }
    public String getUsage() { return usageMessage; }
}
