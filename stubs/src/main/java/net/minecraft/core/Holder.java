// Stand-in for net.minecraft.core.Holder: a reference to a registered value, read with get().
package net.minecraft.core;

public interface Holder<T> {
    T get();

    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }
    }
}
