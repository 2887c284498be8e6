/*
 * Player roles, each with a translation key and a chat colour for display. byOrdinal maps an index
 * out of range, such as -1 or 3, to NONE instead of throwing.
 */
package fr.fentenex.game;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum Role {
	NONE("role.fentenex.none", ChatFormatting.GRAY),
	CREWMATE("role.fentenex.crewmate", ChatFormatting.AQUA),
	IMPOSTOR("role.fentenex.impostor", ChatFormatting.RED);

	private final String key;
	private final ChatFormatting color;

	Role(String key, ChatFormatting color) {
		this.key = key;
		this.color = color;
	}

	public Component displayName() {
		return Component.translatable(key).withStyle(color);
	}

	public ChatFormatting color() {
		return color;
	}

	public static Role byOrdinal(int i) {
		Role[] v = values();
		return i >= 0 && i < v.length ? v[i] : NONE;
	}
}
