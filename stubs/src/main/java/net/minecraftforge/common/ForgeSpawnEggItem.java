// Stand-in for Forge's ForgeSpawnEggItem: used on a block, spawns its entity type at the clicked face.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    // The two colours tint the egg's icon, which nothing draws here.
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props);
        this.typeSupplier = type;
    }

    @Override
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            // Always spawns next to the clicked face; the game's egg sets a clicked spawner's type
            // instead, and spawns inside a clicked block that has no collision.
            BlockPos pos = hit.getBlockPos().m_121945_(hit.m_82434_());
            Entity entity = typeSupplier.get().m_20615_(level);
            if (entity == null) {
                return InteractionResult.PASS;
            }
            entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            level.m_7967_(entity);
            if (!player.m_7500_()) {
                player.m_21120_(hand).m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
