/*
 * Plays the rocket launcher fire sound on the MASTER source as a tickable instance tied to one
 * rocket. Each tick m_7788_ checks the rocket: if either entity check fails, m_119609_ is called
 * and tracking ends; otherwise updatePosition copies the rocket's coordinates.
 */
package org.melredor.melredor.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.CoachRocketEntity;

/** Looping rocket-launcher fire sound that follows a Coach rocket until it is removed or dies. */
public final class CoachRocketTravelSound extends AbstractTickableSoundInstance {
    private final CoachRocketEntity rocket;

    public CoachRocketTravelSound(CoachRocketEntity rocket) {
        super(Murder_minecraft.ROCKET_LAUNCHER_FIRE_SOUND.get(),
                SoundSource.MASTER, RandomSource.m_216327_());
        this.rocket = rocket;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.35F;
        this.f_119574_ = 1.0F;
        // Set in the constructor so the position already matches the rocket before the first tick
        // runs.
        updatePosition();
    }

    @Override
    public void m_7788_() {
        if (rocket.m_213877_() || !rocket.m_6084_()) {
            m_119609_();
            return;
        }
        updatePosition();
    }

    private void updatePosition() {
        this.f_119575_ = rocket.m_20185_();
        // Aims at the rocket's vertical middle, e.g. m_20186_ 100.0 with m_20206_ 0.5 gives
        // 100.25.
        this.f_119576_ = rocket.m_20186_() + rocket.m_20206_() * 0.5D;
        this.f_119577_ = rocket.m_20189_();
    }
}
