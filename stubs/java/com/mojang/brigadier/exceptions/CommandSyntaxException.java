// Stand-in for Brigadier's CommandSyntaxException (stubs/): only what GarnoLio and the host example call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
