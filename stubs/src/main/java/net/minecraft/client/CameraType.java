// Stand-in for net.minecraft.client.CameraType: the three camera views the options can be in.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
