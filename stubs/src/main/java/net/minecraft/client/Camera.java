// Stand-in for Minecraft's Camera (not the real game): position and the entity it follows; the orientation quaternion and up/left vectors follow from yaw and pitch.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** Places the camera at the entity's eyes looking where it looks (first person). */
    public void m_90575_(Entity entity, float partialTick) { // setup
        this.entity = entity;
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90584_(entity.m_146892_());
    }

    protected void m_90572_(float yRot, float xRot) { // setRotation
        float deg = (float) Math.PI / 180.0F;
        rotation.rotationYXZ(-yRot * deg, xRot * deg, 0.0F);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    protected void m_90584_(Vec3 position) { this.position = position; } // setPosition

    public Vec3 m_90583_() { return position; } // getPosition

    public Entity m_90592_() { return entity; } // getEntity

    public Quaternionf m_253121_() { return rotation; } // rotation

    public Vector3f m_253028_() { return up; } // getUpVector

    public Vector3f m_252775_() { return left; } // getLeftVector
}
