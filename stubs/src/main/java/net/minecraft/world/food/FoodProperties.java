// Stand-in for net.minecraft.world.food.FoodProperties: how much an edible item feeds, built with its Builder.
package net.minecraft.world.food;

public class FoodProperties {
    private final boolean canAlwaysEat;

    /**
     * Nutrition and saturation are dropped here, unlike Minecraft, which keeps both.
     */
    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        this.canAlwaysEat = canAlwaysEat;
    }

    public boolean canAlwaysEat() {
        return canAlwaysEat;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, canAlwaysEat);
        }
    }
}
