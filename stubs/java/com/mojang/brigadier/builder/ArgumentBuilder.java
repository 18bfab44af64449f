// Stand-in for Brigadier's ArgumentBuilder (stubs/): only what GarnoLio and the host example call.
// The builders double as the command tree nodes (there is no separate tree package).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected abstract T getThis();

    public abstract String getName();

    /** Adds a child; a child with the same name as an existing one is merged into it, recursively. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> existing = children.get(child.getName());
        if (existing == null) {
            children.put(child.getName(), child);
        } else if (existing != child) {
            if (child.command != null) {
                existing.command = child.command;
            }
            for (ArgumentBuilder<S, ?> grandchild : child.children.values()) {
                existing.then(grandchild);
            }
        }
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Collection<ArgumentBuilder<S, ?>> getChildren() {
        return children.values();
    }

    public Command<S> getCommand() {
        return command;
    }
}
