/*
 * Checks that loading the plug-in logs its enable line, registers all four commands and writes
 * config.yml into the plug-in's folder under the run folder.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class PluginLoadTest extends PluginTest {

    @Test
    void enablesRegistersCommandsAndSavesConfig() {
        assertTrue(server.getOutput().contains("[zTokenSMP] zTokenSMP has been enabled successfully!"));
        for (String command : new String[] {"token", "ability", "tokens", "tokensadmin"}) {
            // The command name is the failure message, so a failure shows which command was not
            // registered.
            assertNotNull(plugin.getCommand(command), command);
        }
        assertTrue(new File(runFolder, "plugins/zTokenSMP/config.yml").isFile());
    }
}
