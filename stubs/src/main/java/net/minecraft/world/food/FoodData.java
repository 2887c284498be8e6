// Stand-in for the host's API (Minecraft/NeoForge are not available here): FoodData.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
