// Stand-in for Brigadier's CommandSyntaxException (GuardFix test host): a parse/argument error with the
// message the dispatcher's caller reports to the command source.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
