// Stand-in for Minecraft's Options (not the real game): the client options the code reads (hidden GUI, camera type).
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; } // getCameraType

    public void m_92157_(CameraType cameraType) { this.cameraType = cameraType; } // setCameraType
}
