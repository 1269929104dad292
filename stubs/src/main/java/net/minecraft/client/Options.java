// Stand-in for net.minecraft.client.Options: the use/attack keys, camera view and field of view.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92095_ = new KeyMapping("key.use");
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public int fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
