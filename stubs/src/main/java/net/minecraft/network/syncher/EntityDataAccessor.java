// Stand-in for Minecraft's EntityDataAccessor: the typed key of one synched entity value.
package net.minecraft.network.syncher;

/**
 * Equality is identity here; Minecraft compares accessors by id.
 */
public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
