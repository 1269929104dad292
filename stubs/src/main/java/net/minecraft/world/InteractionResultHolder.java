// Stand-in for net.minecraft.world.InteractionResultHolder: an InteractionResult with the resulting object (the stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {

    /**
     * Drops both arguments, which the real class stores and returns.
     */
    public InteractionResultHolder(InteractionResult result, T object) {
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }
}
