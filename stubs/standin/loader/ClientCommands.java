// Stand-in for Fabric API: the client command dispatcher the console runs commands through.
package standin.loader;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

/**
 * Client commands: the dispatcher is built once, on first use, by firing
 * {@link ClientCommandRegistrationCallback#EVENT}; errors are printed to standard output.
 */
public final class ClientCommands {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommands() {
    }

    public static synchronized CommandDispatcher<FabricClientCommandSource> dispatcher() {
        // Built once and kept across worlds; Fabric API fires the event again whenever a server
        // sends its command tree.
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
            });
        }
        return dispatcher;
    }

    /**
     * Runs one command line (with or without its leading {@code /}) and returns the command's result,
     * or 0 when it could not be parsed (the syntax error is printed as {@code error: ...}).
     */
    public static int run(String commandLine) {
        String command = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        try {
            return dispatcher().execute(command, new ConsoleSource());
        } catch (CommandSyntaxException e) {
            System.out.println("error: " + e.getMessage());
            return 0;
        }
    }

    /** Whether the first word of the line names a registered client command. */
    public static boolean isClientCommand(String commandLine) {
        String command = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        int space = command.indexOf(' ');
        return dispatcher().getRoot().getChild(space < 0 ? command : command.substring(0, space)) != null;
    }

    private static final class ConsoleSource implements FabricClientCommandSource {
        @Override
        public void sendError(Component message) {
            System.out.println("error: " + message.getString());
        }
    }
}
