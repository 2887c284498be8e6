// Stand-in for the host's API (Minecraft/NeoForge are not available here): Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getName() {
        // Custom name wins here; Minecraft always uses the profile name.
        return getCustomName() != null ? getCustomName() : Component.literal(gameProfile.getName());
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sends the abilities to the client in the real game; nothing to do here. */
    public void onUpdateAbilities() {
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** A chat line (actionBar false) or an action-bar line for this player. */
    public abstract void displayClientMessage(Component message, boolean actionBar);
}
