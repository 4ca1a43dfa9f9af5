// Stand-in for Forge's RegisterCommandsEvent (plain, for the console and tests): posted on the Forge bus when
// the server builds its command dispatcher (net.minecraft.commands.Commands).
package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {

    private final CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * environment and context are dropped; Forge's event returns them from getCommandSelection and
     * getBuildContext.
     */
    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher,
            Commands.CommandSelection environment, CommandBuildContext context) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
