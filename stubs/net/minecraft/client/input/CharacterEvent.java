// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(this.codepoint);
    }

    /** Vanilla's rule: no section sign, no control characters, no DEL. */
    public boolean isAllowedChatCharacter() {
        return this.codepoint != 167 && this.codepoint >= 32 && this.codepoint != 127;
    }
}
