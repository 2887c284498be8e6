// Stand-in for the host's API (Minecraft/NeoForge are not available here): KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {

    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.key = keyCode;
    }

    public String getName() {
        return name;
    }

    /** One press of the key: a click waiting to be consumed. */
    public void press() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** The key's letter or digit (GLFW codes are their ASCII values), else its code. */
    public Component getTranslatedKeyMessage() {
        // Other keys give their code; the game names them, e.g. Left Shift.
        boolean printable = (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9');
        return Component.literal(printable ? String.valueOf((char) key) : String.valueOf(key));
    }
}
